package app.account;

import app.net.HttpRequest;
import app.net.StreamBody;
import app.util.AppInfo;
import app.util.BasePreference;
import app.util.RequestParams;
import app.util.SharedInstances;
import app.util.StringPreference;
import app.util.ViewUtils;
import app.widget.AppUiHelper;

/**
 * The pass account of this install: the username and the plain password while logged in, both null
 * otherwise, and the calls to the account and bookmark sync server.
 */
public final class PassAccount {
    public String username;
    public String password;

    /**
     * Reads the stored login: PASS_USERNAME, and PASS_PASSWORD decrypted with AppInfo.decryptAes.
     */
    public PassAccount() {
        AppUiHelper prefs = SharedInstances.instance;
        this.username = ((StringPreference) prefs.flags).get();
        BasePreference passwordPref = (BasePreference) prefs.builder;
        String stored = passwordPref.preferences.getString(passwordPref.key, null);
        this.password = stored == null ? null : AppInfo.decryptAes(stored, null);
    }

    public final boolean isLoggedIn() {
        return this.username != null && this.password != null;
    }

    /**
     * POSTs params form-encoded to url and waits for the answer; call it off the main thread.
     */
    public static PassResponse post(String url, RequestParams params) {
        StreamBody body = new StreamBody(params);
        body.setStringBody("application/x-www-form-urlencoded");
        HttpRequest request = new HttpRequest(url);
        request.entity = body;
        return new PassResponse(ViewUtils.execute(request, AppInfo.getUserAgentWithRalneno()));
    }

    /**
     * The username and password of this account plus installId, the sync session's key.
     */
    private RequestParams sessionParams(String installId) {
        RequestParams params = new RequestParams();
        params.put("username", this.username);
        params.put("pass", this.password);
        params.put("install_id", installId);
        return params;
    }

    /**
     * Opens the sync session of installId; the server holds other installs' uploads until the put or endSync.
     */
    public final PassResponse beginSync(String installId) {
        return post("https://api.bookmark-sync.example/sync/begin/", sessionParams(installId));
    }

    /**
     * Uploads the bookmarks JSON; the answer holds the new bookmarks_hash.
     */
    public final PassResponse putBookmarks(String installId, String bookmarks) {
        RequestParams params = sessionParams(installId);
        params.put("bookmarks", bookmarks);
        return post("https://api.bookmark-sync.example/sync/put/", params);
    }

    public final PassResponse endSync(String installId) {
        return post("https://api.bookmark-sync.example/sync/end/", sessionParams(installId));
    }
}
