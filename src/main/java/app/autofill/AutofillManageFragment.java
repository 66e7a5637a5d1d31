/*
 * Settings pane that lists autofill configurations from AutofillRegistry.instance and offers a
 * menu to configure the active page or to turn saving of form data and passwords on and off.
 * createView binds the list to a ConfigListAdapter, and D schedules a RefreshTask in the
 * background. C copies the stored settings into the menu's check marks, so the toggles in
 * onOptionsItemSelected invert the persisted value. Each toggle writes the AppSettings preference
 * first and then pushes the new value to the WebSettings of each tab, in every tab group, whose
 * view exists.
 */
package app.autofill;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ListView;

import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabView;

import app.actionable.ViewInflater;
import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.util.AppUtils;
import app.util.ViewUtils;

import jp.co.garlerio.android.ralneno.R;

/** フォーム自動入力設定画面 */
public class AutofillManageFragment extends SettingsActivity.SettingsPaneFragment
{
    /**
     * Set by createView and still null before the view is built.
     */
    public ConfigListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        R();
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.autofill_manage_fragment, container, false);
        ListView list = (ListView) view.findViewById(R.id.list);
        // The adapter is built over the shared AutofillRegistry.instance, the same registry whose
        // hash CallableTask uses to decrypt saved field values.
        adapter = new ConfigListAdapter(0, AutofillRegistry.instance);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new SettingsItemClickListener(this));
        return view;
    }

    /**
     * Each time the pane resumes, the list is refreshed in the background.
     */
    @Override
    public final void D()
    {
        E = true;
        ViewUtils.runInBackground(
                new RefreshTask(1, this));
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.autofill_manage_fragment_menu, menu);

        MenuItem menuConfigureCurrentPage = menu.findItem(R.id.configure_current_page);
        // Configuring the current page is hidden while the active tab is on its new tab page.
        menuConfigureCurrentPage.setVisible(!TabManager.instance.getActiveTab().isNewTabPage());

        MenuItem menuRememberFormData = menu.findItem(R.id.remember_form_data);
        // Form data saving is offered only when AppUtils.isOreoOrLater() is false, and the toggle
        // handler applies it to WebSettings under the same check.
        menuRememberFormData.setVisible(!AppUtils.isOreoOrLater());

        MenuItem menuRememberPassword = menu.findItem(R.id.remember_password);
        // Password saving is offered only below API level 18, which matches the guard around
        // setSavePassword in the toggle handler.
        menuRememberPassword.setVisible(!(Build.VERSION.SDK_INT >= 18));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.configure_current_page:
        {
            // Runs the CONFIGURE_AUTOFILL action, then calls finish() on the result of h() and
            // reports the item as handled.
            ViewInflater.CONFIGURE_AUTOFILL.execute();
            h().finish();
            return true;
        }
        case R.id.remember_form_data:
        {
            // A checkable menu item does not flip by itself, so the state is inverted here. It
            // starts from the stored value because C copies the preference into the item.
            item.setChecked(!item.isChecked());
            // The preference is saved before the tabs are updated, so it holds even when there are
            // no tab groups and the loop is skipped.
            AppSettings.instance.saveFormData.set(item.isChecked());
            TabManager tabManager = TabManager.instance;
            // With no groups the switch is left early, and the method still returns true.
            if (tabManager.groups == null) break;
            for (TabGroup group : (Iterable<TabGroup>) tabManager.groups)
            {
                for (Tab tab : (Iterable<Tab>) group.tabs)
                {
                    // Tabs whose view holder is null have no WebView to update and are skipped.
                    TabView content = tab.content.holder;
                    if (content != null)
                    {
                        WebSettings webSettings = content.webView.getSettings();
                        boolean enabled = item.isChecked();
                        // Uses the same version check as the menu setup, so settings are only
                        // pushed on versions where the item can be shown.
                        if (!AppUtils.isOreoOrLater()) webSettings.setSaveFormData(enabled);
                    }
                }
            }
            break;
        }
        case R.id.remember_password:
        {
            // Follows the same toggle, persist and push steps as the form data case, using
            // securitySavePassword and setSavePassword.
            item.setChecked(!item.isChecked());
            AppSettings.instance.securitySavePassword.set(item.isChecked());
            TabManager tabManager = TabManager.instance;
            if (tabManager.groups == null) break;
            for (TabGroup group : (Iterable<TabGroup>) tabManager.groups)
            {
                for (Tab tab : (Iterable<Tab>) group.tabs)
                {
                    TabView content = tab.content.holder;
                    if (content != null)
                    {
                        WebSettings webSettings = content.webView.getSettings();
                        boolean enabled = item.isChecked();
                        if (!(Build.VERSION.SDK_INT >= 18)) webSettings.setSavePassword(enabled);
                    }
                }
            }
            break;
        }
        default:
            // Items this pane does not handle return false so the caller can handle them.
            return false;
        }
        return true;
    }

    @Override
    public final void C(Menu menu)
    {
        // Syncs the check marks with the stored preferences, so the next toggle in
        // onOptionsItemSelected inverts the persisted value rather than a stale one.
        MenuItem menuRememberFormData = menu.findItem(R.id.remember_form_data);
        AppSettings2 settings = AppSettings.instance;
        menuRememberFormData.setChecked(settings.saveFormData.get());

        MenuItem menuRememberPassword = menu.findItem(R.id.remember_password);
        menuRememberPassword.setChecked(settings.securitySavePassword.get());
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.autofill_forms;
    }
}
