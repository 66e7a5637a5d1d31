/*
 * Checks the prompts that TabWebViewClient shows for an SSL error, an HTTP auth request and a form
 * resubmission. It also checks that a client-certificate request opens the system key chooser.
 * Each stub handler writes what it was told into answers. shown and press find the latest dialog,
 * check that it is showing, click a button and drain the looper, so the final list records each
 * decision in call order.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import app.browser2.AppSettings;
import com.seldetra.ralneno.main.MainActivity;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagePromptsTest {
    /**
     * Filled by the stub handlers in the order the client answers them.
     */
    final List<String> answers = new ArrayList<>();

    /**
     * Fails when the latest dialog is not showing, so a prompt that never opened is caught here
     * rather than at a missing button.
     */
    static AlertDialog shown() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sslErrorsHttpAuthResubmitsAndClientCertificatesAskTheUser() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Tab tab = TabManager.instance.openInNewTab("https://www.example.org/secure");
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = tab.content.holder.webView;
        TabWebViewClient client = (TabWebViewClient) shadowOf(view).getWebViewClient();

        SslErrorHandler sslHandler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("ssl proceed"); }
            @Override public void cancel() { answers.add("ssl cancel"); }
        };
        // An untrusted-certificate error for the page's URL, built without a certificate object.
        SslError sslError = new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://www.example.org/secure");
        client.onReceivedSslError(view, sslHandler, sslError);
        // The positive button on the warning should proceed, which records "ssl proceed".
        press(shown(), DialogInterface.BUTTON_POSITIVE);
        // With the warnings off, nobody is asked, so the bad certificate is refused.
        AppSettings.instance.securityWarning.set(false);
        // This time no dialog appears and the handler is cancelled at once, so the second entry is
        // "ssl cancel".
        client.onReceivedSslError(view, sslHandler, sslError);

        client.onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
            // Returning false keeps stored credentials out of use, so the login dialog has to be
            // shown.
            @Override public boolean useHttpAuthUsernamePassword() { return false; }
            @Override public void proceed(String user, String password) { answers.add(user + ":" + password); }
            @Override public void cancel() { answers.add("auth cancel"); }
        }, "www.example.org", "members");
        AlertDialog auth = shown();
        ((EditText) auth.findViewById(R.id.username_edit)).setText("anne");
        ((EditText) auth.findViewById(R.id.password_edit)).setText("secret");
        // The positive button passes the two typed fields to proceed, and they are recorded as
        // user:password.
        press(auth, DialogInterface.BUTTON_POSITIVE);

        Handler handler = new Handler(Looper.getMainLooper(), m -> answers.add("message " + m.what));
        // The first message is the do-not-resend one and the second is the resend one; the
        // positive button sends the second, so what=1 is recorded.
        client.onFormResubmission(view, Message.obtain(handler, 0), Message.obtain(handler, 1));
        press(shown(), DialogInterface.BUTTON_POSITIVE);

        // The order shows that each handler was answered once, in the order its request came in.
        assertEquals(List.of("ssl proceed", "ssl cancel", "anne:secret", "message 1"), answers);

        // The stub's answers are empty because the test checks only which activity is started.
        client.onReceivedClientCertRequest(view, new ClientCertRequest() {
            @Override public String[] getKeyTypes() { return new String[]{"RSA"}; }
            @Override public Principal[] getPrincipals() { return null; }
            @Override public String getHost() { return "www.example.org"; }
            @Override public int getPort() { return 443; }
            @Override public void proceed(PrivateKey key, X509Certificate[] chain) { }
            @Override public void ignore() { }
            @Override public void cancel() { }
        });
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // That action belongs to the platform's key chooser.
        assertEquals("com.android.keychain.CHOOSER", chooser.getAction());
    }
}
