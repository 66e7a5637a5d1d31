/*
 * Owns the backup directories and the five backup groups, and drives a full backup. init runs
 * once: it creates backupDir and its _temp subdirectory and registers each handler with its
 * BackupType group, and getGroup calls it first. showSelectionDialog lets the user tick categories
 * and stores each choice in AppSettings through SettingCallback; backupAll writes the groups whose
 * setting is on. showConfirmDialog starts the flow that leads through BackupFolderPicker to a
 * folder Uri.
 */
package app.backup;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;

import app.actionable.RepositoryHolder;
import app.dialog.AlertDialogBuilder;
import app.autofill.AutofillRegistry;
import app.bookmark.AppDatabases;
import app.browser.SettingsHolder;
import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.browser2.NavigationManager;
import app.extensions.ExtensionServices;
import app.legacy.DispatchTask;
import app.alert.AlertDialogParams;
import app.settings2.PreferencesHolder;
import app.settings.OptionToggleListener;
import app.thumbnail.ThumbnailCache;
import common.FileNameUtils;
import app.ui.SharedHolder;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ResultCallback;
import app.widget.AppUiHelper;

import com.seldetra.ralneno.tab.TabManager;

import jp.co.garlerio.android.ralneno.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;

public final class BackupManager {
    public static final NavigationManager log = NavigationManager.INSTANCE;
    /**
     * Backup root, set by init: the app files directory on Android 10 and later, external storage
     * otherwise.
     */
    public File backupDir;
    /**
     * Scratch directory for the temp files made by BackupGroup.backupTo.
     */
    public File tempDir;
    /**
     * Maps each BackupType to its BackupGroup; stays empty until init runs.
     */
    public final EnumMap groups = new EnumMap(BackupType.class);
    /**
     * Set before init does its work, so any later call returns at once.
     */
    public boolean initialized = false;

    public static void backupAll(BackupManager backupManager, Uri uri) {
        EnumMap enumMap = backupManager.groups;
        // Only Android 10 and later need a resolver; older versions pass null and BackupGroup
        // writes to backupDir.
        ContentResolver contentResolver = null;
        if (AppUtils.isAndroid10OrLater()) {
            contentResolver = AppInfo.appContext.getContentResolver();
        }
        // This storage check runs on every Android version and reports failure through
        // NavigationManager.fail.
        String externalStorageState = Environment.getExternalStorageState();
        if (!"mounted".equals(externalStorageState)) {
            NavigationManager.fail("getBackupDir() == null");
            return;
        }
        AppSettings2 appSettings2 = AppSettings.instance;
        // Categories are written in a fixed order, each only if its checkbox setting is on. The
        // groups come from init, which backupAll does not call itself.
        if (appSettings2.backupSettingsChecked.get()) {
            ((BackupGroup) enumMap.get(BackupType.SETTINGS)).backupTo(contentResolver, uri);
        }
        if (appSettings2.backupBookmarksChecked.get()) {
            ((BackupGroup) enumMap.get(BackupType.BOOKMARKS)).backupTo(contentResolver, uri);
        }
        if (appSettings2.backupTabsChecked.get()) {
            ((BackupGroup) enumMap.get(BackupType.TABS)).backupTo(contentResolver, uri);
        }
        if (appSettings2.backupExtensionsChecked.get()) {
            ((BackupGroup) enumMap.get(BackupType.EXTENSIONS)).backupTo(contentResolver, uri);
        }
        if (appSettings2.backupAutofillChecked.get()) {
            ((BackupGroup) enumMap.get(BackupType.AUTOFILL)).backupTo(contentResolver, uri);
        }
    }

    /**
     * Copies a backup into file2. On Android 10 and later it reads the Uri through the resolver,
     * otherwise it reads the file argument; any IOException returns false.
     */
    public static boolean copyFromUri(File file, ContentResolver contentResolver, Uri uri, File file2) {
        boolean copied;
        try {
            InputStream inputStream;
            if (AppUtils.isAndroid10OrLater()) {
                inputStream = contentResolver.openInputStream(uri);
            } else {
                inputStream = new FileInputStream(file);
            }
            try {
                copied = AppUtils.writeStreamToFile(file2, inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException ignored) {
            copied = false;
        }
        return copied;
    }

    public final BackupGroup getGroup(BackupType backupType) {
        // Lazy setup: the first lookup builds every group.
        init();
        return (BackupGroup) this.groups.get(backupType);
    }

    public final void init() {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        this.backupDir = backupFile(AppInfo.getPackageSuffix());
        // A non-directory file at this path is deleted so that mkdirs can create the directory.
        if (!this.backupDir.isDirectory()) {
            this.backupDir.delete();
        }
        this.backupDir.mkdirs();
        this.tempDir = new File(this.backupDir, "_temp");
        if (!this.tempDir.isDirectory()) {
            this.tempDir.delete();
        }
        this.tempDir.mkdirs();
        // The settings group holds five handlers, written and restored in this order.
        BackupGroup backupGroup = new BackupGroup(BackupType.SETTINGS);
        backupGroup.items.add(PreferencesHolder.preferences);
        backupGroup.items.add(RepositoryHolder.repository);
        backupGroup.items.add(ThumbnailCache.instance);
        backupGroup.items.add(SharedHolder.shared);
        backupGroup.items.add(SettingsHolder.instance);
        this.groups.put(backupGroup.type, backupGroup);
        BackupGroup backupGroup2 = new BackupGroup(BackupType.BOOKMARKS);
        backupGroup2.items.add(AppDatabases.database);
        this.groups.put(backupGroup2.type, backupGroup2);
        BackupGroup backupGroup3 = new BackupGroup(BackupType.TABS);
        // ThumbnailCache.instance also belongs to SETTINGS, so it is written by either category.
        backupGroup3.items.add(ThumbnailCache.instance);
        backupGroup3.items.add(TabManager.instance);
        this.groups.put(backupGroup3.type, backupGroup3);
        BackupGroup backupGroup4 = new BackupGroup(BackupType.EXTENSIONS);
        backupGroup4.items.add(ExtensionServices.database);
        this.groups.put(backupGroup4.type, backupGroup4);
        BackupGroup backupGroup5 = new BackupGroup(BackupType.AUTOFILL);
        backupGroup5.items.add(AutofillRegistry.instance);
        this.groups.put(backupGroup5.type, backupGroup5);
    }

    public final void showSelectionDialog(Uri uri) {
        AppUiHelper appUiHelper = new AppUiHelper(log.getTopPage());
        AppSettings2 appSettings2 = AppSettings.instance;
        // Each option starts from its saved setting and writes back through that category's
        // SettingCallback kind, from 4 for settings down to 0 for autofill.
        appUiHelper.addOption(R.string.settings, appSettings2.backupSettingsChecked.get(), new SettingCallback(4));
        appUiHelper.addOption(R.string.bookmarks, appSettings2.backupBookmarksChecked.get(), new SettingCallback(3));
        appUiHelper.addOption(R.string.tabs, appSettings2.backupTabsChecked.get(), new SettingCallback(2));
        appUiHelper.addOption(R.string.extensions, appSettings2.backupExtensionsChecked.get(), new SettingCallback(1));
        appUiHelper.addOption(R.string.autofill_forms_configs, appSettings2.backupAutofillChecked.get(), new SettingCallback(0));
        appUiHelper.fileName = new DispatchTask(this, uri, 6, false);
        ((AlertDialogBuilder) appUiHelper.builder).setNegativeButton(android.R.string.cancel, null);
        // Copies the helper's Boolean flags, one per option in the order added, into the primitive
        // array the multi-choice dialog needs. With only settings ticked this gives {true, false,
        // false, false, false}.
        ArrayList arrayList = (ArrayList) appUiHelper.flags;
        boolean[] checked = new boolean[arrayList.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = ((Boolean) arrayList.get(i)).booleanValue();
        }
        AlertDialogBuilder alertDialogBuilder = (AlertDialogBuilder) appUiHelper.builder;
        ((AlertDialogParams) alertDialogBuilder.params).title = (String) appUiHelper.path;
        ArrayList arrayList2 = (ArrayList) appUiHelper.options;
        // Checkbox toggles go to OptionToggleListener and the OK button to DialogClickListener,
        // both holding the same helper.
        alertDialogBuilder.setMultiChoiceItems((CharSequence[]) arrayList2.toArray(new String[arrayList2.size()]), checked, new OptionToggleListener(1, appUiHelper));
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogClickListener(29, appUiHelper));
        alertDialogBuilder.show();
    }

    /**
     * Joins "ralneno/backup" with the suffix under the files directory on Android 10 and later, or
     * under external storage before that.
     */
    public static File backupFile(String str) {
        File file;
        if (AppUtils.isAndroid10OrLater()) {
            file = AppInfo.appContext.getFilesDir();
        } else {
            file = Environment.getExternalStorageDirectory();
        }
        return new File(file, FileNameUtils.concat("ralneno/backup", str));
    }

    public static void showConfirmDialog(int titleRes, int messageRes, ResultCallback resultCallback) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(log.getTopPage());
        alertDialogBuilder.setTitle(titleRes);
        alertDialogBuilder.setMessage(messageRes);
        // The title resource doubles as the picker's prompt text, and resultCallback receives the
        // chosen folder.
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new BackupFolderPicker(titleRes, resultCallback));
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
        alertDialogBuilder.show();
    }
}
