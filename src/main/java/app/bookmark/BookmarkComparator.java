/*
 * Orders bookmark nodes for display. A fixed category rank is compared first: two specific GUIDs
 * come first, then folders, then everything else. Within a category, the field chosen by sortKey
 * decides the order. Callers choose the key when constructing the comparator and hand it to a
 * sort.
 */
package app.bookmark;

import java.util.Comparator;

// ソート用比較器
public final class BookmarkComparator implements Comparator {
	
	/**
	 * Selects the order within a category: 0 is sort order descending; 1 and 2 are title ascending
	 * and descending; 3 and 4 are URL; 5 and 6 are sequence number; any other value is sort order
	 * ascending.
	 */
	public final int sortKey;

	public BookmarkComparator(int sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		BookmarkNode bm1 = (BookmarkNode) lhs;
		BookmarkNode bm2 = (BookmarkNode) rhs;

		int category1 = BookmarkComparator.categoryOf(bm1);
		int category2 = BookmarkComparator.categoryOf(bm2);
		if (category1 != category2) {
			// Categories range from 1 to 4, so this subtraction cannot overflow. For example, a
			// folder (3) against an item (4) gives -1, so the folder sorts first.
			return category1 - category2;
		}

		// Missing values compare as 0 or ""; even keys above 0 sort descending
		switch (sortKey) {
		case 0: {
			Integer order1 = bm1.sortOrder == null ? 0 : bm1.sortOrder;
			Integer order2 = bm2.sortOrder == null ? 0 : bm2.sortOrder;
			return -order1.compareTo(order2);
		}
		case 1: {
			String title1 = bm1.title == null ? "" : bm1.title;
			String title2 = bm2.title == null ? "" : bm2.title;
			return title1.compareTo(title2);
		}
		case 2: {
			String title1 = bm1.title == null ? "" : bm1.title;
			String title2 = bm2.title == null ? "" : bm2.title;
			return -title1.compareTo(title2);
		}
		case 3: {
			String url1 = bm1.url == null ? "" : bm1.url;
			String url2 = bm2.url == null ? "" : bm2.url;
			return url1.compareTo(url2);
		}
		case 4: {
			String url1 = bm1.url == null ? "" : bm1.url;
			String url2 = bm2.url == null ? "" : bm2.url;
			return -url1.compareTo(url2);
		}
		case 5: {
			Long seq1 = bm1.sequenceNumber == null ? 0L : bm1.sequenceNumber;
			Long seq2 = bm2.sequenceNumber == null ? 0L : bm2.sequenceNumber;
			return seq1.compareTo(seq2);
		}
		case 6: {
			Long seq1 = bm1.sequenceNumber == null ? 0L : bm1.sequenceNumber;
			Long seq2 = bm2.sequenceNumber == null ? 0L : bm2.sequenceNumber;
			return -seq1.compareTo(seq2);
		}
		default: {
			Integer order1 = bm1.sortOrder == null ? 0 : bm1.sortOrder;
			Integer order2 = bm2.sortOrder == null ? 0 : bm2.sortOrder;
			return order1.compareTo(order2);
		}
		}
	}

	/**
	 * Ranks a node as 1 or 2 for the two fixed GUIDs, 3 for folders and 4 otherwise. A null uuid
	 * throws at the first equals call.
	 */
	public static int categoryOf(BookmarkNode bm) {
		String guid = bm.uuid;

		if (guid.equals("{00000000-0000-0000-1000-000000000003}")) {
			return 1;
		}
		if (guid.equals("{00000000-0000-0000-1000-000000000004}")) {
			return 2;
		}

		String type = bm.getTypeName();
		if (type.equals("folder")) {
			return 3;
		}

		return 4;
	}

}
