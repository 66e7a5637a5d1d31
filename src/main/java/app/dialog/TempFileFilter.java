/*
 * Accepts file names that start with the temp prefix, ignoring letter case.
 */
package app.dialog;

import java.io.File;
import java.io.FilenameFilter;

public final class TempFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.toLowerCase().startsWith("qwertemp_");
    }
}
