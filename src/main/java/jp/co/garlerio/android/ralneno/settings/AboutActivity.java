/*
 * About screen: it shows the app description with the current version filled in, a button for
 * third-party notices, and an options menu item that opens the passcode screen. In restricted mode
 * it closes before any layout is set.
 */
package jp.co.garlerio.android.ralneno.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.AppUtils;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;
import jp.co.garlerio.android.ralneno.passcode.PasscodeActivity;

public class AboutActivity extends BaseActivity {
    /**
     * Package-visible list of bundled license text file names, kept in a fixed order.
     */
    static final String[] licenseFiles = new String[] {
        "license-google-gson.txt",
        "license-google-code-prettify.txt",
        "license-jquery.txt",
        "license-bootstrap.txt",
        "license-xpath-js.txt",
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 制限モードではパスコード関連設定を表示しない
        if (AppHelper.isRestricted()) {
            finish();
            return;
        }

        setContentView(R.layout.about_activity);

        TextView aboutText = (TextView) findViewById(R.id.about_content_text);
        // The value of AppUtils.getVersion() fills the placeholder in the about_ralneno_content
        // format string.
        aboutText.setText(getString(R.string.about_ralneno_content, AppUtils.getVersion()));

        findViewById(R.id.third_party_button).setOnClickListener(new ThirdPartyClickListener(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.about_activity_menu, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.enter_passcode:
            // Started by class only, so the passcode screen receives no extras from here.
            AppHelper.startActivity(PasscodeActivity.class);
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
