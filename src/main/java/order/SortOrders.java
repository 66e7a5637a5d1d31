package order;

/**
 * Sort setting numbers (common.FileNameUtils.bookmarkSortOf: 1 MANUAL, 2 NAME_ASC, 3 NAME_DESC,
 * 4 URL_ASC, 5 URL_DESC, 6 VISIT_COUNT_ASC, 7 VISIT_COUNT_DESC, 8 VISIT_TIME_ASC,
 * 9 VISIT_TIME_DESC) turned into the case numbers that BookmarkNode.fromTypeCode switches on.
 */
public final class SortOrders {
    /** Case of each setting number; MANUAL and unknown numbers give 0 (no comparator). */
    private static final int[] BOOKMARK_CASES = {0, 0, 1, 2, 3, 4, 7, 8, 5, 6};

    public static int ordinalOf(int sortNumber) {
        return sortNumber > 0 && sortNumber < BOOKMARK_CASES.length ? BOOKMARK_CASES[sortNumber] : 0;
    }
}
