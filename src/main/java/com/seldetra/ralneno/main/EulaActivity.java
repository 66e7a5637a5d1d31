package com.seldetra.ralneno.main;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.autofill.Dispatcher;
import app.browser2.BaseActivity;
import app.dialog.EulaClickListener;
import app.dialog.EulaFragment;
import app.dialog.LicenseAgreementFragment;
import app.dialog.PrivacyPolicyFragment;
import app.search.SectionPagerAdapter;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

/**
 * The licence (page 0) and the privacy policy (page 1) in a pager. Accept sets RESULT_OK and
 * finishes; decline finishes without a result. Settings open it read-only
 * (KEY_EXTRA_IS_READONLY, no buttons) at KEY_EXTRA_PAGE_INDEX.
 */
public class EulaActivity extends BaseActivity {
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula_activity);
        setTitle(R.string.ralneno_eula);
        ArrayList<EulaFragment> pages = new ArrayList<>();
        pages.add(new LicenseAgreementFragment());
        pages.add(new PrivacyPolicyFragment());
        // The pages reach this activity through host, for the link to the privacy page.
        for (EulaFragment page : pages) {
            page.host = new Dispatcher(23, this);
        }
        this.viewPager = (ViewPager) findViewById(R.id.eula_pager);
        this.viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager(), pages, 1));
        this.viewPager.setCurrentItem(getIntent().getIntExtra("KEY_EXTRA_PAGE_INDEX", 0));
        if (getIntent().getBooleanExtra("KEY_EXTRA_IS_READONLY", false)) {
            findViewById(R.id.eula_buttons).setVisibility(View.GONE);
        } else {
            findViewById(R.id.eula_accept_button).setOnClickListener(new EulaClickListener(this, 0));
            findViewById(R.id.eula_decline_button).setOnClickListener(new EulaClickListener(this, 1));
        }
    }
}
