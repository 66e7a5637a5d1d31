/*
 * Runs downloads in a background service and keeps their list in an SQLite table named elements,
 * with one in-memory DownloadElement per row id cached in elementsById. onCreate opens the
 * database and compiles the insert, update and delete statements that saveElement and
 * deleteElement reuse. onStartCommand either posts startup work (null intent), posts a retry for a
 * parcelled element, or starts a new download, first removing any single earlier entry with the
 * same path along with its file. Changes reach bound clients through a RemoteCallbackList, and
 * retain and release count active work so the service stops itself when the count drops to zero.
 */
package jp.co.garlerio.android.ralneno.downloadservice;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.io.File;
import java.util.HashMap;

public class DownloadService extends Service {

    public DownloadService() {

    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Created in onCreate, so posted tasks run on the thread that created the service.
        handler = new Handler();

        databaseHelper = new DatabaseHelper(this);
        database = databaseHelper.getWritableDatabase();

        // Compiled once here and reused by saveElement and deleteElement, so onCreate must run
        // before either is called.
        insertStatement = database
                .compileStatement("INSERT INTO elements "
                        + "(path,url,mime_type,status,download_time) "
                        + "VALUES (?,?,?,?,?);");
        updateStatement = database
                .compileStatement("UPDATE elements SET "
                        + "path=?,url=?,mime_type=?,status=?,download_time=? "
                        + "WHERE _id=? ;");
        deleteStatement = database
                .compileStatement("DELETE FROM elements "
                        + "WHERE _id=? ;");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Posts ShutdownTask to the current thread rather than running it inline.
        new Handler()
                .post(new ShutdownTask(this));
    }

    @Override
    public int onStartCommand(Intent intent,
            int flags,
            int startId2) {

        // Keeps the latest start id for release, since stopSelfResult stops the service only when
        // given the most recent id.
        startId = startId2;

        // A restarted service can receive a null intent, which is routed to StartupTask instead of
        // being read for extras.
        if (intent == null) {

            handler.post(new StartupTask(this));

        } else {

            String userAgent = intent.getStringExtra(DownloadServiceIntentExtra.DOWNLOAD_USER_AGENT
                    .name());
            String acceptLanguage = intent
                    .getStringExtra(DownloadServiceIntentExtra.DOWNLOAD_ACCEPT_LANGUAGE.name());
            String cookie = intent.getStringExtra(DownloadServiceIntentExtra.DOWNLOAD_COOKIE.name());

            DownloadElement retryElement = intent
                    .getParcelableExtra(DownloadServiceIntentExtra.DOWNLOAD_RETRY_ELEMENT.name());

            if (retryElement == null) {

                String url = intent.getStringExtra(DownloadServiceIntentExtra.DOWNLOAD_URL.name());
                String path = intent.getStringExtra(DownloadServiceIntentExtra.DOWNLOAD_PATH
                        .name());
                String mimeType = intent
                        .getStringExtra(DownloadServiceIntentExtra.DOWNLOAD_MIMETYPE.name());

                DownloadElement[] elementsWithTheExactSamePath;

                // Finds earlier rows whose path equals the new target path.
                a.a.a.s cursor = new a.a.a.s(database.query(
                        "elements",
                        COLUMNS,
                        "path=?",
                        new String[] {
                                path
                        },
                        null,
                        null,
                        null));
                {
                    elementsWithTheExactSamePath = readElements(cursor);
                }
                cursor.a();

                DownloadElement existing;
                // Only exactly one match counts as an existing entry; with zero or two or more
                // matches the file at path is deleted directly and any matching rows remain.
                if (elementsWithTheExactSamePath.length != 1) existing = null;
                else existing = elementsWithTheExactSamePath[0];
                if (existing == null) {

                    new File(path).delete();

                } else {

                    // Removes the old entry, its row and its file together, so the new download
                    // starts from an empty path.
                    existing.remove(this, true);
                }

                // Null id and null status make a pending element with no database row yet.
                DownloadElement newelement = new DownloadElement(this, null, path, url, mimeType,
                        null, null);

                // start must come first so the element has an id and sits in elementsById before
                // clients are told everything changed and before the task begins.
                newelement.start(this);
                broadcastAllChanged();
                newelement.startTask(this, userAgent, acceptLanguage, cookie);

            } else {

                handler.post(new RetryTask(this, retryElement, userAgent, acceptLanguage, cookie));
            }

        }

        return super.onStartCommand(intent, flags, startId2);
    }

    /**
     * Column order of each query, which readElements relies on when taking values one after
     * another.
     */
    static final String[] COLUMNS = {
            "_id",
            "path",
            "url",
            "mime_type",
            "status",
            "download_time"
    };

    /**
     * Builds one element per row, reusing a cached instance when the id is already known, so the
     * same download is never represented twice.
     */
    private DownloadElement[] readElements(a.a.a.s cursor) {

        int i = 0;
        DownloadElement[] r = new DownloadElement[cursor.b()];

        while (cursor.c()) {

            Long id = cursor.e();
            String path = cursor.d();
            String url = cursor.d();
            String mime_type = cursor.d();
            String status = cursor.d();
            Long download_time = cursor.e();

            DownloadElement e = (DownloadElement)elementsById.get(id);
            if (e == null) {

                // A row that is not cached has no live task in this process, so a saved pending or
                // running status is shown as an unknown error.
                if (DownloadStatus.STATUS_PENDING.name().equals(status)
                        || DownloadStatus.STATUS_RUNNING.name().equals(status)) status = DownloadStatus.STATUS_UNKNOWN_ERROR
                        .name();

                e = new DownloadElement(this, id, path, url, mime_type, status, download_time);
                elementsById.put(id, e);
            }
            r[i++] = e;
        }

        return r;
    }

    private Integer m_active = Integer.valueOf(0);
    private final Object m_activeLock = new Object();

    /**
     * Counts active work under m_activeLock; each retain is expected to be matched by one release.
     */
    void retain() {

        synchronized (m_activeLock) {
            int o = m_active.intValue();
            ++o;
            m_active = Integer.valueOf(o);
        }
    }

    void release() {

        synchronized (m_activeLock) {
            int o = m_active.intValue();
            --o;
            m_active = Integer.valueOf(o);

            // At zero or below the service asks to stop, for example after one retain and one
            // release take the count from 1 back to 0.
            if (m_active.intValue() <= 0) {

                stopSelfResult(startId);
            }
        }
    }

    private int startId;

    private DownloadServiceBinder binder = new DownloadServiceBinder(this);

    Handler handler;

    /**
     * Maps database row id to the live element; saveElement and readElements add entries and
     * deleteElement removes them.
     */
    HashMap elementsById = new HashMap();
    private DatabaseHelper databaseHelper;
    SQLiteDatabase database;
    private SQLiteStatement insertStatement;
    private SQLiteStatement updateStatement;
    private SQLiteStatement deleteStatement;

    RemoteCallbackList callbacks = new RemoteCallbackList();

    void broadcastAllChanged() {

        {
            // Walks callbacks from N-1 down to 0; a RemoteException from one client is logged and
            // the rest are still notified, and finishBroadcast must always follow beginBroadcast.
            final int N = callbacks.beginBroadcast();
            for (int i = N; i > 0;) {

                try {

                    ((DownloadCallback)callbacks.getBroadcastItem(--i)).onAllChanged();

                } catch (RemoteException e) {

                    e.printStackTrace();
                }
            }
            callbacks.finishBroadcast();
        }
    }

    void broadcastElementAdded(DownloadElement element) {

        {
            final int N = callbacks.beginBroadcast();
            for (int i = N; i > 0;) {

                try {

                    ((DownloadCallback)callbacks.getBroadcastItem(--i)).onElementAdded(element);

                } catch (RemoteException e) {

                    e.printStackTrace();
                }
            }
            callbacks.finishBroadcast();
        }
    }

    void broadcastElementChanged(DownloadElement element) {

        {
            final int N = callbacks.beginBroadcast();
            for (int i = N; i > 0;) {

                try {

                    ((DownloadCallback)callbacks.getBroadcastItem(--i)).onElementChanged(element);

                } catch (RemoteException e) {

                    e.printStackTrace();
                }
            }
            callbacks.finishBroadcast();
        }
    }

    final Long saveElement(DownloadElement element,
            Long id,
            String path,
            String url,
            String mimeType,
            String status,
            Long time) {

        // A null id means the element has no row yet, so it is inserted, and the new id is cached
        // together with the element.
        if (id == null) {

            a.a.a.t binder = new a.a.a.t(insertStatement);
            binder.a(path);
            binder.a(url);
            binder.a(mimeType);
            binder.a(status);
            binder.a(time);
            id = binder.b();

            elementsById.put(id, element);

        } else {

            a.a.a.t binder = new a.a.a.t(updateStatement);
            binder.a(path);
            binder.a(url);
            binder.a(mimeType);
            binder.a(status);
            binder.a(time);
            // The id is bound last to match the placeholder in the WHERE clause of
            // updateStatement.
            binder.a(id);
            binder.a();
        }

        return id;
    }

    /**
     * Deletes the row and then drops the cached element, so a later readElements cannot return it.
     */
    final void deleteElement(long id) {

        {
            a.a.a.t binder = new a.a.a.t(deleteStatement);
            binder.a(Long.valueOf(id));
            binder.a();
        }

        {
            DownloadElement found = (DownloadElement)elementsById.get(Long.valueOf(id));
            if (found != null) {

                elementsById.remove(Long.valueOf(id));
            }
        }
    }

}
