package common;

/**
 * String joins used for file names, messages and scripts, and the stored names of the sort and
 * theme settings turned into their numbers (position in the list, counted from 1).
 */
public final class FileNameUtils {
    /** Values of FOLDER_SORT_BY and FENRIRFS_SORT_BY; MANUAL (1) keeps the stored order. */
    private static final String[] BOOKMARK_SORTS = {"MANUAL", "NAME_ASC", "NAME_DESC", "URL_ASC", "URL_DESC",
            "VISIT_COUNT_ASC", "VISIT_COUNT_DESC", "VISIT_TIME_ASC", "VISIT_TIME_DESC"};
    /** Values of the view-mode sort order; ItemListAdapter.setSortMode stores them by number. */
    private static final String[] VIEW_MODE_SORTS = {"ADD_TIME_ASC", "ADD_TIME_DESC", "UPDATE_TIME_ASC",
            "UPDATE_TIME_DESC", "URL_PATTERN_ASC", "URL_PATTERN_DESC", "ACTION_ASC", "ACTION_DESC"};
    /** Values of DARK_THEME_SETTING; 3 also darkens web pages (WebTab). */
    private static final String[] DARK_THEMES = {"DISABLED", "ENABLED_EXCEPT_WEB", "ENABLED"};

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends both strings to builder and returns its whole text.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static int bookmarkSortOf(String name) {
        return numberOf(BOOKMARK_SORTS, name);
    }

    public static int viewModeSortOf(String name) {
        return numberOf(VIEW_MODE_SORTS, name);
    }

    /** Number of the stored dark theme setting. */
    public static int parseVersionCode(String name) {
        return numberOf(DARK_THEMES, name);
    }

    /**
     * Position of name in names, counted from 1. An unknown name or null throws
     * IllegalArgumentException, as Enum.valueOf does.
     */
    private static int numberOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No constant " + name);
    }
}
