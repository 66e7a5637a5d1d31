package app.ui;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import app.backup.BackupHandler;
import app.bookmark.FormDialogClickListener;
import app.bookmark.InputDialogClickListener;
import app.dialog.AlertDialogBuilder;
import app.alert.AlertDialogParams;
import app.browser2.NavigationManager;
import app.json.JsonArray;
import app.json.JsonObject;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.DragListener;
import app.util.LongClickHandler;
import app.util.ViewUtils;

import com.seldetra.ralneno.aboutblank.LinearLayoutForAboutBlank;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

/**
 * The usual sites: {name, url} objects kept in files/usual-sites.json, where a site with empty
 * fields is a free cell. bindSites lays them out as a grid in which a tap edits a cell (opens a set
 * site on the new-tab page) and dragging one cell onto another swaps the two. Changes reach
 * changeListeners through TaskRunner kind 0. It is also the usual-sites item of the settings backup.
 */
public final class BookmarkItem implements BackupHandler {

    public static final LayoutInflater inflater = LayoutInflater.from(AppInfo.appContext);

    public final ArrayList<Runnable> changeListeners = new ArrayList<>();

    public final File file = new File(AppInfo.appContext.getFilesDir(), "usual-sites.json");

    public JsonArray sites;

    public BookmarkItem() {
        load();
    }

    public final void load() {
        JsonArray stored = ViewUtils.getArray(ViewUtils.readJson(file), "SITES");
        sites = stored != null ? stored : new JsonArray();
    }

    public final void save() {
        JsonObject json = new JsonObject();
        json.put("SITES", sites);
        ViewUtils.writeJson(file, json);
    }

    /** Runs the change listeners on the main thread. */
    public final void notifyChanged() {
        ViewUtils.post(new TaskRunner(0, this));
    }

    /** Fills the first free cell, or a new one, as the page menu's "add to usual sites" does. */
    public final void add(String name, String url) {
        JsonObject site = null;
        for (int i = 0; i < sites.elements.size() && site == null; i++) {
            JsonObject cell = ViewUtils.getObject(sites, i);
            if (cell != null && TextUtils.isEmpty(ViewUtils.getString(cell, "url", null))) site = cell;
        }
        if (site == null) {
            site = new JsonObject();
            sites.add(site);
        }
        site.putString("name", name);
        site.putString("url", url);
        save();
        notifyChanged();
    }

    /**
     * Fills blank with the grid now and again on every change, and when the device flips between
     * tablet and phone layout.
     */
    public final void bindSites(LinearLayoutForAboutBlank blank) {
        BlankLayoutTask update = new BlankLayoutTask(this, blank, 1);
        changeListeners.add(update);
        blank.setIsTabletChangeListener(update);
        updateSites(blank);
    }

    /**
     * Rows of four cells, six on a tablet. Free cells are added until the last row is full and at
     * least one cell is free, so that a site can always be set.
     */
    public final void updateSites(LinearLayoutForAboutBlank blank) {
        blank.removeAllViews();
        blank.setOrientation(LinearLayout.VERTICAL);
        int columns = AppInfo.isTablet() ? 6 : 4;
        ArrayList cells = sites.elements;
        boolean free = false;
        for (int i = 0; i < cells.size(); i++) {
            free |= TextUtils.isEmpty(ViewUtils.getString(ViewUtils.getObject(sites, i), "url", null));
        }
        while (!free || cells.size() % columns != 0) {
            sites.add(new JsonObject());
            free = true;
        }
        LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(AppInfo.appContext);
                blank.addView(row, -1, -2);
            }
            JsonObject site = ViewUtils.getObject(sites, i);
            LinearLayout cell = new LinearLayout(AppInfo.appContext);
            cell.setGravity(Gravity.CENTER);
            cell.setMinimumHeight(AppInfo.dpToPx(48));
            cell.setBackgroundResource(R.drawable.btn_light);
            TextView name = new TextView(AppInfo.appContext);
            name.setSingleLine();
            String url = ViewUtils.getString(site, "url", "");
            String title = ViewUtils.getString(site, "name", "");
            name.setText(TextUtils.isEmpty(url) ? "+" : TextUtils.isEmpty(title) ? url : title);
            cell.addView(name);
            SiteEditCallback handler = new SiteEditCallback(this, new Pair(site, cell),
                    new BlankLayoutTask(this, blank, 1));
            // The site is the drag's local state, which the target cell receives in onDrop.
            handler.connection = site;
            // On the new-tab page (a bound grid) a tap opens a set site; elsewhere a tap edits.
            cell.setOnClickListener(view -> {
                if (blank.tabletChangeListener == null || TextUtils.isEmpty(url)) handler.release();
                else TabManager.instance.getActiveTab().loadUrl(url, null);
            });
            cell.setOnLongClickListener(new LongClickHandler(0, handler));
            cell.setOnDragListener(new DragListener(handler));
            row.addView(cell, ViewUtils.weightParams());
        }
    }

    /**
     * Edits the name and URL of a cell; Delete frees it. A tap on one of the current group's tabs
     * copies its title and URL into the fields.
     */
    public static void editSite(BookmarkItem owner, JsonObject site, Runnable callback) {
        LinearLayout view = new LinearLayout(AppInfo.appContext);
        view.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(AppInfo.appContext);
        name.setSingleLine();
        name.setText(ViewUtils.getString(site, "name", ""));
        EditText url = new EditText(AppInfo.appContext);
        url.setSingleLine();
        url.setText(ViewUtils.getString(site, "url", ""));
        view.addView(name, -1, -2);
        view.addView(url, -1, -2);
        UsualSitesAdapter adapter = new UsualSitesAdapter();
        ListView tabs = new ListView(AppInfo.appContext);
        tabs.setAdapter(adapter);
        tabs.setOnItemClickListener((parent, item, position, id) -> {
            Tab tab = adapter.items.get(position);
            name.setText(tab.getTitleOrUrl());
            url.setText(tab.content.url);
        });
        view.addView(tabs, -1, -2);

        AlertDialogBuilder builder = new AlertDialogBuilder(NavigationManager.INSTANCE.getTopPage());
        builder.setTitle(R.string.edit);
        builder.params.view = view;
        builder.setPositiveButton(android.R.string.ok,
                new InputDialogClickListener(owner, site, name, url, callback));
        builder.setNeutralButton(R.string.delete, new FormDialogClickListener(owner, site, callback, 3));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    @Override
    public final boolean isUsable(File file) {
        return this.file.exists() && AppUtils.copyFile(this.file, file);
    }

    @Override
    public final String getLabel() {
        return "usual_sites";
    }

    /**
     * Restores the list from a backup, then tells the listeners.
     */
    @Override
    public final boolean writeTo(File file, ContentResolver contentResolver, Uri uri) {
        try (InputStream in = AppUtils.isAndroid10OrLater() ? contentResolver.openInputStream(uri)
                : new FileInputStream(file)) {
            if (!AppUtils.writeStreamToFile(this.file, in)) return false;
        } catch (Exception e) {
            return false;
        }
        load();
        notifyChanged();
        return true;
    }
}
