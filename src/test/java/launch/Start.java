/*
 * Launches the app's activities under Robolectric through run, which keeps its own stack of
 * ActivityControllers and loops over a fixed order of checks. Each round idles the main looper,
 * builds any app activity that was requested, pops finished ones and delivers their results,
 * presses visible EULA buttons and answers first-run dialogs. Only when none of these applies does
 * it send the caller's next intent. The start test builds its intents from system properties,
 * calls run, then prints the visible texts, shown dialogs and tabs and draws the window to a PNG.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import jp.co.garlerio.android.ralneno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts MainActivity, or -Dactivity=<class of the manifest>, in
 * Robolectric, with -Durl=<url> sent as a VIEW intent. Screens the app starts on the way (the
 * EULA on a first run) are started too; the EULA is accepted by pressing its buttons. Prints what
 * the window shows and saves target/start.png (or -Dpng=<file>).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Empty defaults mean no VIEW data and MainActivity alone.
        String url = System.getProperty("url", "");
        String name = System.getProperty("activity", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // With a url, the intent becomes ACTION_VIEW on the parsed URI; MainActivity stays its
        // target.
        if (!url.isEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        // With -Dactivity, the named class is started from the screen on top once MainActivity's
        // start has settled.
        Activity top = name.isEmpty() ? run(R.id.eula_accept_button, intent).get()
            : run(R.id.eula_accept_button, intent, new Intent(RuntimeEnvironment.getApplication(), Class.forName(name))).get();
        System.out.println("== window of " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        print(root, "  ");
        // getShownDialogs also returns dialogs already dismissed, hence the isShowing filter.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            System.out.println("== dialog");
            print(d.getWindow().getDecorView(), "  ");
        }
        // Each tab line gives its group index, a star for the active tab, its display title and
        // its url.
        if (TabManager.instance != null && TabManager.instance.groups != null) {
            System.out.println("== tabs");
            int g = 0;
            for (TabGroup group : TabManager.instance.groups) {
                for (Tab tab : group.tabs) {
                    System.out.println("  group " + g + (tab == TabManager.instance.getActiveTab() ? " * " : "   ")
                        + tab.getDisplayTitle() + "  " + tab.content.url);
                }
                g++;
            }
        }
        // Math.max(1, …) keeps createBitmap from getting a zero size when the decor view has no
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    /**
     * Starts the activity of the first intent as the system would, then each screen of the app
     * that it starts, delivering results back, until the main looper is settled; then the next
     * intent is started from the screen on top, and so on. eulaButton is pressed on the EULA
     * screen; the first-run questions of MainActivity are answered with OK.
     */
    public static ActivityController<?> run(int eulaButton, Intent... intents) throws Exception {
        // The server and proxy settings are in place before any activity is built, so its first
        // network calls already go through them.
        StandIn.start();
        Deque<ActivityController<?>> stack = new ArrayDeque<>();
        Deque<Intent> started = new ArrayDeque<>();
        // setup() drives the first activity through create, start and resume; intents[0] must name
        // an explicit component or getComponent() is null and this throws.
        stack.push(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intents[0].getComponent().getClassName()), intents[0]).setup());
        // i caps the loop at 60 rounds so a chain of screens cannot hang the test; n indexes the
        // caller's next intent and starts at 1 because intents[0] is already on the stack.
        for (int i = 0, n = 1; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ComponentName c = next == null ? null : next.getComponent();
            // Only activities of the app's own package are built; an intent to another package is
            // printed and left unstarted, and one without a component is ignored.
            if (c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("started: " + c.getClassName());
                started.push(next);
                // started holds one intent for each controller above the bottom one, so a
                // finishing activity can be paired with the intent that created it.
                stack.push(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(c.getClassName()), next).setup());
                continue;
            } else if (next != null) {
                System.out.println("intent to the system: " + next);
            }
            Activity top = stack.peek().get();
            // A finishing top is removed only if something lies below it. Its result code and data
            // are read before destroy and handed to the activity below, together with its intent,
            // as onActivityResult would receive them.
            if (top.isFinishing() && stack.size() > 1) {
                int code = shadowOf(top).getResultCode();
                Intent data = shadowOf(top).getResultIntent();
                stack.pop().pause().stop().destroy();
                shadowOf(stack.peek().get()).receiveResult(started.pop(), code, data);
                continue;
            }
            // eula_start_button is tried first, then the caller's button; after a press the loop
            // restarts so the screen it leads to is handled before anything else.
            if (press(top, R.id.eula_start_button) || press(top, eulaButton)) continue;
            // The first-run questions before the browser window is built are answered with OK.
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Dialogs are answered only while MainActivity is not yet initialized, so dialogs the
            // tested screens open later are left alone.
            if (top instanceof MainActivity && !((MainActivity) top).initialized && dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("answering OK: " + text(dialog.findViewById(android.R.id.message)));
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                continue;
            }
            // Caller intents are sent only when nothing else is pending; once all have been sent,
            // the loop ends.
            if (n == intents.length) break;
            // The intent is started from the top activity, so it shows up in the next round's
            // getNextStartedActivity and lands above it.
            top.startActivity(intents[n++]);
        }
        // A last idle runs work posted by the final step before the top controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return stack.peek();
    }

    static boolean press(Activity activity, int id) {
        View button = activity.findViewById(id);
        // A missing or hidden button returns false, so run goes on to its other checks.
        if (button == null || !button.isShown()) return false;
        System.out.println("pressing " + activity.getResources().getResourceEntryName(id));
        button.performClick();
        return true;
    }

    static CharSequence text(View view) {
        return view instanceof TextView ? ((TextView) view).getText() : "";
    }

    static void print(View view, String indent) {
        // An invisible or gone view leaves its whole subtree out of the printout.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print a dash instead of a resource entry name.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
            System.out.println(indent + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
