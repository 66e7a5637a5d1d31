/*
 * Measures getDirectory with FileTree, then sorts its direct children by size, largest first, and
 * formats one text row per child for a plain ListView. The title carries the directory's name and
 * total size. Subclasses such as the cache check only swap the directory.
 */
package com.seldetra.ralneno.main;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.browser2.BaseActivity;
import app.util.AppInfo;
import app.util.FileTree;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Storage check: the entries of the app's files directory with their sizes, largest first, under
 * the directory's total.
 */
public class CheckFilesDirActivity extends BaseActivity {
    public static String formatSize(long size) {
        return Formatter.formatFileSize(AppInfo.appContext, size);
    }

    /**
     * Overridden by CheckCacheDirActivity; onCreate reads it once.
     */
    public File getDirectory() {
        return getFilesDir();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileTree tree = new FileTree(getDirectory(), false);
        // A copy, so sorting leaves the tree's own children list untouched.
        ArrayList<FileTree> children = new ArrayList<>(tree.children);
        // b before a gives descending order; Long.compare avoids the overflow that subtracting
        // sizes could cause.
        Collections.sort(children, (a, b) -> Long.compare(b.size, a.size));
        ArrayList<String> rows = new ArrayList<>();
        for (FileTree child : children) {
            // Directories get a trailing slash, so a folder named images shows as "images/"
            // followed by two spaces and its formatted size.
            rows.add(child.file.getName() + (child.file.isDirectory() ? "/" : "") + "  " + formatSize(child.size));
        }
        setTitle(tree.file.getName() + "  " + formatSize(tree.size));
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
