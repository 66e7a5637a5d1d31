/*
 * Robolectric test, run with the Japanese locale qualifier, that starts the browser past the EULA,
 * opens a new tab and checks the text the new-tab page shows once its topics cards have loaded.
 * texts flattens the visible text so the assertions can match a card's lines in order.
 */
package app.aboutblank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class TopicsCardsTest {
    /**
     * Collects visible text depth-first, each TextView's text followed by a newline. An invisible
     * view hides its whole subtree, and a view that is neither a TextView nor a ViewGroup adds
     * nothing.
     */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** L2: the new-tab page of a Japanese locale shows a card per source the topics server answers, its entries capped. */
    @Test
    public void theNewTabPageShowsTheTopicsServersEntries() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        TabManager.instance.currentGroup.tabContainer.findViewById(R.id.new_tab_button).performClick();
        AboutBlankPopup page = main.browserLayout.aboutBlank;
        // Polls up to 200 times at 50 ms, about ten seconds in all, idling the main looper each
        // round, until the footer is gone and at least two children are shown.
        for (int i = 0; i < 200 && (page.adapter.hasFooter || page.popupView.getChildCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = texts(page.popupView);
        // stubs/topics/YAHOO_JP_NEWS.xml holds six items; the default cap is five.
        assertTrue(shown, shown.contains("ニュース（スタンドイン）\n桜の開花が各地で進む\nnews.example\n"));
        assertTrue(shown, shown.contains("市民マラソンに一万人が参加\n"));
        assertTrue(shown, !shown.contains("路線バスのダイヤを改正"));
        assertEquals(View.VISIBLE, page.popupView.getVisibility());
    }
}
