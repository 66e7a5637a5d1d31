/*
 * Lists downloads in an expandable list grouped by age, with a menu action that clears the list.
 * onCreate attaches DownloadAdapter and the list listeners, expands the first group, and registers
 * downloadListener with the app's download manager. onDestroy removes that same instance, so
 * registration and removal stay paired. The clear-list item opens a confirmation dialog whose OK
 * listener receives the delete-file checkbox.
 */
package jp.co.garlerio.android.ralneno.download;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.AppUtils;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;
import jp.co.garlerio.android.ralneno.downloadservice.DownloadCallback;

public class DownloadActivity extends BaseActivity {

    /**
     * Four group labels, ordered from newest to oldest.
     */
    static final int ageLabels[] = new int[] {
        R.string.today,
        R.string.yesterday,
        R.string.last_7_days,
        R.string.older
    };
    /**
     * Five ascending day values, one more than ageLabels, ending at Integer.MAX_VALUE so that no
     * age exceeds the last.
     */
    static final int ageDays[] = new int[] {
        0, 1, 2, 7, Integer.MAX_VALUE
    };



    private ExpandableListView downloadList;

    DownloadAdapter adapter;

    /**
     * Created with the activity, so the instance added in onCreate is the one removed in
     * onDestroy.
     */
    private DownloadCallback downloadListener = new DownloadStateListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppHelper.isExiting()) {
            finish();
            return;
        }

        setContentView(R.layout.download_activity);

        downloadList = (ExpandableListView)findViewById(R.id.download_list);

        adapter = new DownloadAdapter(this);
        downloadList.setAdapter(adapter);

        downloadList.setOnChildClickListener(new DownloadChildClickListener(this));
        downloadList.setOnCreateContextMenuListener(new DownloadContextMenuListener(this));

        // Only the first group starts open; the others stay collapsed until the user opens them.
        downloadList.expandGroup(0);

        // Registered last, once the adapter exists for the listener to work with.
        AppHelper.getDownloadManager().addCallback(downloadListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppHelper.getDownloadManager().removeCallback(downloadListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.download_activity_menu, menu);

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Only clear_list is handled here; any other item goes to the base class, and its result
        // is returned.
        switch (item.getItemId()) {
        case R.id.clear_list:
            {
                View dialogView = AppUtils.inflate(R.layout.download_clear_list_dialog);

                final CheckBox deleteFileCheck = (CheckBox)dialogView.findViewById(R.id.delete_file_check);

                new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.clear_all_from_list)
                    .setView(dialogView)
                    .setPositiveButton(android.R.string.ok, new ClearListConfirmListener(this, deleteFileCheck))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            }
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }
}
