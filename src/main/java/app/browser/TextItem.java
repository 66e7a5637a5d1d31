/*
 * Supplies a fixed user agent: the text given at construction, unchanged.
 */
package app.browser;

public final class TextItem extends ViewUtils {
    public final String text;

    public TextItem(String str) {
        this.text = str;
    }

    @Override // app.browser.ViewUtils
    public final String getUserAgent() {
        return this.text;
    }
}
