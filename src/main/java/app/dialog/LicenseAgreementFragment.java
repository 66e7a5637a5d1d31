/*
 * Supplies the license-agreement HTML resource and title to EulaFragment's WebView page.
 */
package app.dialog;

import app.util.AppInfo;
import jp.co.garlerio.android.ralneno.R;

public class LicenseAgreementFragment extends EulaFragment {
    @Override
    public final int getRawResource() { return R.raw.eula; }
    @Override
    public final String getTitle() { return AppInfo.appContext.getString(R.string.license_agreement); }
}
