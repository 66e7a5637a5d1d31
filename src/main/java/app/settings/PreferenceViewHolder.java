/*
 * Holds one preference row and caches its child views by id. The constructor fills the cache with
 * five standard ids and keeps the row's background and title colors; findCachedView serves later
 * lookups from the cache, falling back to a search of itemView and caching only the views it
 * finds.
 */
package app.settings;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.garlerio.android.ralneno.R;

public final class PreferenceViewHolder extends RecyclerView.ViewHolder {
    public final SparseArray<View> viewCache = new SparseArray<>(4);
    public final Drawable background;
    public ColorStateList titleColors;
    public boolean selected;
    public boolean enabled;

    public PreferenceViewHolder(View view) {
        super(view);
        TextView textView = (TextView) view.findViewById(android.R.id.title);
        this.viewCache.put(android.R.id.title, textView);
        this.viewCache.put(android.R.id.summary, view.findViewById(android.R.id.summary));
        this.viewCache.put(android.R.id.icon, view.findViewById(android.R.id.icon));
        this.viewCache.put(R.id.icon_frame, view.findViewById(R.id.icon_frame));
        this.viewCache.put(android.R.id.icon_frame, view.findViewById(android.R.id.icon_frame));
        this.background = view.getBackground();
        // titleColors is left unset when the row has no title view.
        if (textView != null) {
            this.titleColors = textView.getTextColors();
        }
    }

    public final View findCachedView(int id) {
        SparseArray<View> sparseArray = this.viewCache;
        View view = sparseArray.get(id);
        // A prefilled null entry reads the same as a missing one, so such ids are searched again
        // on every call.
        if (view != null) {
            return view;
        }
        View findViewById = itemView.findViewById(id);
        if (findViewById != null) {
            sparseArray.put(id, findViewById);
        }
        return findViewById;
    }
}
