/*
 * List adapter over the subdirectories of one directory, filtered with DirectoryFileFilter and
 * sorted once in the constructor with ItemComparator(5). Each row shows only the name. The array
 * is fixed when the adapter is built, so the picker listeners create a new adapter to show another
 * directory.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import app.sorting.ItemComparator;
import jp.co.garlerio.android.ralneno.R;

public final class FileListAdapter extends BaseAdapter {
    public final File directory;
    public final Activity activity;
    public final File[] files;

    public FileListAdapter(Activity activity, File directory) {
        this.activity = activity;
        this.directory = directory;
        File[] nf;
        File[] target = directory.listFiles(new DirectoryFileFilter());
        // listFiles returns null when the directory can't be listed. files then stays null and
        // getCount reports 0, so the folder shows as empty.
        if (target == null) {
            nf = null;
        } else {
            Arrays.sort(target, new ItemComparator(5));
            nf = target;
        }
        files = nf;
    }

    @Override
    public int getCount() {
        File[] targetFiles = files;
        if (targetFiles == null) {
            return 0;
        }
        return targetFiles.length;
    }

    @Override
    public Object getItem(int index) {
        // Relies on callers passing positions below getCount.
        return files[index];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // A recycled row is reused, and only its name text is replaced.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.download_dir_list_row, parent, false);
        }
        ((TextView)view.findViewById(R.id.name)).setText(files[index].getName());
        return view;
    }
}
