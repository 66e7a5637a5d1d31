/*
 * Handles a tap on an attach-label row. It moves that row's entry in the adapter's selectionStates
 * to the next state, then redraws only this row's check icon.
 */
package app.bookmark;

import android.view.View;

import com.seldetra.ralneno.FilteredImageView;

import java.util.ArrayList;

public final class AttachRowClickListener
        implements View.OnClickListener {
    public final AttachLabelAdapter adapter;
    public final FilteredImageView checkView;
    public final int position;

    public AttachRowClickListener(AttachLabelAdapter attachLabelAdapter, int position, FilteredImageView filteredImageView2) {
        this.adapter = attachLabelAdapter;
        this.position = position;
        this.checkView = filteredImageView2;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        // Labels set on all or none of the entries toggle; mixed ones cycle through indeterminate
        if(this.adapter.checkStates.get(this.position) != null) {
            ArrayList arrayList = this.adapter.selectionStates;
            int index = this.position;
            // A label that began fully on or fully off flips between true and false.
            arrayList.set(index, !((Boolean)arrayList.get(index)));
        }
        else if(this.adapter.selectionStates.get(this.position) == null) {
            this.adapter.selectionStates.set(this.position, false);
        }
        else if(((Boolean)this.adapter.selectionStates.get(this.position)).booleanValue()) {
            this.adapter.selectionStates.set(this.position, null);
        }
        else {
            this.adapter.selectionStates.set(this.position, true);
        }
        this.adapter.updateCheckIcon(this.position, this.checkView);
    }
}
