package jp.co.garlerio.android.ralneno.passcode;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;

import app.account.PassAccount;
import app.account.PassResponse;
import app.browser2.AppSettings;
import app.json.JsonArray;
import app.util.RequestParams;
import app.util.ViewUtils;
import app.util.WorkerExecutor;

/**
 * Passcodes handed out by the vendor: the server checks a passcode and answers the names of the
 * features it unlocks, {"features":[name,...]}, or {"error":...} for a passcode it refuses. The
 * names unlocked so far are kept in the preference PASSCODE_FEATURES, one a line.
 */
public final class PasscodeManager {
    static final String SERVER = "https://api.passcode.example/passcode/authenticate/";
    static final String FEATURES_KEY = "PASSCODE_FEATURES";

    private static PasscodeManager instance;

    final SharedPreferences preferences = AppSettings.instance.preferences;

    public static synchronized PasscodeManager getInstance() {
        if (instance == null) {
            instance = new PasscodeManager();
        }
        return instance;
    }

    /** The names of the unlocked features, in the order they were unlocked; empty for none. */
    public String[] getFeatures() {
        final String stored = preferences.getString(FEATURES_KEY, "");
        return stored.isEmpty() ? new String[0] : stored.split("\n");
    }

    /**
     * Has the server check passcode in the background. The features an accepted passcode unlocks
     * are added to the stored ones; callback then gets whether the passcode was accepted.
     */
    public void authenticate(final String passcode, final AuthenticationCallback callback) {
        WorkerExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                final RequestParams params = new RequestParams();
                params.put("passcode", passcode);
                final PassResponse response = PassAccount.post(SERVER, params);
                if (response.message == null) {
                    final LinkedHashSet<String> features = new LinkedHashSet<String>(Arrays.asList(getFeatures()));
                    final JsonArray unlocked = ViewUtils.getArray(response.json, "features");
                    for (int i = 0; unlocked != null && i < unlocked.elements.size(); i++) {
                        final String name = ViewUtils.getString(unlocked, i);
                        if (!TextUtils.isEmpty(name)) {
                            features.add(name);
                        }
                    }
                    preferences.edit().putString(FEATURES_KEY, TextUtils.join("\n", features)).apply();
                }
                callback.onResult(response.message == null);
            }
        });
    }
}
