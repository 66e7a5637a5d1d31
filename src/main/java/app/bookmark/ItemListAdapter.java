/*
 * One adapter class serves several lists, chosen by the mode fixed at construction: bookmark
 * groups for a spinner (0), gesture settings (1), site settings (2), link targets (3) and
 * translation languages (4 and any other value). Each Adapter method switches on mode and casts
 * items to that mode's type, so items must hold only that type. The int constructor fills items
 * for modes 2 and 4, loads the group list for every mode other than 2, 3 and 4, and leaves it null
 * for 3. The list constructor takes a ready list for mode 1. setSortMode stores or reads a sort
 * order and submits a sorted query whose result goes to a dispatcher bound to this adapter.
 */
package app.bookmark;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.actionable.LanguageItem;
import app.actionable.ViewInflater;
import app.browser.ElementsSortedQuery;
import app.browser.LinkTarget;
import app.browser.SettingsHolder;
import app.browser.ViewModeDatabase;
import app.browser2.AppSettings;
import app.browser2.OptionsFragment;
import app.minetra.FaviconRepo;
import app.minetra.FaviconStore;
import app.minetra.FaviconTask;
import app.minetra.TabEntry;
import app.settings.CheckedChangeListener;
import app.settings.SiteSetting;
import app.async.AsyncTask2;
import common.FileNameUtils;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.StringPreference;
import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.tab.ResultDispatcher;
import com.google.android.material.materialswitch.MaterialSwitch;

import gesture.GestureSettingItem;

import java.util.ArrayList;
import java.util.regex.Matcher;

import jp.co.garlerio.android.ralneno.R;

public final class ItemListAdapter extends BaseAdapter {
    /**
     * Selects the item type and row layout in every switch below; being final, it never changes
     * after construction.
     */
    public final int mode;

    /**
     * Stays null for mode 3 unless something assigns it; getCount guards for null only in modes 2
     * and 3, so getItem and getView still expect it set before rows are requested.
     */
    public ArrayList items;

    /**
     * Wraps the given list as a mode 1 adapter without copying it, so later changes to that list
     * show up after notifyDataSetChanged.
     */
    public ItemListAdapter(ArrayList arrayList) {
        this.mode = 1;
        this.items = arrayList;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            case 2:
                ArrayList arrayList = this.items;
                // A null list counts as zero rows, so a mode 2 or 3 adapter can be attached before
                // its list exists.
                return arrayList == null ? 0 : arrayList.size();
            case 3:
                ArrayList arrayList2 = this.items;
                return arrayList2 == null ? 0 : arrayList2.size();
            default:
                return this.items.size();
        }
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        switch (this.mode) {
            case 0:
                return (BookmarkGroup) this.items.get(position);
            case 1:
                return this.items.get(position);
            case 2:
                return (SiteSetting) this.items.get(position);
            case 3:
                return (LinkTarget) this.items.get(position);
            default:
                return (LanguageItem) this.items.get(position);
        }
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // Ids come from the item where it has one: the group's remoteId, the site setting's
        // hashCode, the link target's tabId or the language's string resource id; mode 1 uses the
        // position.
        switch (this.mode) {
            case 0:
                return ((BookmarkGroup) this.items.get(position)).remoteId.longValue();
            case 1:
                return position;
            case 2:
                return ((SiteSetting) this.items.get(position)).hashCode();
            case 3:
                return ((LinkTarget) this.items.get(position)).tabId;
            default:
                return ((LanguageItem) this.items.get(position)).resourceId;
        }
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View row;
        switch (this.mode) {
            case 0:
                // Group spinner rows show only the title text, and a recycled view from the
                // spinner is reused as it is.
                row = view == null ? BookmarkNode.defaultOwner.inflate(R.layout.bookmark_group_spinner_item, viewGroup) : view;
                TextView textView = (TextView) row.findViewById(R.id.name);
                BookmarkGroup bookmarkGroup = (BookmarkGroup) this.items.get(position);
                textView.setText(bookmarkGroup.onFinish());
                return row;
            case 1:
                row = view == null ? OptionsFragment.appState.inflate(R.layout.gesture_list_row, viewGroup) : view;
                ((GestureSettingItem) this.items.get(position)).bind(row.findViewById(R.id.left_contents), (ImageView) row.findViewById(R.id.icon), (TextView) row.findViewById(R.id.title), (TextView) row.findViewById(R.id.summary), row.findViewById(R.id.vertical_divider), (MaterialSwitch) row.findViewById(R.id.check));
                return row;
            case 2:
                row = view == null ? OptionsFragment.appState.inflate(R.layout.site_setting_list_row, viewGroup) : view;
                SiteSetting siteSetting = (SiteSetting) this.items.get(position);
                TextView textView2 = (TextView) row.findViewById(R.id.origin_text);
                String origin = siteSetting.origin;
                char[] chars = AppUtils.ALPHANUMERIC_UNDERSCORE_CHARS;
                if (!origin.startsWith("https://")) {
                    origin = origin.replaceFirst("^.*://", "");
                }
                textView2.setText(origin);
                boolean allowed = siteSetting.allowed;
                FilteredImageView filteredImageView = (FilteredImageView) row.findViewById(R.id.icon);
                // The icon image follows the allowed flag, so a recycled row always gets the image
                // for its current setting.
                filteredImageView.setImageResource(allowed ? R.drawable.ic_locate_on_24dp : R.drawable.ic_locate_off_24dp);
                filteredImageView.setDefaultColorFilterFromAttr(0);
                return row;
            case 3:
                row = view == null ? OptionsFragment.appState.inflate(R.layout.view_mode_list_row, viewGroup) : view;
                LinkTarget linkTarget = (LinkTarget) this.items.get(position);
                AsyncTask2 favicon;
                // For BY_CUSTOM targets the favicon lookup uses the first group captured by
                // urlSchemePattern plus a trailing "*"; when nothing matches, no lookup runs and
                // favicon stays null. Other targets look up by the full urlPattern.
                if (linkTarget.matchMode.equals("BY_CUSTOM")) {
                    Matcher matcher = LinkTarget.urlSchemePattern.matcher(linkTarget.urlPattern);
                    if (matcher.find()) {
                        FaviconRepo faviconRepo = FaviconStore.instance;
                        String pattern = matcher.group(1) + "*";
                        favicon = faviconRepo.executor.submit(new FaviconTask(faviconRepo, pattern, 3));
                    } else {
                        favicon = null;
                    }
                } else {
                    FaviconRepo faviconRepo = FaviconStore.instance;
                    String urlPattern = linkTarget.urlPattern;
                    favicon = faviconRepo.executor.submit(new FaviconTask(faviconRepo, urlPattern, 3));
                }
                // Passes the pending lookup, or null when none was started, to loadFavicon for the
                // favicon view.
                TabEntry.loadFavicon((FilteredImageView) row.findViewById(R.id.favicon), favicon, null, null);
                ImageView imageView = (ImageView) row.findViewById(R.id.icon);
                // A user agent picks a fixed icon from modeIcons by its index; otherwise the icon
                // of the installed app named by packageName is shown.
                if (linkTarget.userAgent != null) {
                    imageView.setImageResource(LinkTarget.modeIcons[linkTarget.findUserAgentIndex()]);
                } else {
                    PackageManager packageManager = AppInfo.appContext.getPackageManager();
                    Drawable drawable = null;
                    try {
                        String packageName = linkTarget.packageName;
                        // A null package name, or an app that is not installed, leaves drawable
                        // null, which clears the icon so a recycled row does not keep the previous
                        // app's icon.
                        drawable = packageName != null ? packageManager.getApplicationIcon(packageName) : null;
                    } catch (PackageManager.NameNotFoundException unused) {
                    }
                    imageView.setImageDrawable(drawable);
                }
                ((TextView) row.findViewById(R.id.url_pattern_text)).setText(LinkTarget.stripWildcardScheme(linkTarget.urlPattern));
                ((TextView) row.findViewById(R.id.action_text)).setText(linkTarget.getDisplayLabel());
                MaterialSwitch materialSwitch = (MaterialSwitch) row.findViewById(R.id.enable_switch);
                // The listener is removed before setChecked, so restoring a recycled row's state
                // does not fire the listener of the target shown there before; a new listener
                // bound to this target is attached afterwards.
                materialSwitch.setOnCheckedChangeListener(null);
                materialSwitch.setChecked(linkTarget.enabled);
                materialSwitch.setOnCheckedChangeListener(new CheckedChangeListener(7, linkTarget));
                return row;
            default:
                if (view == null) {
                    // Mode 4 and any unlisted mode land here and render language names in a simple
                    // spinner row.
                    view = ViewInflater.NAVIGATION.inflate(R.layout.simple_spinner_item, viewGroup);
                }
                ((TextView) view.findViewById(R.id.text)).setText(((LanguageItem) this.items.get(position)).name);
                return view;
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.SpinnerAdapter
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0:
                View row = view != null ? view : BookmarkNode.defaultOwner.inflate(R.layout.simple_dropdown_item, viewGroup);
                ((TextView) row.findViewById(R.id.text)).setText(((BookmarkGroup) this.items.get(position)).onFinish());
                return row;
            // Mode 4 has its own case here, while getView reaches languages through default, so a
            // language spinner shows names both closed and open.
            case 4:
                View languageRow = view == null ? ViewInflater.NAVIGATION.inflate(R.layout.simple_dropdown_item, viewGroup) : view;
                ((TextView) languageRow.findViewById(R.id.text)).setText(((LanguageItem) this.items.get(position)).name);
                return languageRow;
            default:
                return super.getDropDownView(position, view, viewGroup);
        }
    }

    /**
     * With 0, the stored sort name is read and mapped through viewModeSortOf; with 1 to 8, the
     * matching sort name is stored instead. Either way the resolved number goes to
     * ElementsSortedQuery, and the result is handed to a ResultDispatcher bound to this adapter.
     * Example: setSortMode(4) stores "UPDATE_TIME_DESC" and queries with 4.
     */
    public void setSortMode(int sortMode) {
        if (sortMode == 0) {
            try {
                sortMode = FileNameUtils.viewModeSortOf(AppSettings.instance.viewModeSortType.get());
            } catch (IllegalArgumentException unused) {
                // A stored name that viewModeSortOf rejects with IllegalArgumentException falls
                // back to order 1, the ADD_TIME_ASC slot.
                sortMode = 1;
            }
        } else {
            StringPreference stringPreference = AppSettings.instance.viewModeSortType;
            switch (sortMode) {
                case 1:
                    stringPreference.set("ADD_TIME_ASC");
                    break;
                case 2:
                    stringPreference.set("ADD_TIME_DESC");
                    break;
                case 3:
                    stringPreference.set("UPDATE_TIME_ASC");
                    break;
                case 4:
                    stringPreference.set("UPDATE_TIME_DESC");
                    break;
                case 5:
                    stringPreference.set("URL_PATTERN_ASC");
                    break;
                case 6:
                    stringPreference.set("URL_PATTERN_DESC");
                    break;
                case 7:
                    stringPreference.set("ACTION_ASC");
                    break;
                case 8:
                    stringPreference.set("ACTION_DESC");
                    break;
                default:
                    throw null;
            }
        }
        ViewModeDatabase database = SettingsHolder.instance;
        // The query runs on the view-mode database executor; this method itself does not touch
        // items or notify the view.
        database.executor.submit(new ElementsSortedQuery(database, sortMode)).then(new ResultDispatcher(12, this));
    }

    /**
     * Mode 2 starts with an empty list, mode 3 with none, mode 4 with the languages listed in
     * resources, and every other mode with the bookmark groups from getGroups.
     */
    public ItemListAdapter(int mode) {
        ArrayList groups;
        this.mode = mode;
        switch (mode) {
            case 2:
                this.items = new ArrayList();
                return;
            case 3:
                return;
            case 4:
                this.items = new ArrayList();
                Resources resources = AppInfo.appContext.getResources();
                TypedArray obtainTypedArray = resources.obtainTypedArray(R.array.trans_lang_names);
                for (int index = 0; index < obtainTypedArray.length(); index++) {
                    int resourceId = obtainTypedArray.getResourceId(index, 0);
                    // Array entries that are not resource references yield 0 and are skipped.
                    if (resourceId != 0) {
                        String string = resources.getString(resourceId);
                        // The language code is derived from the string's entry name:
                        // "trans_lang_name_zh_TW" loses its prefix and has its underscores turned
                        // into hyphens, giving "zh-TW".
                        String code = resources.getResourceEntryName(resourceId).replace("trans_lang_name_", "").replaceAll("_", "-");
                        this.items.add(new LanguageItem(string, code, resourceId));
                    }
                }
                // The TypedArray must be recycled once read, as Android requires.
                obtainTypedArray.recycle();
                return;
            default:
                groups = BookmarkGroup.getGroups();
                this.items = groups;
                return;
        }
    }
}
