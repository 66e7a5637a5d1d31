/*
 * Builds the action panel shown over the browser and wires each of its buttons to a listener
 * object that receives this activity. onCreate returns early when the app is exiting or the main
 * window had to be started; otherwise it reads two facts once: whether the active tab is locked,
 * and whether the pass account is logged in with the connect setting turned on. Share, later, save
 * and phone are enabled only when the feature is on and the tab is unlocked. Bookmark, intent,
 * user agent and page search need only an unlocked tab. The bookmark icon is filled in later from
 * a database lookup on the tab's URL.
 */
package jp.co.garlerio.android.ralneno.connect;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import app.account.PassAccountState;
import app.actionable.ViewInflater;
import app.bookmark.AppDatabases;
import app.bookmark.QueryCallable;
import app.browser2.AppSettings;
import app.browser2.BaseActivity;
import app.util.AppInfo;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;

public class ActionPanelActivity extends BaseActivity {

    boolean closed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app is exiting, or the browser window is missing (it is started instead), finish
        // before inflating so no view or tab state is touched.
        if (appState.exiting || appState.startMainIfMissing()) {
            finish();
            return;
        }

        // タブがロックされているか
        final Tab tab = TabManager.instance.getActiveTab();
        // Read once at creation, so if the tab's lock state changes while the panel is open, the
        // enabled state of the buttons is not refreshed.
        final boolean tabLocked = tab.locked;

        // Connect機能が有効か
        boolean hasConnectFeature =
            // 接続済みか チェック
            PassAccountState.account.isLoggedIn() &&
            // Connect機能が有効か チェック
            AppSettings.instance.passConnectEnabled.get();


        // ダイアログの外部をクリックしたら閉じる

        setContentView(R.layout.action_panel_activity);

        findViewById(R.id.root_frame).setOnClickListener(new ActionPanelOutsideClickListener(this));

        // ダイアログ内部のクリックは吸収
        findViewById(R.id.panel).setClickable(true);

        findViewById(R.id.web_search_button).setOnClickListener(new WebSearchClickListener(this));
        findViewById(R.id.setting_button).setOnClickListener(new SettingClickListener(this));
        findViewById(R.id.download_button).setOnClickListener(new DownloadClickListener(this));
        findViewById(R.id.exit_button).setOnClickListener(new ExitClickListener(this));


        ImageView imageButton;

        imageButton = (ImageView)findViewById(R.id.share_button);
        imageButton.setEnabled(hasConnectFeature && !tabLocked);
        imageButton.setOnClickListener(new ShareClickListener(this));

        imageButton = (ImageView)findViewById(R.id.later_button);
        imageButton.setEnabled(hasConnectFeature && !tabLocked);
        imageButton.setOnClickListener(new LaterClickListener(this));
        imageButton.setOnLongClickListener(new LaterLongClickListener(this));

        imageButton = (ImageView)findViewById(R.id.save_button);
        imageButton.setEnabled(hasConnectFeature && !tabLocked);
        imageButton.setOnClickListener(new SaveClickListener(this));
        imageButton.setOnLongClickListener(new SaveLongClickListener(this));

        imageButton = (ImageView)findViewById(R.id.phone_button);
        // Phone and connect are exclusive: with the feature on, phone is visible and connect is
        // gone, and with it off it is the other way round.
        imageButton.setVisibility(hasConnectFeature ? View.VISIBLE : View.GONE);
        imageButton.setEnabled(hasConnectFeature && !tabLocked);
        imageButton.setOnClickListener(new PhoneClickListener(this));

        imageButton = (ImageView)findViewById(R.id.connect_button);
        imageButton.setVisibility(!hasConnectFeature ? View.VISIBLE : View.GONE);
        // Unlike its neighbours, connect never has its enabled state set here, so it stays
        // clickable on a locked tab.
        imageButton.setOnClickListener(new ConnectClickListener(this));

        imageButton = (ImageView)findViewById(R.id.bookmark_button);
        // The icon shows whether the current tab's URL already has a bookmark; the lookup answers
        // later, and until then it shows none.
        imageButton.setImageResource(R.drawable.ic_btn_actionpanel_bookmarkoff);
        // The query is submitted to the database's executor, and BookmarkIconCallback gets the
        // result together with the button whose icon it should change.
        AppDatabases.database.executor.submit(new QueryCallable(AppDatabases.database, tab.content.url, 3))
            .then(new BookmarkIconCallback(imageButton));
        imageButton.setEnabled(!tabLocked);
        imageButton.setOnClickListener(new BookmarkClickListener(this));
        imageButton.setOnLongClickListener(new BookmarkLongClickListener(this));

        imageButton = (ImageView)findViewById(R.id.intent_button);
        imageButton.setEnabled(!tabLocked);
        imageButton.setOnClickListener(new IntentClickListener(this));

        imageButton = (ImageView)findViewById(R.id.ua_button);
        imageButton.setEnabled(!tabLocked);
        // The icon shows whether the current tab's page uses the desktop user agent.
        final WebView webView = ViewInflater.currentWebView();
        // With no current WebView the smartphone icon is chosen; otherwise the desktop icon
        // appears only when the user agent string equals the desktop one exactly.
        imageButton.setImageResource(webView != null && webView.getSettings().getUserAgentString().equals(AppInfo.getDesktopUserAgent())
            ? R.drawable.ic_ua_pc_24dp : R.drawable.ic_ua_smartphone_24dp);
        imageButton.setOnClickListener(new UserAgentClickListener(this));
        imageButton.setOnLongClickListener(new UserAgentLongClickListener(this));

        imageButton = (ImageView)findViewById(R.id.page_search_button);
        imageButton.setEnabled(!tabLocked);
        imageButton.setOnClickListener(new PageSearchClickListener(this));
    }

}
