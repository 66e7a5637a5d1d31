/*
 * Exposes one BookmarkItem built when this class is initialized.
 */
package app.ui;

public abstract class SharedHolder {

    public static final BookmarkItem shared = new BookmarkItem();
}
