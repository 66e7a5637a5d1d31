/*
 * Opens the page menu by long-pressing the address area and runs its items one after another
 * against the active tab's URL, checking the clipboard, the intents started, the cookie store, the
 * web view and the settings store. All steps share one activity and one active tab, so each starts
 * from the state the previous one left. The view-source item runs last because it replaces the
 * tab's URL that the other checks compare against.
 */
package app.chrome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import app.autofill.AutofillRegistry;
import app.browser.LinkTarget;
import app.browser.SettingsHolder;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.tab.TabManager;
import java.lang.reflect.Method;
import js.JsBridgeConfig;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A12 and A13 (text): items of the page menu (long press on the address). */
@RunWith(RobolectricTestRunner.class)
public class PageMenuTest {
    /**
     * Set by the test before choose is called; choose reads views and strings from it.
     */
    MainActivity activity;

    /**
     * Long-presses the address layout to open the page menu, then clicks the first item whose text
     * equals the given string resource. When no item matches it throws an AssertionError naming
     * the text, so a removed or renamed item fails here rather than at a later check.
     */
    void choose(int textId) {
        activity.findViewById(R.id.address_layout).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String text = activity.getString(textId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // The row's child view is passed along, and the looper is drained so the item's
                // handler has run before choose returns.
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    @Test
    public void pageMenuItemsWork() throws Exception {
        activity = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        // Captured before any item runs, since the view-source item at the end changes the tab's
        // URL.
        String url = TabManager.instance.getActiveTab().content.url;

        choose(R.string.copy_url);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));

        choose(R.string.share_page);
        // getNextStartedActivity takes the oldest queued intent and removes it from Robolectric's
        // queue.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

        choose(R.string.open_with_other_browser);
        Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The page URL is the data of the inner intent carried in EXTRA_INTENT.
        assertEquals(url, ((Intent) other.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // The cookie is set first so the delete has something to remove; the item asks for
        // confirmation, hence the positive button press.
        CookieManager.getInstance().setCookie(url, "a=1");
        choose(R.string.delete_site_cookies);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cookie is written again expired (Robolectric's cookie store keeps the empty value).
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie(url)).contains("a=1"));

        // The page's own items: paste into the search screen, capture the forms, the view-mode rule of the page.
        choose(R.string.paste);
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(url, search.getStringExtra("text"));

        WebView webView = TabManager.instance.getActiveTab().content.holder.webView;
        // Waits up to five seconds, 50 checks of 100 ms, for AutofillRegistry.instance.name to be
        // set, since the assertion below compares the web view's last loaded URL with it.
        for (int i = 0; i < 50 && AutofillRegistry.instance.name == null; i++) Thread.sleep(100);
        choose(R.string.configure_autofill_forms);
        assertEquals(AutofillRegistry.instance.name, shadowOf(webView).getLastLoadedUrl());

        choose(R.string.change_page_view_mode);
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The editor intent is run by hand in a fresh SettingsActivity; it must show the page URL
        // as the pattern, and OK must finish the activity and store a LinkTarget whose baseUrl is
        // that URL.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, editor).setup().get();
        assertEquals(url, ((TextView) settings.findViewById(R.id.url_pattern_text)).getText().toString());
        settings.findViewById(R.id.ok_button).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(url, ((LinkTarget) SettingsHolder.instance.getElementByPattern(url).get()).baseUrl);

        // C3: the page's visible text, sent back by the script through the bridge, goes to the pickup search.
        choose(R.string.pickup_and_search_words);
        // Builds the JSON message the page script would send: a regex lifts the procedure index
        // number out of the last loaded script ((?s) lets .* cross line breaks) and pairs it with
        // the text. For example, a script containing '__procedure_index__':7 gives
        // {"__procedure_index__":7,"text":"Words on the page"}.
        String call = "{\"__procedure_index__\":" + shadowOf(webView).getLastLoadedUrl()
            .replaceAll("(?s).*'__procedure_index__':(\\d+).*", "$1") + ",\"text\":\"Words on the page\"}";
        // callApi is reached by reflection on the registered bridge object, setAccessible makes it
        // callable from here, and the bridge token is put in front of the message.
        Object bridge = shadowOf(webView).getJavascriptInterface(JsBridgeConfig.bridgeName);
        Method callApi = bridge.getClass().getMethod("callApi", String.class);
        callApi.setAccessible(true);
        callApi.invoke(bridge, JsBridgeConfig.bridgeToken + call);
        Intent pickup = null;
        // The pickup search is not started at once, so this polls up to 100 times at 20 ms
        // intervals.
        for (int i = 0; i < 100 && pickup == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            pickup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("Words on the page", pickup.getStringExtra("pickup_text"));

        choose(R.string.view_page_source);
        // Runs last because it rewrites the active tab's URL with a view-source: prefix.
        assertEquals("view-source:" + url, TabManager.instance.getActiveTab().content.url);
    }
}
