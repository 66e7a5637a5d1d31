/*
 * Holds a URL pattern split into scheme, authority and rest. The parts are kept both as strings in
 * a JSON settings object and as three compiled regex Patterns plus a joined template string. Both
 * constructors end in rebuild, which is also how the parts change later. rebuild does not touch
 * settings, so callers update those separately, as LayoutUpdateTask does.
 */
package app.autofill;

import app.browser2.NavigationManager;
import app.json.JsonArray;
import app.json.JsonObject;
import app.util.AppInfo;
import app.util.ViewUtils;

import java.util.regex.Pattern;

public final class UrlTemplate {
    public static final NavigationManager navigationManager = NavigationManager.INSTANCE;
    public Pattern schemePattern;
    public Pattern authorityPattern;
    public Pattern restPattern;
    public String template;
    public final JsonObject settings;

    public UrlTemplate(String scheme, String authority, String rest, JsonArray entries) {
        // Each entry's stored value is replaced by its encrypted form before the array is put into
        // settings. entries must not be null.
        for (int i = 0; i < entries.elements.size(); i++) {
            JsonObject entry = ViewUtils.getObject(entries, i);
            entry.putString("value", AppInfo.encryptAes(ViewUtils.getString(entry, "value", null), AutofillRegistry.instance.hash));
        }
        settings = new JsonObject();
        settings.putString("url_scheme", scheme);
        settings.putString("url_authority", authority);
        settings.putString("url_rest", rest);
        settings.put("entries", entries);
        rebuild(scheme, authority, rest);
    }

    public UrlTemplate(JsonObject json) {
        settings = json;
        // A missing part defaults to an empty string.
        rebuild(ViewUtils.getString(json, "url_scheme", ""), ViewUtils.getString(json, "url_authority", ""), ViewUtils.getString(json, "url_rest", ""));
    }

    public final void rebuild(String scheme, String authority, String rest) {
        template = scheme + "://" + authority + "/" + rest;
        schemePattern = Pattern.compile(escapeForRegex(scheme));
        authorityPattern = Pattern.compile(escapeForRegex(authority));
        restPattern = Pattern.compile(escapeForRegex(rest));
    }

    /**
     * Escapes regex metacharacters; '*' becomes a wildcard matching any text.
     */
    public static String escapeForRegex(String src) {
        StringBuilder sb = new StringBuilder(src.length());
        for (int i = 0, n = src.length(); i < n; i++) {
            char c = src.charAt(i);
            // Listed metacharacters get a backslash and every other character is copied as is, so
            // a+b* becomes a\+b.*.
            if (c == '$' || c == '(' || c == ')' || c == '.' || c == '?' ||
                    c == '[' || c == '\\' || c == ']' || c == '^' || c == '{' || c == '|' ||
                    c == '}' || c == '+') {
                sb.append("\\");
            } else if (c == '*') {
                sb.append(".*");
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
