package app.sorting;

import java.io.File;
import java.util.Comparator;

/**
 * Comparator chosen by kind. Kind 5 orders files by name, ignoring case (the folder picker).
 */
public final class ItemComparator implements Comparator {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        switch (kind) {
            case 5:
            default:
                return ((File) lhs).getName().compareToIgnoreCase(((File) rhs).getName());
        }
    }
}
