/*
 * Represents one download as a list item that can be parcelled, saved in DownloadService's
 * database, shown in a row view and acted on through a context menu or a tap. Its status decides
 * what is offered: only finished downloads can be opened, only running ones cancelled, and
 * finished or failed ones retried. DownloadService creates elements, assigns their database id
 * through start and runs them through startTask, while the static helpers let other package code
 * change status, reach the notification manager or clear the task reference. The context is held
 * in a field and is not parcelled, so an unparcelled element needs setContext before anything that
 * uses it.
 */
package jp.co.garlerio.android.ralneno.downloadservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Formatter;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.co.garlerio.android.ralneno.R;
import jp.co.garlerio.android.ralneno.download.DownloadController;

public class DownloadElement implements Parcelable {

    /**
     * A null status string means a new download and becomes STATUS_PENDING; any other string must
     * be an exact DownloadStatus name, or valueOf throws IllegalArgumentException. Id and time may
     * be null until start saves the element.
     */
    DownloadElement(Context context2,
            Long id2,
            String path2,
            String url2,
            String mimeType2,
            String status2,
            Long time2) {

        context = context2;
        id = id2;
        path = path2;
        url = url2;
        mimeType = mimeType2;
        status = status2 == null
                ? DownloadStatus.STATUS_PENDING
                : DownloadStatus.valueOf(status2);
        time = time2;
    }

    public final static Parcelable.Creator CREATOR = new ViewMode();

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two methods must change
     * together; context and downloadTask are not carried across and stay null.
     */
    private DownloadElement(Parcel in2) {

        id = in2.readLong();
        path = in2.readString();
        url = in2.readString();
        mimeType = in2.readString();
        status = DownloadStatus.valueOf(in2.readString());
        time = in2.readLong();
        progress = in2.readInt();
    }

    DownloadElement(Parcel in2,
            byte unused) {

        this(in2);
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out,
            int flags) {

        // Id and time are unboxed here, so both must be non-null when the element is parcelled,
        // which holds after start has run.
        out.writeLong(id.longValue());
        out.writeString(path);
        out.writeString(url);
        out.writeString(mimeType);
        out.writeString(status.name());
        out.writeLong(time.longValue());
        out.writeInt(progress);
    }

    public Long getId() {

        return id;
    }

    public String getFileName() {

        // Path becomes null after remove deletes the file, so this placeholder is shown instead of
        // throwing.
        if (path == null) return "<Unknown>";
        return new File(path).getName();
    }

    public String getUrl() {

        return url;
    }

    Context context;
    Long id;
    String path;
    String url;
    String mimeType;
    DownloadStatus status;
    private Long time;
    int progress = 0;
    DownloadTask downloadTask;

    /**
     * Returns a view intent only for a successful download whose file still exists on disk,
     * otherwise null; FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity context such as the
     * service.
     */
    Intent createOpenIntent() {

        File file;
        if (status == DownloadStatus.STATUS_SUCCESS) file = new File(path);
        else file = null;

        Intent intent;
        if (file != null && file.exists()) {
            intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), mimeType);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = null;
        }
        return intent;
    }

    void openFile() {

        Intent intent = createOpenIntent();
        // A null intent is silently ignored, and a missing viewer app gives a short toast instead
        // of a crash.
        if (intent != null) try {

            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(
                    context,
                    R.string.application_for_this_file_doesnt_exist,
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * A tap on a finished download opens it, and a tap on a cancelled or failed one asks whether
     * to retry; pending and running downloads fall through the switch and nothing happens.
     */
    public void openOrShowRetry(Activity activity) {

        switch (status) {
        case STATUS_SUCCESS:

            openFile();
            break;

        case STATUS_CANCELED:
        case STATUS_UNKNOWN_ERROR:
        case STATUS_TOO_MANY_REDIRECTS:

            new AlertDialog.Builder(activity)
                    .setTitle(getFileName())
                    .setMessage(status == DownloadStatus.STATUS_CANCELED
                            ? R.string.download_cancelled_do_you_retry
                            : R.string.download_not_successful_do_you_retry)
                    .setPositiveButton(android.R.string.ok, new RetryListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            break;
        }
    }

    /**
     * Cancels any running task first so it cannot keep writing to a file or row that is being
     * removed.
     */
    void remove(DownloadService downloadService,
            boolean deleteFiles) {

        cancelTask();

        if (id != null) {
            downloadService.deleteElement(id.longValue());
            // Clearing id makes a second remove skip the database delete, and a later start would
            // insert a fresh row.
            id = null;
        }

        if (deleteFiles && path != null) {
            File file = new File(path);
            file.delete();
            // Path is cleared only when the file is deleted, so removing from the list alone keeps
            // the file name for display.
            path = null;
        }
    }

    void cancelTask() {

        if (downloadTask != null) downloadTask.cancel(true);
    }

    public void setContext(Context context2) {

        context = context2;
    }

    /**
     * Remove and delete are always offered, and the other three items are wired or hidden by
     * status. For example a running download shows cancel but hides open and retry, and a pending
     * one hides all three.
     */
    public void inflateContextMenu(DownloadController controller,
            MenuInflater inflater,
            ContextMenu menu) {

        inflater.inflate(R.menu.download_list_context, menu);
        menu.setHeaderTitle(getFileName());

        menu.findItem(R.id.remove_from_list).setOnMenuItemClickListener(new RemoveListener(this,
                controller));

        menu.findItem(R.id.delete_file).setOnMenuItemClickListener(new DeleteListener(this,
                controller));

        switch (status) {
        case STATUS_SUCCESS:

            menu.findItem(R.id.open).setOnMenuItemClickListener(new OpenListener(this));
            break;

        default:

            menu.findItem(R.id.open).setVisible(false);
            break;
        }

        switch (status) {
        case STATUS_RUNNING:

            menu.findItem(R.id.cancel).setOnMenuItemClickListener(new CancelListener(
                    this,
                    controller));
            break;

        default:

            menu.findItem(R.id.cancel).setVisible(false);
            break;
        }

        // Retry is offered for success too, but hidden for pending and running downloads.
        switch (status) {
        case STATUS_SUCCESS:
        case STATUS_CANCELED:
        case STATUS_UNKNOWN_ERROR:
        case STATUS_TOO_MANY_REDIRECTS:

            menu.findItem(R.id.retry).setOnMenuItemClickListener(new RetryMenuListener(this));
            break;

        default:

            menu.findItem(R.id.retry).setVisible(false);
            break;
        }
    }

    /**
     * Stamps the current time and saves the element; with a null id saveElement inserts a new row
     * and returns its id, otherwise it updates the existing row. Status must be non-null here,
     * which the constructors guarantee.
     */
    void start(DownloadService service) {

        time = Long.valueOf(System.currentTimeMillis());
        id = service.saveElement(this, id, path, url, mimeType, status.name(), time);
    }

    void startTask(DownloadService service,
            String userAgent,
            String acceptLanguage,
            String cookie) {

        downloadTask = new DownloadTask(this, service, userAgent, acceptLanguage, cookie);
        downloadTask.execute();
    }

    void startTaskIfIdle(DownloadService service,
            String userAgent,
            String acceptLanguage,
            String cookie) {

        // Running a second task on the same element is avoided by checking downloadTask, which
        // clearTask resets to null so the element can be started again.
        if (downloadTask == null) startTask(service, userAgent, acceptLanguage, cookie);
    }

    /**
     * Fills a list row from this element and returns the same view.
     */
    public View bindView(View view) {

        ImageView icon = (ImageView)view.findViewById(R.id.icon);

        {
            Intent data = new Intent(Intent.ACTION_VIEW);
            // A file URI with an empty path plus the element's mime type asks which apps can view
            // that type; the first match supplies the icon.
            data.setDataAndType(Uri.fromParts("file", "", null), mimeType);

            PackageManager packageManager = context.getPackageManager();

            List<ResolveInfo> activities = packageManager
                    .queryIntentActivities(data, PackageManager.MATCH_DEFAULT_ONLY);

            if (activities.isEmpty()) {

                icon.setImageResource(R.drawable.ic_download_misc_file_type);

            } else {

                ResolveInfo activity = activities.get(0);
                icon.setImageDrawable(activity.activityInfo.loadIcon(packageManager));
            }
        }

        TextView filename = (TextView)view.findViewById(R.id.filename);
        filename.setText(getFileName());

        TextView host = (TextView)view.findViewById(R.id.host);
        host.setText(Uri.parse(url).getHost());

        // These locals shadow the status, time and progress fields, so the fields are reached
        // through this. below.
        TextView status = (TextView)view.findViewById(R.id.status);
        TextView time = (TextView)view.findViewById(R.id.time);
        ProgressBar progress = (ProgressBar)view.findViewById(R.id.progress);

        // Status and time text are hidden only while running, where the progress bar takes their
        // place.
        status.setVisibility(this.status != DownloadStatus.STATUS_RUNNING
                ? View.VISIBLE
                : View.GONE);
        time.setVisibility(this.status != DownloadStatus.STATUS_RUNNING
                ? View.VISIBLE
                : View.GONE);

        switch (this.status) {
        case STATUS_SUCCESS:

            // Shows the current on-disk size of the file at path, formatted for display.
            status
                    .setText(context
                            .getString(
                                    R.string.complete_,
                                    Formatter.formatFileSize(
                                            context,
                                            new File(path).length())));

            time.setText(SimpleDateFormat
                    .getInstance()
                    .format(new Date(this.time.longValue())));
            progress.setVisibility(View.GONE);
            break;

        case STATUS_PENDING:
        case STATUS_RUNNING:

            progress.setVisibility(View.VISIBLE);
            progress.setProgress(this.progress);
            // Zero progress has no known size yet, so the bar spins instead of showing an empty
            // fill.
            progress.setIndeterminate(this.progress == 0);
            break;

        case STATUS_CANCELED:

            status.setText(R.string.canceled);

            time.setText(SimpleDateFormat
                    .getInstance()
                    .format(new Date(this.time.longValue())));
            progress.setVisibility(View.GONE);
            break;

        // Unknown errors, too many redirects and any other status end up here as failed.
        default:

            status.setText(R.string.failed);

            time.setText(SimpleDateFormat
                    .getInstance()
                    .format(new Date(this.time.longValue())));
            progress.setVisibility(View.GONE);
            break;
        }

        return view;
    }

    static void setLatestEventInfo(Notification notification,
            Context context,
            CharSequence title,
            CharSequence text,
            PendingIntent intent) {

        notification.setLatestEventInfo(context, title, text, intent);
    }

    /**
     * Every status change goes through here so that registered callbacks hear about it at once.
     */
    static void setStatus(DownloadElement element,
            DownloadService service,
            DownloadStatus status) {

        element.status = status;
        service.broadcastElementChanged(element);
    }

    static NotificationManager getNotificationManager(DownloadElement element) {

        return (NotificationManager)element.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static void noOp() {}

    /**
     * Dropping the task reference lets startTaskIfIdle start a new task for this element.
     */
    static void clearTask(DownloadElement element) {

        element.downloadTask = null;
    }

}
