package app.dialog;

import app.util.AppInfo;
import jp.co.garlerio.android.ralneno.R;

/**
 * EULA page showing the raw privacypolicy resource under the privacy_policy title. The licence
 * page links to it as privacypolicy.html, which PolicyLinkClient turns into a switch to this page.
 */
public class PrivacyPolicyFragment extends EulaFragment {
    @Override
    public final int getRawResource() { return R.raw.privacypolicy; }
    @Override
    public final String getTitle() { return AppInfo.appContext.getString(R.string.privacy_policy); }
}
