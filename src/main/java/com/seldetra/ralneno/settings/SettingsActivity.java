/*
 * Hosts every settings screen. onCreate builds either a two-pane tablet layout, with the root list
 * beside a user interface pane, or a single pane that shows the root list or a section requested
 * through startSettings. Row clicks reach showPane through listeners. showPane hides the pane
 * tagged FRAGMENT_TAG, adds the new pane under the same tag and records the change on the back
 * stack, so the back and home buttons pop panes before they leave the activity. Pane fragments
 * keep the title in step through replaceTitle: they save the old title when they set their own and
 * pass it back to restore it.
 */
package com.seldetra.ralneno.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.account.PassAccountState;
import app.actionable.CustomButtonListFragment;
import app.actionable.CustomPanelFragment;
import app.autofill.AutofillConfigFragment;
import app.autofill.AutofillManageFragment;
import app.backup.BackupSettingsFragment;
import app.browser.RuleEditFragment;
import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.browser2.BaseActivity;
import app.browser2.OptionsFragment;
import app.browser2.PreferenceDialogHost;
import app.settings.PreferenceDialog;
import app.browser2.SettingsFragment;
import app.extensions.ManageExtensionsFragment;
import app.feed.TopicsSettingsFragment;
import gesture.GesturesSettings;
import app.pass.ui.PassAccountFragment;
import app.pass.ui.PassLoginFragment;
import app.pass.ui.SyncSettingsFragment;
import app.settings2.PreferencesHolder;
import app.settings2.SettingsCategory;
import ui.UiFragment;
import app.util.AppInfo;
import app.util.AppUtils;

import com.seldetra.ralneno.CustomDialogPreference;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import jp.co.garlerio.android.ralneno.R;

/**
 * This activity displays all settings.
 * Contents are displayed as multiple panes on tablets and as a single pane on other devices.
 */
public class SettingsActivity extends BaseActivity {
   public static final int NO_FLAG = 0;

   /** Title of sub pane on tablet screen, null on other screens */
   public TextView subPaneText;

   /**
    * Start this activity to the settings section specified by the key.
    * @param section section to display as initial pane of activity
    */
   public static void startSettings(SettingsCategory section) {
      // The top page from appState is both the Intent's context and the activity that starts
      // settings, so it is dereferenced twice and must be present.
      NavigationManager state = appState;
      Intent intent = new Intent(state.getTopPage(), SettingsActivity.class);
      // The section travels as a Serializable extra under KEY_PANE, which onCreate reads back.
      intent.putExtra("KEY_PANE", section);
      state.getTopPage().startActivity(intent);
   }

   @Override
   public final void onCreate(Bundle savedState) {
      super.onCreate(savedState);

      // When startMainIfMissing returns true, this activity finishes at once and builds no panes.
      if (appState.startMainIfMissing()) {
         finish();
         return;
      }

      Fragment section;
      // A launch without a KEY_PANE extra leaves section null. So does a constant whose ordinal
      // has no case in createSubPane.
      SettingsCategory sectionName = (SettingsCategory)getIntent().getSerializableExtra("KEY_PANE");
      if (sectionName != null) {
         section = createSubPane(sectionName);
      } else {
         section = null;
      }

      // The two-pane layout is used only on a tablet with no requested section. A requested
      // section always opens single-pane, even on a tablet.
      if (AppInfo.isTablet() && section == null) {
         setContentView(R.layout.settings_activity_tablet);

         AppUtils.applySurfaceColor(this, null);

         // Only this layout has the sub pane header, so subPaneText stays null in every
         // single-pane launch and replaceTitle falls back to the action bar.
         subPaneText = (TextView) findViewById(R.id.sub_pane_text);

         FragmentManager manager = getSupportFragmentManager();
         FragmentTransaction transaction = manager.beginTransaction();
         // The root list gets no tag, so showPane never finds or hides it. Only the sub pane
         // carries FRAGMENT_TAG.
         transaction.replace(R.id.primary_pane, new RootSettingsFragment(), null);
         // The user interface pane is the first sub pane, and its tag makes the first showPane
         // call hide it.
         transaction.replace(R.id.sub_pane, new UserInterfaceFragment(), "FRAGMENT_TAG");
         transaction.commit();
      } else {
         setContentView(R.layout.settings_activity);

         AppUtils.applySurfaceColor(this, null);

         if (section == null) {
            section = new RootSettingsFragment();
         }
         // All launch extras, KEY_PANE included, become the pane's arguments. In the custom panel
         // case this replaces the arguments createSubPane set from the same intent's extras.
         section.setArguments(getIntent().getExtras());

         FragmentManager manager = getSupportFragmentManager();
         FragmentTransaction transaction = manager.beginTransaction();
         // Tagged FRAGMENT_TAG so that the first showPane call hides this pane.
         transaction.replace(R.id.settings_content, section, "FRAGMENT_TAG");
         transaction.commit();
      }
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      // Home first tries to pop one pane and consumes the event if that works. For example, with
      // the root list and then a text size pane open, home returns to the root list and returns
      // true. An empty back stack, or any other item, goes to the base class.
      if (itemId != android.R.id.home || !getSupportFragmentManager().popBackStackImmediate()) {
         return super.onOptionsItemSelected(item);
      } else {
         return true;
      }
   }

   @Override
   public final void onBackPressed() {
      // Back likewise pops one pane at a time and leaves the activity only once the back stack is
      // empty.
      if (!getSupportFragmentManager().popBackStackImmediate()) {
         super.onBackPressed();
      }
   }

   /**
    * Replace title text with given value.
    * @return old title
    */
   public final CharSequence replaceTitle(CharSequence newTitle) {
      // In the two-pane layout the sub pane header takes the title and the action bar is left
      // alone. Otherwise the action bar takes it. With no action bar nothing changes and null is
      // returned, and a later restore passes that null straight back.
      if (subPaneText == null) {
         if (getSupportActionBar() != null) {
            CharSequence oldTitle = getSupportActionBar().getTitle();
            getSupportActionBar().setTitle(newTitle);
            return oldTitle;
         } else {
            return null;
         }
      } else {
         CharSequence oldTitle = subPaneText.getText();
         subPaneText.setText(newTitle);
         return oldTitle;
      }
   }

   /**
    * Create sub pane fragment which corresponds to {@code section}
    * @param section section to display
    */
   private Fragment createSubPane(SettingsCategory section) {
      // The mapping follows the enum's declaration order, so reordering or inserting
      // SettingsCategory constants changes which pane opens. Ordinals past 12 return null.
      switch (section.ordinal()) {
         case 0:
            return new PassLoginFragment();
         case 1:
            return new PassAccountFragment();
         case 2:
            return new SyncSettingsFragment();
         case 3:
            return new ManageExtensionsFragment();
         case 4:
            return new BackupSettingsFragment();
         case 5:
            return new GesturesSettings();
         case 6:
            return new CustomButtonListFragment();
         case 7:
            Fragment panelsFragment = new CustomPanelFragment();
            panelsFragment.setArguments(getIntent().getExtras());
            return panelsFragment;
         case 8:
            return new UiFragment();
         case 9:
            return new TopicsSettingsFragment();
         case 10:
            return new AutofillManageFragment();
         case 11:
            return new AutofillConfigFragment();
         case 12:
            return new RuleEditFragment();
      }
      return null;
   }

   /**
    * Replace this pane with designated one and add the change to the back stack.
    * On devices other than a tablet, only one pane is displayed in this activity.
    */
   public final void showPane(Fragment fragment) {
      int container;
      if (AppInfo.isTablet()) {
         // On a tablet the sub pane is used only if the two-pane layout was inflated. A tablet
         // opened on a single section has only settings_content.
         container = findViewById(R.id.sub_pane) != null ? R.id.sub_pane : R.id.settings_content;
      } else {
         container = R.id.settings_content;
      }

      // The pane holding FRAGMENT_TAG is hidden rather than removed, so popping this back stack
      // entry undoes both the hide and the add and shows it again.
      Fragment oldChild = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
      FragmentManager manager = getSupportFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction();
      if (oldChild != null) {
         // Hide the current pane
         FragmentManager oldManager = oldChild.isAdded() ? oldChild.getParentFragmentManager() : null;
         if (oldManager != null && oldManager != manager) {
            throw new IllegalStateException("Cannot hide Fragment attached to a different FragmentManager. Fragment "
                  + oldChild.toString() + " is already attached to a FragmentManager.");
         }
         transaction.hide(oldChild);
      }
      // The new pane takes over FRAGMENT_TAG, so the next showPane hides it in turn and the hidden
      // panes stack up on the back stack in order.
      transaction.add(container, fragment, "FRAGMENT_TAG");
      // Add to back stack
      if (!transaction.isAddToBackStackAllowed()) {
         throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
      }
      transaction.addToBackStack(null);
      // Committing with state loss allowed lets a call made after the activity saved its state
      // still go through, at the cost that the change can be missing when that state is restored.
      transaction.commitAllowingStateLoss();
   }

   /**
    * This fragment displays user interface settings.
    */
   public static class UserInterfaceFragment extends BaseSettingsFragment {
      @Override
      public final int getTitleRes() {
         return R.string.user_interface;
      }

      @Override
      public final void s(Bundle savedInstanceState) {
         super.s(savedInstanceState);
         W(R.xml.settings_ui_fragment);

         // Before KitKat the full screen navigation bar and orientation rows are removed from the
         // screen. Before Android 10 the dark theme row is removed as well.
         if (!AppUtils.isKitKatOrLater()) {
            Preference hideNavBar = X("SHOW_NAVIGATION_BAR_IN_FULLSCREEN");
            getPreferenceScreen().removePreference(hideNavBar);
            Preference lockOrientation = X("ADJUST_SCREEN_ORIENTATION_WITH_FULL_SCREEN_VIDEO");
            getPreferenceScreen().removePreference(lockOrientation);
         }

         if (!AppUtils.isAndroid10OrLater()) {
            Preference themePref = X("DARK_THEME_SETTING");
            getPreferenceScreen().removePreference(themePref);
         }
      }
   }

   public static class OthersFragment extends BaseSettingsFragment {
      @Override
      public final int getTitleRes() {
         return R.string.others;
      }

      @Override
      public final void s(Bundle savedInstanceState) {
         super.s(savedInstanceState);
         W(R.xml.settings_others_fragment);

         // The search suggestions row gets entries and a default that depend on locale. Entry and
         // value arrays are index-aligned, so entry i selects value i.
         ListPreference searchSuggestions = (ListPreference) X("DETAILS_SEARCH_ENGINE_SETTING");

         boolean isJapaneseLocale = AppUtils.isJapaneseLocale();
         String defaultUrl = "https://m.baidu.com/s?word=%1$s";
         // In a Japanese locale the row is removed unless AppInfo.isSpecialBuild is true, and the
         // method returns before any default is set.
         if (isJapaneseLocale) {
            if (!AppInfo.isSpecialBuild()) {
               getPreferenceScreen().removePreference(searchSuggestions);
               return;
            }
            searchSuggestions.setEntries(new String[]{
               AppInfo.appContext.getString(R.string.ralneno_start),
               AppInfo.appContext.getString(R.string.yahoo_japan),
               AppInfo.appContext.getString(R.string.google),
               AppInfo.appContext.getString(R.string.bing),
               AppInfo.appContext.getString(R.string.duckduckgo)});
            // Each value holds a %1$s positional format slot and follows the same order as the
            // entry labels above.
            searchSuggestions.setEntryValues(new String[]{
                 "https://search.example/search/mobile-android.php?eng=ss&q=%1$s",
                  "https://search.yahoo.co.jp/search?ei=UTF-8&fr=slm-and&p=%1$s",
                  "https://www.google.co.jp/m?q=%1$s",
                  "https://www.bing.com/search?q=%1$s",
                  "https://duckduckgo.com/?q=%1$s"
            });
         } else {
            searchSuggestions.setEntries(new String[]{
               AppInfo.appContext.getString(R.string.google),
               AppInfo.appContext.getString(R.string.bing),
               AppInfo.appContext.getString(R.string.baidu),
               AppInfo.appContext.getString(R.string.duckduckgo)});
            searchSuggestions.setEntryValues(new String[]{"https://www.google.com/m?q=%1$s", "https://www.bing.com/search?q=%1$s", "https://m.baidu.com/s?word=%1$s", "https://duckduckgo.com/?q=%1$s"});
         }

         // The default is the first Japanese value for a Japanese locale and the google.com value
         // for any other locale except Locale.CHINA. Locale.CHINA keeps the baidu URL set at the
         // start, so a non-Japanese locale equal to Locale.CHINA defaults to baidu.
         if (AppUtils.isJapaneseLocale()) {
            defaultUrl = "https://search.example/search/mobile-android.php?eng=ss&q=%1$s";
         } else if (!Locale.getDefault().equals(Locale.CHINA)) {
            defaultUrl = "https://www.google.com/m?q=%1$s";
         }
         searchSuggestions.setDefaultValue(defaultUrl);
      }
   }

   public static class BookmarksFragment extends BaseSettingsFragment {
      @Override
      public final int getTitleRes() {
         return R.string.bookmarks;
      }

      @Override
      public final void s(Bundle savedInstanceState) {
         super.s(savedInstanceState);
         W(R.xml.settings_bookmark_fragment);
      }
   }

   public static class PrivacySecurityFragment extends BaseSettingsFragment {
      @Override
      public final int getTitleRes() {
         return R.string.privacy_and_security;
      }

      @Override
      public final void s(Bundle savedInstanceState) {
         super.s(savedInstanceState);
         W(R.xml.settings_security_fragment);

         // Third party cookie blocking is offered only on Lollipop and later, where it gets a
         // DelayedSettingChangeListener. On earlier versions the row is removed, and a null lookup
         // skips both branches.
         X("PRIVACY_ACCEPT_COOKIES").setOnPreferenceChangeListener(new CookieAcceptChangeListener());
         Preference blockThirdPartyCookiePref = X("PRIVACY_BLOCK_THIRD_PARTY_COOKIES");
         if (blockThirdPartyCookiePref != null) {
            if (AppUtils.isLollipopOrLater()) {
               blockThirdPartyCookiePref.setOnPreferenceChangeListener(new DelayedSettingChangeListener());
            } else {
               getPreferenceScreen().removePreference(blockThirdPartyCookiePref);
            }
         }
      }
   }

   public static class DownloadFragment extends BaseSettingsFragment {
      @Override
      public final int getTitleRes() {
         return R.string.download;
      }

      @Override
      public final void s(Bundle savedInstanceState) {
         super.s(savedInstanceState);
         W(R.xml.settings_download_fragment);
      }
   }

   public static class PageContentFragment extends BaseSettingsFragment {
      /**
       * Enable or disable multiple window support of the web view of every open tab.
       */
      public static void applyMultipleWindows(PageContentFragment fragment, boolean enabled) {
         // Tabs whose content has no TabView are skipped, and a null groups list changes nothing.
         ArrayList groups = TabManager.instance.groups;
         if (groups != null) {
            int size = groups.size();
            for (int i = 0; i < size; i++) {
               Iterator iterator = ((TabGroup) groups.get(i)).tabs.iterator();
               while (iterator.hasNext()) {
                  TabView tabView = ((Tab) iterator.next()).content.holder;
                  if (tabView != null) {
                     tabView.webView.getSettings().setSupportMultipleWindows(enabled);
                  }
               }
            }
         }
      }

      @Override
      public final int getTitleRes() {
         return R.string.page_content;
      }

      @Override
      public final void s(Bundle savedInstanceState) {
         super.s(savedInstanceState);
         W(R.xml.settings_page_fragment);

         X("AUTO_FIT_PAGES").setOnPreferenceChangeListener(new TabSettingsChangeListener());
         // Below API 31 the row for opening HTTP links in supported apps is removed.
         if (Build.VERSION.SDK_INT < 31) {
            Preference openInApps = X("OPEN_HTTP_LINKS_IN_SUPPORTED_APPS");
            getPreferenceScreen().removePreference(openInApps);
         }
         ((SwitchPreferenceCompat) X("OFFLINE_TAB")).setChecked(AppSettings.instance.offlineTab.get());
         // This switch has both a change listener and a click listener, and each of them is given
         // this fragment.
         SwitchPreferenceCompat sameTabPref = (SwitchPreferenceCompat) X("ALWAYS_OPEN_IN_SAME_TAB");
         sameTabPref.setOnPreferenceChangeListener(new DesktopModeChangeListener(this));
         sameTabPref.setOnPreferenceClickListener(new CookieWarningClickListener(this, sameTabPref));
      }
   }

   public static class TabSettingsFragment extends BaseSettingsFragment {
      @Override
      public final int getTitleRes() {
         return R.string.tab;
      }

      @Override
      public final void s(Bundle savedInstanceState) {
         super.s(savedInstanceState);
         W(R.xml.settings_tab_fragment);
      }
   }

   /**
    * Base class of the preference panes of this activity.
    * Shows the pane's title while the pane is started.
    */
   public static abstract class BaseSettingsFragment extends SettingsFragment {
      /** Title before fragment displayed. Restored when this fragment stops. */
      public CharSequence title;

      public abstract int getTitleRes();

      @Override
      public final void F() {
         super.F();
         SettingsActivity activity = (SettingsActivity)h();
         // The title that replaceTitle returns is kept in title, and G hands it back to
         // replaceTitle after the superclass call.
         title = activity.replaceTitle(AppInfo.appContext.getString(getTitleRes()));
      }

      @Override
      public final void G() {
         super.G();
         SettingsActivity activity = (SettingsActivity)h();
         activity.replaceTitle(title);
      }
      @Override
      public final void Y(DialogPreference preference) {
         // ListPreference is tested first, so list dialogs use PreferenceDialog, which receives
         // only the preference key and has this fragment as its target. CustomDialogPreference
         // subclasses such as SimpleSliderPreference go to PreferenceDialogHost. Every other
         // dialog preference falls through to the superclass.
         if (preference instanceof ListPreference) {
            PreferenceDialog dialog = new PreferenceDialog();
            Bundle arg = new Bundle(1);
            arg.putString("key", preference.getKey());
            dialog.setArguments(arg);
            dialog.setTargetFragment(this, 0);
            dialog.show(l(), null);
         } else if (preference instanceof CustomDialogPreference) {
            PreferenceDialogHost dialog = new PreferenceDialogHost((CustomDialogPreference) preference);
            dialog.setTargetFragment(this, 0);
            dialog.show(l(), null);
         } else {
            super.Y(preference);
         }
      }
   }

   /**
    * Root setting page fragment
    */
   public static class RootSettingsFragment extends BaseSettingsFragment {
      @Override
      public final int getTitleRes() {
         return R.string.settings;
      }

      @Override
      public final void s(Bundle savedInstanceState) {
         super.s(savedInstanceState);
         W(R.xml.settings_fragment);

         // Each row key gets its own listener instance that holds this fragment, and each listener
         // class defines what its row opens. PageZoomPreferenceListener and
         // TextSizePreferenceListener, for example, cast the fragment's h() result to
         // SettingsActivity and call showPane.
         X("UI").setOnPreferenceClickListener(new PrivacyDetailClickListener(this));
         X("TAB").setOnPreferenceClickListener(new AboutFragmentClickListener(this));
         X("GESTURE").setOnPreferenceClickListener(new GesturesSettingsClickListener(this));
         X("CUSTOM_BUTTONS").setOnPreferenceClickListener(new CustomButtonsClickListener(this));
         X("PAGE_CONTENT").setOnPreferenceClickListener(new PageContentClickListener(this));
         X("TEXT_SIZE").setOnPreferenceClickListener(new TextSizePreferenceListener(this));
         X("PAGE_ZOOM").setOnPreferenceClickListener(new PageZoomPreferenceListener(this));
         X("AD_BLOCK").setOnPreferenceClickListener(new EditorFragmentClickListener(this));
         X("MANAGE_PAGE_VIEW_MODE").setOnPreferenceClickListener(new BrowserFragmentClickListener(this));
         X("DOWNLOAD").setOnPreferenceClickListener(new SettingsFragmentClickListener(this));
         X("SECURITY").setOnPreferenceClickListener(new HistoryFragmentClickListener(this));
         X("AUTOFILL").setOnPreferenceClickListener(new BookmarkFragmentClickListener(this));
         X("BOOKMARK").setOnPreferenceClickListener(new PrivacyFragmentClickListener(this));
         X("PASS_ACCOUNT").setOnPreferenceClickListener(new AdvancedFragmentClickListener(this));
         X("PASS_SYNC").setOnPreferenceClickListener(new ContentFragmentClickListener(this));
         X("MANAGE_EXTENSIONS").setOnPreferenceClickListener(new SearchFragmentClickListener(this));
         X("OTHERS").setOnPreferenceClickListener(new ThemeFragmentClickListener(this));
         X("BACKUP").setOnPreferenceClickListener(new ToolbarFragmentClickListener(this));
         X("USAGE").setOnPreferenceClickListener(new UsageGuideClickListener(this));
         X("REPORT_A_PROBLEM").setOnPreferenceClickListener(new ReportProblemClickListener(this));
         X("EULA").setOnPreferenceClickListener(new EulaClickListener(this));
         X("PRIVACY_POLICY").setOnPreferenceClickListener(new PrivacyPolicyClickListener(this));
         X("ABOUT_RALNENO").setOnPreferenceClickListener(new LicenseFragmentClickListener(this));
      }

      @Override
      public final void z(boolean hidden) {
         // Only a false hidden flag triggers the refresh. A true flag does nothing.
         if (!hidden) {
            updatePassSummary();
         }
      }

      /**
       * Refresh the pass sync and website settings preferences.
       * Website settings are updated once the stored geolocation origins are known.
       */
      private void updatePassSummary() {
         // Sync is enabled only while the pass account reports a login.
         X("PASS_SYNC").setEnabled(PassAccountState.account.isLoggedIn());
         final Preference websiteSettings = X("WEBSITE_SETTINGS");
         GeolocationPermissions permission = GeolocationPermissions.getInstance();
         // The row is disabled before the query, so it stays off until SiteDataCallback handles
         // the origins. If no GeolocationPermissions instance comes back, it stays off until the
         // next refresh.
         websiteSettings.setEnabled(false);
         if (permission != null) {
            permission.getOrigins(new SiteDataCallback(this, websiteSettings));
         }
      }

      @Override
      public final void D() {
         super.D();
         // D runs the same refresh after its superclass call, so the rows do not depend only on
         // the hidden flag changing.
         updatePassSummary();
      }

      @Override
      public final void B() {
         super.B();
         // Marks the settings as changed every time this callback runs, so the browser's
         // settings-changed callbacks run now or when MainActivity is next in the foreground.
         PreferencesHolder.preferences.runPendingCallbacks();
      }
   }

   /**
    * Base class of the non-preference panes of this activity.
    * Shows the pane's title while the pane is started.
    */
   public abstract static class SettingsPaneFragment extends OptionsFragment {
      /** Title before fragment displayed. Restored when this fragment stops. */
      public CharSequence title;

      @Override
      public final void F() {
         super.F();
         SettingsActivity activity = (SettingsActivity)h();
         // Same title swap as BaseSettingsFragment, used by panes built on OptionsFragment such as
         // AboutFragment.
         title = activity.replaceTitle(AppInfo.appContext.getString(getTitleRes()));
      }

      @Override
      public final void G() {
         super.G();
         SettingsActivity activity = (SettingsActivity)h();
         activity.replaceTitle(title);
      }

      public abstract int getTitleRes();
   }
}
