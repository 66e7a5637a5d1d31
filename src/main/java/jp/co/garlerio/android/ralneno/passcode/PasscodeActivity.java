/*
 * Passcode entry screen. authenticate sends the typed text to the PasscodeManager singleton with
 * an AuthenticationCallback bound to this activity and the field. showFeatures draws the manager's
 * current feature names, one inflated row each, and is not private.
 */
package jp.co.garlerio.android.ralneno.passcode;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.browser2.BaseActivity;
import jp.co.garlerio.android.ralneno.R;

public class PasscodeActivity extends BaseActivity {
    /**
     * 入力されたパスコードで認証を行う
     */
    static void authenticate(PasscodeActivity activity, EditText passcodeEdit) {
        // An empty field gives an empty string, so authentication is attempted even with no input.
        PasscodeManager.getInstance().authenticate(passcodeEdit.getText().toString(),
            new AuthenticationCallback(activity, passcodeEdit));
    }

    /**
     * Rebuilds the list from scratch: removeAllViews runs first, so repeated calls never duplicate
     * rows. With two feature names, two rows are added and the section is shown; with an empty
     * array no row is added and features_layout becomes GONE, taking no space.
     */
    final void showFeatures() {
        String[] features = PasscodeManager.getInstance().getFeatures();

        LinearLayout featuresContainer = (LinearLayout) findViewById(R.id.features_container);
        featuresContainer.removeAllViews();
        for (String featureName : features) {
            View featureLayout = appState.inflate2(R.layout.passcode_features_line);

            TextView featureText = (TextView) featureLayout.findViewById(R.id.feature_text);
            featureText.setText(featureName);

            featuresContainer.addView(featureLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        findViewById(R.id.features_layout)
            .setVisibility(features.length == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Like the other screens, it opens only with the browser window, which is started instead.
        if (appState.startMainIfMissing()) {
            finish();
            return;
        }

        // Keeps the keyboard hidden when the screen opens, until the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.passcode_activity);

        final EditText passcodeEdit = (EditText) findViewById(R.id.passcode_edit);
        findViewById(R.id.authentication).setOnClickListener(
            new AuthenticationClickListener(this, passcodeEdit));

        // The feature list is built here at creation, and again once a passcode is accepted.
        showFeatures();
    }
}
