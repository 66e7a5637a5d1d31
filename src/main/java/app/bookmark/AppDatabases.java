/*
 * Holds the single shared bookmark repository used across the package.
 */
package app.bookmark;

public abstract class AppDatabases {
	
	public final static BookmarkRepository database = new BookmarkRepository();

}
