/*
 * Background restore and fetch jobs selected by id, with the four fields cast per case. Restore
 * jobs copy a backup from a content URI or a file into a store's data file and then reload the
 * store. The SQLite-backed stores close their database before the copy and reopen it afterwards.
 * Case 1 instead fetches a feed and hands its entries to the store's feedCache executor for
 * writing.
 */
package app.autofill;

import android.content.ContentResolver;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.actionable.CustomButtonRepository;
import app.thumbnail.ThumbnailCache;
import app.backup.BackupManager;
import app.browser.ViewModeDatabase;
import app.extensions.UserScriptStore;
import app.feed.FeedWriteTask;
import app.feed.TopicsStore;
import app.json.JsonArray;
import app.json.JsonObject;
import app.rss.FeedFetcher;
import app.util.AppUtils;
import app.util.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/** バックグラウンドタスク */
public final class FileTask implements Callable<Object>
{
    public final int id;
    public final Object sender;
    /**
     * A File for restores, but the topic GUID string in case 1.
     */
    public final Object file;
    /**
     * A ContentResolver for restores, but the feed URL string in case 1.
     */
    public final Object contentResolver;
    /**
     * A Uri for restores, but the second fetchFeed argument in case 1.
     */
    public final Comparable uri;

    public FileTask(Object sender, Object file, Object contentResolver, Comparable uri, int id)
    {
        this.id = id;
        this.sender = sender;
        this.file = file;
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    /**
     * Shortcut for case 2, the user script database restore.
     */
    public FileTask(UserScriptStore store, ContentResolver cr, Uri uri, File file)
    {
        this.id = 2;
        this.sender = store;
        this.contentResolver = cr;
        this.uri = uri;
        this.file = file;
    }

    @Override
    public Object call()
    {
        switch (this.id)
        {
        case 0:
        {
            File file = (File) this.file;
            ContentResolver cr = (ContentResolver) this.contentResolver;
            Uri uri = (Uri) this.uri;
            AutofillStore store = (AutofillStore) this.sender;
            // The copy result is not checked; the store is reloaded and TRUE is returned either
            // way.
            BackupManager.copyFromUri(file, cr, uri, store.file);
            AutofillStore.load(store);
            return Boolean.TRUE;
        }
        case 1:
        {
            JsonArray result = null;
            try
            {
                String guidString = (String) file;
                // The topic id is parsed before fetching, so a GUID that fails to parse throws
                // into the catch and returns null without any fetch.
                long topicId = TopicsStore.parseId(guidString);
                String url = (String) contentResolver;
                JsonObject json = FeedFetcher.fetchFeed(url, (String) uri);
                if (json != null) result = ViewUtils.getArray(json, "entries");
                TopicsStore store = (TopicsStore) sender;
                // The write task is queued even when result is null, which happens when fetchFeed
                // returns null or the JSON has no entries array.
                store.feedCache.execute(new FeedWriteTask(store, result, topicId));
            } catch (Exception ignored)
            {
            }
            // Null when an exception is thrown before result is set.
            return result;
        }
        case 2:
        {
            UserScriptStore store = (UserScriptStore) sender;
            ContentResolver cr = (ContentResolver) contentResolver;
            Uri uri = (Uri) this.uri;
            File file = (File) this.file;
            boolean result = false;
            String name = store.database.getPath();
            File current = new File(name);
            SQLiteDatabase db = store.database;
            db.close();
            try
            {
                InputStream stream;
                // From Android 10 the backup is read through the content resolver; on earlier
                // versions it is read from the file path directly.
                if (AppUtils.isAndroid10OrLater())
                {
                    stream = cr.openInputStream(uri);
                } else
                {
                    stream = new FileInputStream(file);
                }
                try
                {
                    // The stream is written over the database file while the connection is closed,
                    // and the stream is closed in finally even if the write throws.
                    result = AppUtils.writeStreamToFile(current, stream);
                } finally
                {
                    stream.close();
                }
            } catch (IOException ignored)
            {
                result = false;
            }
            // The database is reopened whether or not the write succeeded.
            UserScriptStore.openDatabase(store);
            return result;
        }
        case 3:
        {
            ThumbnailCache store = (ThumbnailCache) sender;
            ContentResolver cr = (ContentResolver) contentResolver;
            Uri uri = (Uri) this.uri;
            File file = (File) this.file;
            String name = store.database.getPath();
            File current = new File(name);
            SQLiteDatabase db = store.database;
            db.close();
            // Same close, copy and reopen steps, here for the thumbnail database; the copy result
            // is returned.
            boolean result = BackupManager.copyFromUri(file, cr, uri, current);
            ThumbnailCache.open(store, null);
            return result;
        }
        case 4:
        {
            ViewModeDatabase store = (ViewModeDatabase) sender;
            ContentResolver cr = (ContentResolver) contentResolver;
            Uri uri = (Uri) this.uri;
            File file = (File) this.file;
            String name = store.database.getPath();
            File current = new File(name);
            SQLiteDatabase db = store.database;
            db.close();
            boolean result = BackupManager.copyFromUri(file, cr, uri, current);
            ViewModeDatabase.openDatabase(store);
            return result;
        }
        default:
        {
            // Any id other than 0 to 4 restores the custom button JSON file and reloads it,
            // returning TRUE whatever the copy result.
            File file = (File) this.file;
            ContentResolver cr = (ContentResolver) this.contentResolver;
            Uri uri = (Uri) this.uri;
            CustomButtonRepository store = (CustomButtonRepository) this.sender;
            BackupManager.copyFromUri(file, cr, uri, store.jsonFile);
            store.load();
            return Boolean.TRUE;
        }
        }
    }
}
