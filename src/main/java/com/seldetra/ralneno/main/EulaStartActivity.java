package com.seldetra.ralneno.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.bookmark.ActionClickListener;
import app.browser2.BaseActivity;

import jp.co.garlerio.android.ralneno.R;

/**
 * First screen of the EULA gate, started by MainActivity for a result. Its button opens
 * EulaActivity (request 101); the licence accepted there is passed back as RESULT_OK, and
 * anything else (decline, back) ends this screen without it, which makes MainActivity finish.
 * IS_UPDATE_MODE tells that an older licence was accepted before.
 */
public class EulaStartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula_start_activity);
        setTitle(R.string.ralneno_eula);
        if (getIntent().getBooleanExtra("IS_UPDATE_MODE", false)) {
            ((TextView) findViewById(R.id.eula_start_message)).setText(R.string.eula_updated);
        }
        findViewById(R.id.eula_start_button).setOnClickListener(new ActionClickListener(8, this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            setResult(resultCode == RESULT_OK ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
