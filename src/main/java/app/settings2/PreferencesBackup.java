/*
 * Saves all SharedPreferences as one serialized map and restores them from it. isUsable writes the
 * current entries to a file. writeTo reads a map back from a content URI or that file through
 * openBackupStream, which accepts only the class names in BACKUP_CLASSES; it then replaces every
 * preference with the map's entries and calls runPendingCallbacks. Those callbacks run only when
 * MainActivity.isActiveForeground() returns true.
 */
package app.settings2;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.net.Uri;

import app.backup.BackupHandler;

import com.seldetra.ralneno.main.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.browser2.NavigationManager;
import app.util.AppUtils;

public final class PreferencesBackup implements BackupHandler {
    public static final int STATE_IDLE;

    /** 復元後に実行するコールバック */
    public final HashSet<Runnable> pendingCallbacks = new HashSet<>();

    /**
     * runPendingCallbacks sets this and clears it only when the callbacks run, so it stays true
     * after a restore made while MainActivity is not in the foreground.
     */
    public boolean restoring = false;

    /** 設定のバックアップに含まれるクラス */
    private static final Set<String> BACKUP_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.String",
            "java.lang.Number",
            "java.lang.Boolean",
            "java.lang.Float",
            "java.lang.Integer",
            "java.lang.Long"));

    /**
     * resolveClass sees every class descriptor in the stream, so any other name ends reading with
     * InvalidClassException and writeTo returns false. Number is listed because serialized
     * Integer, Float and Long name it as their superclass.
     */
    private static ObjectInputStream openBackupStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                if (!BACKUP_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "unexpected class in preferences backup");
                }
                return super.resolveClass(desc);
            }
        };
    }

    static {
        STATE_IDLE = 0;
        // Reading INSTANCE makes sure NavigationManager is initialized whenever this class is.
        NavigationManager instance = NavigationManager.INSTANCE;
    }

    /**
     * Always returns true after writing the whole current preference map.
     */
    @Override
    public final boolean isUsable(File file) {
        AppUtils.writeObjectToFile(file, AppSettings.instance.preferences.getAll());
        return true;
    }

    @Override
    public final String getLabel() {
        return "preferences";
    }

    /**
     * Any failure while opening or reading the stream returns false before a single preference
     * changes.
     */
    @Override
    public final boolean writeTo(File file, ContentResolver resolver, Uri uri) {
        AppSettings2 store = AppSettings.instance;
        Object read;
        // Reads from the content URI when AppUtils.isAndroid10OrLater() is true and from the file
        // otherwise. The stream is closed either way.
        try (InputStream in = AppUtils.isAndroid10OrLater()
                ? resolver.openInputStream(uri) : new FileInputStream(file);
             ObjectInputStream stream = openBackupStream(in)) {
            read = stream.readObject();
        } catch (Exception e) {
            // 読み込めない場合は設定を変更しない
            return false;
        }
        // A null map skips editing but still runs the callbacks and reports true.
        Map map = (Map) read;
        if (map != null) {
            SharedPreferences.Editor editor = store.preferences.edit();
            // The clear is applied before the puts, so keys missing from the backup are removed.
            editor.clear();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                // Only Boolean, Float, Integer, Long, String and string-set values are written back.
                // Any other value is skipped.
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                    continue;
                }
                if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                    continue;
                }
                if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                    continue;
                }
                if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                    continue;
                }
                if (value instanceof Set) {
                    // The elements of the set are not checked to be strings.
                    editor.putStringSet(key, (Set<String>) value);
                    continue;
                }
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                }
            }
            // apply() updates memory at once and writes to disk in the background.
            editor.apply();
        }
        // Runs once the backup has been read. This method then reports success.
        runPendingCallbacks();
        return true;
    }

    /**
     * Callbacks stay in the set after running, so a later restore runs them again, in no fixed
     * order.
     */
    public final void runPendingCallbacks() {
        // 復元済みとして、MainActivity の条件を満たせばコールバックを実行する
        restoring = true;

        if (MainActivity.isActiveForeground()) {
            if (restoring) {
                restoring = false;
                for (Runnable callback : pendingCallbacks) {
                    callback.run();
                }
            }
        }
    }
}
