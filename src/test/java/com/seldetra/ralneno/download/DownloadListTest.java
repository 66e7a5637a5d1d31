/*
 * Runs one download through the download service and its list screen. The first start shows an
 * ongoing notification, the list's cancel marks it canceled, and confirming the child click starts
 * a retry. The retry copies the stub file while progress notifications run up to 100, ending with
 * a completion text, and removing the element empties the list. Transfers run on a paused executor
 * installed for AsyncTask, so nothing moves until runAll, and the service is bound by hand so the
 * list and the test share one instance.
 */
package com.seldetra.ralneno.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.ExpandableListView;
import android.app.AlertDialog;

import com.seldetra.ralneno.downloadservice.DownloadElement;
import com.seldetra.ralneno.downloadservice.DownloadExtra;
import com.seldetra.ralneno.downloadservice.DownloadService;
import com.seldetra.ralneno.downloadservice.DownloadStatus;
import com.seldetra.ralneno.main.MainActivity;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
    @Test
    public void aStartedDownloadShowsProgressThenCanBeRetriedAndRemovedFromTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class));
        // The transfers wait until the test lets them run.
        PausedExecutorService transfers = new PausedExecutorService();
        // AsyncTask work is routed to this executor, which holds every task until runAll is
        // called.
        ShadowPausedAsyncTask.overrideExecutor(transfers);
        String path = new File(app.getCacheDir(), "a.txt").getPath();
        // The service is created directly and its binder registered, so a bindService call for
        // this component connects to this same instance.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        // Started with startId 1 and no transfer run yet, so only the progress notification can be
        // checked.
        service.onStartCommand(new Intent(app, DownloadService.class)
            .putExtra(DownloadExtra.DOWNLOAD_URL.name(), "https://dl.example/a.txt")
            .putExtra(DownloadExtra.DOWNLOAD_PATH.name(), path)
            .putExtra(DownloadExtra.DOWNLOAD_MIMETYPE.name(), "text/plain"), 0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is taken as the notification for the single download started so far.
        Notification progress = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("a.txt", progress.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        DownloadActivity list = Robolectric.buildActivity(DownloadActivity.class, new Intent(app, DownloadActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Group 0, child 0 is the download just started.
        DownloadElement element = list.adapter.getChild(0, 0);
        assertEquals("a.txt", element.getFileName());
        // The cancel goes through the binder held by DownloadApp.downloadConnection, so it reaches
        // the service instance registered above.
        DownloadApp.downloadConnection.binder.cancel(element); // the context menu's cancel
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadStatus.STATUS_CANCELED, element.status);

        ExpandableListView view = list.findViewById(R.id.download_list);
        shadowOf(app).clearStartedServices(); // the list's own binding
        // Clicking group 0, child 0 shows a confirm dialog, and its positive button is what starts
        // the retry service intent.
        new DownloadChildClickListener(list).onChildClick(view, null, 0, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent retry = shadowOf(app).getNextStartedService();
        // The retry intent carries the element as a parcelable extra.
        assertNotNull(retry.getParcelableExtra(DownloadExtra.DOWNLOAD_RETRY_ELEMENT.name()));

        // The retry fetches the file from its server (stubs/files/dl.example/a.txt) with its progress shown.
        service.onStartCommand(retry, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // runAll lets the held transfer run, and its updates are posted to the main looper to be
        // drained below.
        transfers.runAll();
        int shown = -1;
        // Tasks run one at a time so each notification update can be seen; only ongoing
        // notifications are counted, so shown ends as the last progress seen while running,
        // expected to be 100.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Notification running = shadowOf(notifications).getNotification(element.id.intValue());
            if ((running.flags & Notification.FLAG_ONGOING_EVENT) != 0) shown = running.extras.getInt(Notification.EXTRA_PROGRESS);
        }
        assertEquals(100, shown);
        assertEquals(DownloadStatus.STATUS_SUCCESS, element.status);
        // The written file must match the stub file line for line; the stub path is resolved
        // against the working directory.
        assertEquals(Files.readAllLines(Paths.get("stubs/files/dl.example/a.txt")), Files.readAllLines(Paths.get(path)));
        // The completion text is the complete_ string filled with the written file's size as
        // formatted by Formatter.
        assertEquals(app.getString(R.string.complete_, Formatter.formatFileSize(app, new File(path).length())),
            shadowOf(notifications).getNotification(element.id.intValue()).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        DownloadApp.downloadConnection.binder.remove(element, false); // the context menu's remove from list
        shadowOf(Looper.getMainLooper()).idle();
        // After the remove, group 0 has no children.
        assertEquals(0, list.adapter.getChildrenCount(0));
    }
}
