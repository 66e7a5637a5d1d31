/*
 * Keeps only the entries that ViewUtils.isUsableDirectory accepts; FileListAdapter uses it to list
 * subdirectories.
 */
package app.util;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return ViewUtils.isUsableDirectory(file);
    }
}
