/*
 * Builds a tree of File nodes, giving each directory the summed size of everything beneath it plus
 * counts of its direct child directories and files. Subdirectories are always descended into; the
 * recursive flag only decides which child nodes are kept in children.
 */
package app.util;

import java.io.File;
import java.util.ArrayList;

public final class FileTree {

    public final File file;

    public long size;

    public int dirCount;

    public int fileCount;

    public final ArrayList<FileTree> children = new ArrayList<>();

    public final boolean recursive;

    public FileTree(File file, boolean recursive) {
        this.file = file;
        this.recursive = recursive;
        if (file.isDirectory()) {
            size = 0;
            File[] files = file.listFiles();
            // listFiles returns null for an unreadable directory or an I/O error, leaving size 0
            // and no children.
            if (files == null) {
                return;
            }
            for (File f : files) {
                FileTree tree = new FileTree(f, this.recursive);
                size += tree.size;
                if (tree.file.isDirectory()) {
                    dirCount++;
                } else {
                    fileCount++;
                }

                // With recursive true only subdirectory nodes are kept, so plain files still add
                // to size and fileCount but are not listed; with false every child is kept.
                if (!tree.recursive || tree.file.isDirectory()) {
                    children.add(tree);
                }
            }
        } else {
            size = file.length();
        }
    }
}
