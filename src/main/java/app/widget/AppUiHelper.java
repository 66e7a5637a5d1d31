/*
 * Holds seven untyped fields whose meaning depends on which constructor filled them, and each
 * method casts them back to the types its own constructor stored. The two activity constructors
 * keep the host activity, a title string, three parallel option lists filled by addOption, and a
 * dialog builder. The no-argument constructor instead fills the fields with preference wrappers
 * over the app's default shared preferences file. The File constructor stores a directory, a file
 * name and four strings, then opens the download dialog at once. The Context constructor prepares
 * a tooltip view and its window layout parameters.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;

import app.alert.AlertDialogParams;
import app.bookmark.FormDialogClickListener;
import app.browser2.BaseActivity;
import app.dialog.AlertDialogBuilder;
import app.util.AppInfo;
import app.util.BooleanPreference;
import app.util.DirPickerClickListener;
import app.util.LongPreference;
import app.util.ResultCallback;
import app.util.StringPreference;
import jp.co.garlerio.android.ralneno.R;

public final class AppUiHelper {
    public final Object host;
    public Object path;
    public Object fileName;
    /**
     * options, flags and extras hold the parallel lists in the activity constructors, preference
     * wrappers in the no-argument one, plain strings in the File one, and the layout params, a
     * Rect and an int[2] array in the tooltip one.
     */
    public final Object options;
    public final Object flags;
    public final Object extras;
    public final Object builder;

    public AppUiHelper(BaseActivity activity) {
        // Here path holds this title text and not a File.
        String title = activity.getString(R.string.create_backups);
        // fileName stays null for instances built this way.
        fileName = null;
        options = new ArrayList<String>();
        flags = new ArrayList<Boolean>();
        extras = new ArrayList<ResultCallback>();
        host = activity;
        path = title;
        builder = new AlertDialogBuilder(activity);
    }

    /**
     * Appends to all three lists in one step, so index i in options, flags and extras describes
     * the same option; after two calls each list has size 2. The label is resolved from resource
     * id n through the host activity.
     */
    public void addOption(int n, boolean b, ResultCallback resultCallback) {
        String string = ((Activity)this.host).getString(n);
        ((ArrayList<String>)this.options).add(string);
        ((ArrayList<Boolean>)this.flags).add(b);
        ((ArrayList<Object>)this.extras).add(resultCallback);
    }

    /**
     * Casts path to File and fileName to String, which only the File constructor stores, and that
     * constructor calls this method itself.
     */
    public void showDownloadDialog() {
        final Activity activity = (Activity)this.host;
        LayoutInflater i = activity.getLayoutInflater();

        int layout = R.layout.download_file_dialog;

        final View inflate = i.inflate(layout, null);
        EditText editText2 = (EditText)inflate.findViewById(R.id.filename_edit);
        editText2.setText((String)fileName);
        Button button = (Button)inflate.findViewById(R.id.dir_button);
        button.setText(((File)path).getAbsolutePath());
        // Both picker listeners are given the directory button, not button2, and differ only by
        // their last argument, 0 here and 1 below.
        button.setOnClickListener(new DirPickerClickListener(this, button, 0));

        Button button2 = (Button)inflate.findViewById(R.id.default_dir_button);
        button2.setOnClickListener(new DirPickerClickListener(this, button, 1));

        CheckBox checkBox = (CheckBox)inflate.findViewById(R.id.not_ask_check);

        // A fresh builder is made for each call; the builder field is not used here.
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);

        alertDialogBuilder.setTitle(R.string.download_file);
        ((AlertDialogParams)((AlertDialogBuilder)alertDialogBuilder).params).view = inflate;
        // OK hands the filename field and the "don't ask" checkbox to the form listener with mode
        // 1, and Cancel has no listener of its own.
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new FormDialogClickListener(this, editText2, checkBox, 1));
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
        alertDialogBuilder.show();
    }

    /**
     * Reads AppInfo.appContext, so that context must be set before this runs. host gets
     * PASS_SYNC_ENABLED with default true, path and fileName the two auto-sync flags with default
     * false, options, flags and extras three string preferences with default null, and builder a
     * LongPreference.
     */
    public AppUiHelper() {
        final Context context = AppInfo.appContext;
        final String packageName = context.getPackageName();

        int layout = 0;
        // The name is the package name plus "_preferences" opened with mode 0, so package "a.b"
        // reads the file "a.b_preferences", the same one the default shared preferences use.
        SharedPreferences preferences = context.getSharedPreferences(packageName + "_preferences", layout);

        String passEnabled = "PASS_SYNC_ENABLED";
        boolean displayNetworkInfo = true;

        final BooleanPreference booleanPreference1 = new BooleanPreference(preferences, passEnabled, displayNetworkInfo);

        this.host = booleanPreference1;

        String autoSyncEnabled = "PASS_AUTO_SYNC_ENABLED";
        boolean autoSyncWhenWifi = false;
        final BooleanPreference booleanPreference2 = new BooleanPreference(preferences, autoSyncEnabled, autoSyncWhenWifi);

        this.path = booleanPreference2;
        // The WiFi flag reuses the false default from the line above.
        final BooleanPreference booleanPreference3 = new BooleanPreference(preferences, "PASS_AUTO_SYNC_WHEN_WIFI", autoSyncWhenWifi);

        this.fileName = booleanPreference3;

        String key = "COMMON_HASH_263";

        final StringPreference stringPreference1 = new StringPreference(preferences, key, null);

        this.options = stringPreference1;

        String passUsername = "PASS_USERNAME";
        final StringPreference stringPreference2 = new StringPreference(preferences, passUsername, null);

        this.flags = stringPreference2;
        key = "PASS_DEVICETOKEN";
        final StringPreference stringPreference3 = new StringPreference(preferences, key, null);

        this.extras = stringPreference3;
        // This LongPreference gets only the preferences object, with no key or default passed
        // here.
        final LongPreference longPreference = new LongPreference(preferences);
        this.builder = longPreference;
    }

    /**
     * Same layout as the BaseActivity constructor, but the title comes from R.string.move and
     * fileName starts as an empty list instead of null.
     */
    public AppUiHelper(Activity activity) {
        String aBoolean;

        int text = R.string.move;
        aBoolean = activity.getString(text);

        fileName = new ArrayList<Object>();
        path = aBoolean;
        options = new ArrayList<String>();
        flags = new ArrayList<Boolean>();
        extras = new ArrayList<ResultCallback>();
        host = activity;
        builder = new AlertDialogBuilder(activity);
    }

    /**
     * Splits the file into its parent directory and its name, stores the four strings, and shows
     * the dialog, so building the object is what opens it.
     */
    public AppUiHelper(Activity activity, File file, String input, String output, String format, String extra) {
        super();

        host = activity;
        this.path = file.getParentFile();
        this.fileName = file.getName();
        this.options = input;
        this.flags = output;
        this.extras = format;
        this.builder = extra;
        this.showDownloadDialog();
    }

    // Prepares the window parameters of a tooltip popup.
    public AppUiHelper(Context context) {
        super();

        // Two int[2] arrays, kept in extras and builder; nothing in this constructor fills them.
        extras = new int[2];
        builder = new int[2];

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        this.options = layoutParams;
        Rect rect = new Rect();
        this.flags = rect;
        this.host = context;

        // The tooltip layout is inflated with no parent, so path keeps its root view and fileName
        // the message view inside it.
        LayoutInflater inflater = LayoutInflater.from(context);
        int layout = R.layout.abc_tooltip;
        View inflate = inflater.inflate(layout, null);

        this.path = inflate;
        View textView = inflate.findViewById(R.id.message);
        this.fileName = textView;
        layoutParams = (WindowManager.LayoutParams)this.options;
        // The window title is this class's simple name, "AppUiHelper".
        Class<AppUiHelper> clazz = AppUiHelper.class;
        String title = clazz.getSimpleName();
        layoutParams.setTitle(title);
        layoutParams = (WindowManager.LayoutParams)this.options;
        String packageName = context.getPackageName();
        layoutParams.packageName = packageName;
        layoutParams = (WindowManager.LayoutParams)this.options;

        int type = 1002;
        layoutParams.type = type;
        layoutParams = (WindowManager.LayoutParams)this.options;
        // Width and height both use the -2 wrap-content value, so the window sizes itself to the
        // tooltip text.
        int WRAP_CONTENT = -2;
        layoutParams.width = WRAP_CONTENT;
        layoutParams = (WindowManager.LayoutParams)this.options;
        layoutParams.height = WRAP_CONTENT;
        layoutParams = (WindowManager.LayoutParams)this.options;
        int TRANSLUCENT = -3;
        layoutParams.format = TRANSLUCENT;
        layoutParams = (WindowManager.LayoutParams)this.options;
        int abc_Animation_AppCompat_Tooltip = R.style.Animation_AppCompat_Tooltip;
        layoutParams.windowAnimations = abc_Animation_AppCompat_Tooltip;
        layoutParams = (WindowManager.LayoutParams)this.options;
        int windowFlags = 24;
        layoutParams.flags = windowFlags;
    }
}
