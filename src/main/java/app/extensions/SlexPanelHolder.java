package app.extensions;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.slex.SlexPanelActivity;
import com.seldetra.ralneno.tab.ResultDispatcher;
import com.seldetra.ralneno.tab.Tab;

import app.actionable.Actionable;
import app.alert.AlertDialogParams;
import app.browser.DialogClickListener;
import app.browser.LinkTarget;
import app.dialog.AlertDialogBuilder;
import app.bookmark.DialogClickHandler;
import app.json.JsonObject;
import app.util.AppInfo;
import app.util.DownloadStartListener;
import app.util.MainThreadCallback;
import app.util.PostingCallback;
import app.util.ViewUtils;
import jp.co.garlerio.android.ralneno.R;

/**
 * Runnable whose kind picks the work. 1 downloads for SLEX_download, 2 deletes the URL patterns
 * of extension id activity, 3 shows the icon of the first script of owner (a ScriptRegistry) on the
 * top bar's extension button (activity), 4 fills the extension panel (activity) with the scripts of owner (a
 * ScriptRegistry), 9 hands activity to a PostingCallback's handle on its queue and 10 to a
 * MainThreadCallback's handle on the main thread, 12 asks before deleting a view-mode rule, 15 shows the alternate action's label on button.
 */
public final class SlexPanelHolder implements Runnable {
    public final int kind;
    public final Object owner;
    /**
     * The third argument: the SlexPanelActivity for kind 4, the value handed on for the others.
     */
    public final Object activity;
    public final Object button;

    public SlexPanelHolder(Object owner, int kind, Object activity) {
        this.kind = kind;
        this.owner = owner;
        this.activity = activity;
        this.button = null;
    }

    /**
     * The boolean only tells the two constructors apart.
     */
    public SlexPanelHolder(Object owner, Object button, int kind, boolean unused) {
        this.kind = kind;
        this.owner = owner;
        this.activity = null;
        this.button = button;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                // SLEX_download: the url of the arguments (owner), saved under their filename when
                // given, with the user agent and address of the tab (activity) as for a page link.
                JsonObject args = (JsonObject) this.owner;
                Tab tab = (Tab) this.activity;
                String url = ViewUtils.getString(args, "url", null);
                MainActivity mainActivity = Tab.navigationManager.mainActivity;
                if (TextUtils.isEmpty(url) || mainActivity == null || tab.content == null) {
                    return;
                }
                String filename = ViewUtils.getString(args, "filename", null);
                mainActivity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                        new DownloadStartListener(mainActivity, url, tab.content.getUserAgent(),
                                filename == null ? null : "attachment; filename=\"" + filename + "\"", null, tab.content.url));
                return;
            }
            case 2: {
                UserScriptStore store = (UserScriptStore) this.owner;
                long id = (Long) this.activity;
                // The patterns are written again right after, by ExtensionStatementRunner.
                store.deleteIncludeStatement.bindLong(1, id);
                store.deleteIncludeStatement.execute();
                store.deleteIncludeStatement.clearBindings();
                store.deleteExcludeStatement.bindLong(1, id);
                store.deleteExcludeStatement.execute();
                store.deleteExcludeStatement.clearBindings();
                return;
            }
            case 3: {
                // Runs once the icons are loaded. The button (a FrameLayout) shows the first
                // script's icon, or the earth icon when it has none.
                ScriptRegistry registry = (ScriptRegistry) this.owner;
                FrameLayout frame = (FrameLayout) this.activity;
                frame.removeAllViews();
                if (registry.injectors.isEmpty()) {
                    frame.setVisibility(View.GONE);
                    return;
                }
                ExtensionInfo info = ((ScriptInjector) registry.injectors.get(0)).element;
                ImageView icon = new ImageView(AppInfo.appContext);
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (info.icon != null) {
                    icon.setImageBitmap(info.icon);
                } else {
                    icon.setImageResource(R.drawable.ic_earth_24dp);
                }
                frame.addView(icon, -1, -1);
                frame.setVisibility(View.VISIBLE);
                return;
            }
            case 4: {
                ScriptRegistry registry = (ScriptRegistry) this.owner;
                SlexPanelActivity panel = (SlexPanelActivity) this.activity;
                LinearLayout balloon = panel.balloonView;
                // Runs once the icons are loaded; the panel may have closed meanwhile.
                if (balloon == null || panel.isFinishing()) {
                    return;
                }
                balloon.removeAllViews();
                int padding = AppInfo.dpToPx(8);
                int iconSize = AppInfo.dpToPx(24);
                for (Object item : registry.injectors) {
                    ScriptInjector injector = (ScriptInjector) item;
                    ExtensionInfo info = injector.element;
                    TextView row = new TextView(panel);
                    row.setText(injector.label != null ? injector.label : info.name);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(padding, padding, padding, padding);
                    row.setCompoundDrawablePadding(padding);
                    Drawable icon = info.icon != null ? new BitmapDrawable(panel.getResources(), info.icon) : AppInfo.getDrawable(R.drawable.ic_earth_24dp);
                    if (icon != null) {
                        icon.setBounds(0, 0, iconSize, iconSize);
                        row.setCompoundDrawables(icon, null, null, null);
                    }
                    // A tap runs the script's init function and closes the panel.
                    row.setOnClickListener(new DialogClickHandler(injector, 7, this));
                    balloon.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                panel.appState.mainActivity.positionLayout(balloon);
                return;
            }
            case 9:
                ((PostingCallback) this.owner).handle(this.activity);
                return;
            case 10:
                ((MainThreadCallback) this.owner).handle(this.activity);
                return;
            case 12: {
                // Asks before deleting the view-mode rule (activity) long-pressed in the rule list
                // (owner, its ItemLongClickListener); OK deletes it through DialogClickListener 0.
                AlertDialogBuilder builder = new AlertDialogBuilder(MainActivity.appState.getTopPage());
                builder.params.title = LinkTarget.stripWildcardScheme(((LinkTarget) this.activity).urlPattern);
                builder.setMessage(R.string.do_you_delete_view_mode);
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(0, this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
            case 15: {
                // The label of the alternate (long-press) action in the button data (owner) goes
                // on button; "none" when there is none.
                Actionable alternate = new Actionable(ViewUtils.getObject((JsonObject) this.owner, "AA_ALT_ACTION"));
                if (alternate.isAvailable()) {
                    alternate.action.loadLabel(alternate.data, false).then(new ResultDispatcher(16, this));
                } else {
                    ((Button) this.button).setText(R.string.none);
                }
                return;
            }
            default:
                throw new IllegalStateException("SlexPanelHolder kind " + this.kind);
        }
    }
}
