/*
 * Ways a rule's URL is matched. BY_CUSTOM comes last, and the rule editor relies on that order.
 */
package app.browser;

public enum UrlMatchType {
    BY_URL,
    BY_DOMAIN,
    BY_SUBDOMAIN,
    BY_CUSTOM;

    UrlMatchType() {
    }
}
