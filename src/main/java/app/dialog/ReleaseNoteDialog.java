/*
 * Builds and shows the release-notes dialog. The lines of the release-note raw resource are split
 * at a separator into the latest notes and the older notes, and each part is rendered as HTML in
 * its own text view. The expand and fold buttons toggle the older notes through
 * ToggleVisibilityListener.
 */
package app.dialog;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import app.alert.AlertDialogParams;
import app.browser2.NavigationManager;
import app.dialog.AlertDialogBuilder;
import app.util.AppInfo;
import app.util.AppUtils;
import jp.co.garlerio.android.ralneno.R;

public abstract class ReleaseNoteDialog {
    public static final NavigationManager appServices = NavigationManager.INSTANCE;

    /**
     * The argument is the string resource used as the dialog title.
     */
    public static void show(int i) {
        NavigationManager service = appServices;
        View relativeLayout = (ScrollView)(service.inflate2(R.layout.main_release_note_dialog));
        TextView textView = (TextView)(relativeLayout.findViewById(R.id.previous_release_note));
        final View t1 = relativeLayout.findViewById(R.id.expand_button);
        final View t2 = relativeLayout.findViewById(R.id.fold_button);
        TextView l = (TextView)(relativeLayout.findViewById(R.id.latest_release_note));
        StringBuilder sb2 = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        ArrayList<String> lines = AppUtils.readLines(AppInfo.appContext.getResources().openRawResource(R.raw.release_note));

        // Lines after the separator marker belong to the older release notes
        boolean append = false;
        // Example: the lines a, b, the separator line, then c produce latest notes of a<br/>b<br/>
        // and older notes of <br/>c<br/>. Any later line ending with the marker adds another
        // break.
        for (String str : lines) {
            if (str.endsWith("====================-->")) {
                sb.append("<br/>");
                append = true;
                continue;
            }
            if (!append) {
                sb2.append(str).append("<br/>");
                continue;
            }
            sb.append(str).append("<br/>");
        }
        String s2 = sb2.toString();
        // Android N and later take the legacy HTML mode flag; older versions use the
        // single-argument fromHtml.
        l.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(s2, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(s2));
        String s = sb.toString();
        textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(s));
        // Expand hides itself and shows the older notes with the fold button; fold reverses it.
        t1.setOnClickListener(new ToggleVisibilityListener(t1, textView, t2, 0));
        t2.setOnClickListener(new ToggleVisibilityListener(t1, textView, t2, 1));

        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(service.getTopPage());
        alertDialogBuilder.setTitle(i);
        ((AlertDialogParams) alertDialogBuilder.params).view = relativeLayout;
        alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
        alertDialogBuilder.show();
    }
}
