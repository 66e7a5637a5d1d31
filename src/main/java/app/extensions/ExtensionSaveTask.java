/*
 * Writes one extension row using the store's precompiled statements and returns its id. A null id
 * means an insert, and the new id is then put in the store's element cache together with the
 * extension. Otherwise an existing row is updated, with or without its icon column depending on
 * replaceExisting.
 */
package app.extensions;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;

import java.util.concurrent.Callable;

import dbutil.CursorReader;

public final class ExtensionSaveTask implements Callable {
    public final UserScriptStore extensionDatabase;
    public final Long id;
    /**
     * Set from the constructor's shouldInsert argument. For a known id, true picks the update that
     * also writes the icon.
     */
    public final boolean replaceExisting;
    public final String galleryUrl;
    public final String key;
    public final String name;
    public final String author;
    public final String description;
    public final String version;
    /**
     * Receives the requires set joined by newlines.
     */
    public final String path;
    public final Bitmap icon;
    public final String code;
    public final String sourcePath;
    public final String updateUrl;
    public final Boolean enabledBoolOrNull;
    public final ExtensionInfo extension;

    public ExtensionSaveTask(
            UserScriptStore database,
            Long id,
            boolean shouldInsert,
            String galleryUrl,
            String key,
            String name,
            String author,
            String description,
            String version,
            String path,
            Bitmap icon,
            String code,
            String sourcePath,
            String updateUrl,
            Boolean enabledBoolOrNull,
            ExtensionInfo extension
    ) {
        extensionDatabase = database;
        this.id = id;
        replaceExisting = shouldInsert;
        this.galleryUrl = galleryUrl;
        this.key = key;
        this.name = name;
        this.author = author;
        this.description = description;
        this.version = version;
        this.path = path;
        this.icon = icon;
        this.sourcePath = sourcePath;
        this.code = code;
        this.updateUrl = updateUrl;
        this.enabledBoolOrNull = enabledBoolOrNull;
        this.extension = extension;
    }

    @Override
    public Object call() {
        // insert for a new extension, otherwise an update with or without the icon column
        SQLiteStatement statement = id == null
                ? extensionDatabase.insertElementStatement
                : (replaceExisting ? extensionDatabase.updateElementWithIconStatement : extensionDatabase.updateElementStatement);
        CursorReader pstm = new CursorReader(statement);

        // The bind calls take no index, so their order must follow the placeholder order of the
        // chosen statement. The icon is bound only for the two statements that have that column,
        // and id comes last for updates.
        pstm.bindString(galleryUrl);
        pstm.bindString(key);
        pstm.bindString(name);
        pstm.bindString(author);
        pstm.bindString(description);
        pstm.bindString(version);
        pstm.bindString(path);

        if (id == null || replaceExisting) {
            pstm.bindBitmap(icon);
        }

        pstm.bindString(code);
        pstm.bindString(sourcePath);
        pstm.bindString(updateUrl);
        pstm.bindBoolean(enabledBoolOrNull);

        try {
            if (id == null) {
                long newId = pstm.executeInsert();
                extensionDatabase.elementCache.put(newId, extension);
                return newId;
            }
            pstm.bindLong(id);
            pstm.executeUpdate();
            return id;
        }
        catch (SQLiteException e) {
            // On a SQLite error the task returns the id it was given, which is null for a failed
            // insert, and nothing is cached.
            return id;
        }
    }
}
