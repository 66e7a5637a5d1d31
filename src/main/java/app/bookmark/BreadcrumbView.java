/*
 * Drives a breadcrumb made of a first crumb, an optional middle crumb and the current crumb inside
 * one root view, and hides the whole bar at the top level. The constructor looks up the parts once
 * and sends clicks on the first crumb to the given Runnable. update must then be called with the
 * titles and depth whenever the shown folder changes.
 */
package app.bookmark;

import android.view.View;
import android.widget.TextView;

import jp.co.garlerio.android.ralneno.R;

public final class BreadcrumbView {

    public BreadcrumbView(View root, Runnable onFirstClick) {
        super();
        this.root = root;
        this.firstText = (TextView) root.findViewById(R.id.breadcrumb_first_text);
        root.findViewById(R.id.breadcrumb_first_arrow);
        this.midText = (TextView) root.findViewById(R.id.breadcrumb_mid_text);
        this.midArrow = root.findViewById(R.id.breadcrumb_mid_arrow);
        this.currentText = (TextView) root.findViewById(R.id.breadcrumb_current_text);
        this.firstText.setOnClickListener(new ActionClickListener(0, onFirstClick));
    }

    public final void update(String first, String current, int depth) {
        View root = this.root;
        int arrowVisibility = 0;
        // Depth 0 or 1 hides the bar (GONE) and returns early, leaving the old texts in place.
        if (depth <= 1) {
            root.setVisibility(8);
            return;
        }

        root.setVisibility(0);
        this.firstText.setText(((CharSequence) first));
        this.currentText.setText(((CharSequence) current));
        // The middle crumb and its arrow show only at depth 3 or more. Depth 2 shows just first
        // and current, while depth 5 shows all three parts.
        this.midText.setVisibility((depth > 2 ? 0 : 8));
        View arrow = this.midArrow;
        if (depth <= 2) {
            arrowVisibility = 8;
        }

        arrow.setVisibility(arrowVisibility);
    }

    public final View root;
    public final TextView firstText;
    public final TextView midText;
    public final View midArrow;
    public final TextView currentText;
}
