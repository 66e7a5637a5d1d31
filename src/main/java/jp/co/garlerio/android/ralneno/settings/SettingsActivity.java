/*
 * Top-level settings screen built from XML. onCreate attaches listeners to preferences found by
 * enum key name, and onResume re-evaluates state that can change while other screens are in front.
 * The search engine and skin preferences are kept in fields because onResume may remove them from
 * their categories, after which findPreference can no longer find them; the saved references let
 * them be added back. In restricted mode the screen closes before any preference is loaded.
 */
package jp.co.garlerio.android.ralneno.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.BrowserSettings;
import jp.co.garlerio.android.ralneno.FacebookAccount;
import jp.co.garlerio.android.ralneno.PreferenceBaseActivity;
import jp.co.garlerio.android.ralneno.PreferenceKey;
import jp.co.garlerio.android.ralneno.R;
import jp.co.garlerio.android.ralneno.passcode.PasscodeManager;
import jp.co.garlerio.android.ralneno.skin.SkinManager;
import passclient.api.account.session.PassAccount;

public class SettingsActivity extends PreferenceBaseActivity {
    private ListPreference searchEnginePreference;
    private ListPreference skinPreference;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 制限モードでは一切の設定を表示しない
        if (AppHelper.isRestricted()) {
            finish();
            return;
        }

        addPreferencesFromResource(R.xml.settings_activity);

        findPreference(PreferenceKey.PASS_ACCOUNT.name())
            .setOnPreferenceClickListener(new PassAccountClickListener(this));
        findPreference(PreferenceKey.PASS_SYNC.name())
            .setOnPreferenceClickListener(new PassSyncClickListener(this));
        findPreference(PreferenceKey.PASS_CONNECT.name())
            .setOnPreferenceClickListener(new PassConnectClickListener(this));

        findPreference(PreferenceKey.AUTO_FIT_PAGES.name())
            .setOnPreferenceChangeListener(new AutoFitPagesChangeListener(this));
        // In this class the enabled state is set only here, from FacebookAccount at creation; the
        // logout dialog preference disables itself after logging out.
        findPreference(PreferenceKey.FACEBOOK_LOGOUT.name())
            .setEnabled(FacebookAccount.isLoggedIn());
        findPreference(PreferenceKey.PRIVACY_ACCEPT_COOKIES.name())
            .setOnPreferenceChangeListener(new PrivacyCookiesChangeListener(this));
        findPreference(PreferenceKey.MANAGE_PAGE_VIEW_MODE.name())
            .setOnPreferenceClickListener(new ManagePageViewModeClickListener(this));
        findPreference(PreferenceKey.MANAGE_EXTENSIONS.name())
            .setOnPreferenceClickListener(new ManageExtensionsClickListener(this));

        findPreference(PreferenceKey.USAGE.name())
            .setOnPreferenceClickListener(new UsageClickListener(this));
        // These two keys come from SettingsKey, not PreferenceKey; only the constant's name is
        // used, so the XML keys must match those names.
        findPreference(SettingsKey.EULA.name())
            .setOnPreferenceClickListener(new EulaClickListener(this));
        findPreference(SettingsKey.ABOUT_RALNENO.name())
            .setOnPreferenceClickListener(new AboutClickListener(this));

        // Both are looked up here while they are still attached; later lookups would fail once
        // onResume has removed them.
        searchEnginePreference = (ListPreference) findPreference(PreferenceKey.DETAILS_SEARCH_ENGINE_SETTING.name());
        skinPreference = (ListPreference) findPreference(PreferenceKey.UI_CHANGE_SKIN.name());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();

        // ログイン状態によってパス連携等の項目の使用可否を切り替え
        findPreference(PreferenceKey.PASS_SYNC.name()).setEnabled(PassAccount.getInstance().isLoggedIn());
        // A logged-out account leaves both items visible but disabled.
        findPreference(PreferenceKey.PASS_CONNECT.name()).setEnabled(PassAccount.getInstance().isLoggedIn());

        // 検索エンジン設定の表示を切り替え
        PreferenceCategory detailsCategory =
                (PreferenceCategory) findPreference(PreferenceKey.CATEGORY_DETAILS.name());
        // This runs on every resume; PreferenceGroup ignores adding a preference it already holds
        // and removing one it lacks, so repeated calls change nothing unless the state changed.
        if (BrowserSettings.getInstance().shouldShowSearchEngine(searchEnginePreference)) {
            detailsCategory.addPreference(searchEnginePreference);
        } else {
            detailsCategory.removePreference(searchEnginePreference);
        }

        // パスコードの状態でスキン設定を切り替え
        PreferenceCategory uiCategory =
                (PreferenceCategory)findPreference(PreferenceKey.CATEGORY_UI.name());
        if (PasscodeManager.getInstance().isEnabled()) {
            uiCategory.addPreference(skinPreference);
            // The default is refreshed each time the item is shown, and it only matters when no
            // value has been stored yet.
            skinPreference.setDefaultValue(SkinManager.getInstance().getDefaultValue());
        } else {
            uiCategory.removePreference(skinPreference);
        }
    }
}
