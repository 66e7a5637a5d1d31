/*
 * Keeps the rule editor's URL pattern area in step with the match type spinner. Picking the
 * spinner's last entry swaps the read-only preview for the editable pattern field, and every
 * selection rewrites the preview text. Both mode values run the same steps, and onNothingSelected
 * does nothing.
 */
package app.browser;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.seldetra.common.MaterialSpinner;

public final class MatchTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final MaterialSpinner spinner;
    public final EditText urlPatternEdit;
    public final TextView urlPatternText;
    public final LinkTarget rule;

    public MatchTypeSelectedListener(LinkTarget linkTarget, MaterialSpinner materialSpinner, TextView textView, EditText editText, int i) {
        this.mode = i;
        this.rule = linkTarget;
        this.spinner = materialSpinner;
        this.urlPatternText = textView;
        this.urlPatternEdit = editText;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        int i2 = this.mode;
        if (i2 != 0) {
            // Visibility 0 shows a view and 8 hides it. With four entries, position 3 hides the
            // preview and shows the edit field, while positions 0 to 2 do the reverse.
            boolean z = this.spinner.getCount() - 1 == i;
            this.urlPatternText.setVisibility(z ? 8 : 0);
            this.urlPatternEdit.setVisibility(z ? 0 : 8);
            TextView textView = this.urlPatternText;
            LinkTarget linkTarget = this.rule;
            // The type comes from the spinner's current item, not from position i. The edit
            // field's text is read even while it is hidden, so buildPattern always receives the
            // custom text whichever type is chosen.
            textView.setText(LinkTarget.stripWildcardScheme(LinkTarget.buildPattern(linkTarget.baseUrl, (UrlMatchType) this.spinner.getSelectedItem(), this.urlPatternEdit.getText().toString())));
            return;
        }
        boolean z2 = this.spinner.getCount() - 1 == i;
        this.urlPatternText.setVisibility(z2 ? 8 : 0);
        this.urlPatternEdit.setVisibility(z2 ? 0 : 8);
        TextView textView2 = this.urlPatternText;
        LinkTarget linkTarget2 = this.rule;
        textView2.setText(LinkTarget.stripWildcardScheme(LinkTarget.buildPattern(linkTarget2.baseUrl, (UrlMatchType) this.spinner.getSelectedItem(), this.urlPatternEdit.getText().toString())));
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
        if (this.mode == 0) {
        }
    }
}
