package app.settings;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Preference pane whose lifecycle callbacks the app overrides under the same short names as
 * app.browser2.BaseFragment. s receives onCreatePreferences; W and X load and find preferences,
 * and Y shows the dialog of a dialog preference. E is set by every callback of this class.
 */
public abstract class PreferenceItem extends PreferenceFragmentCompat {
    public boolean E;

    /**
     * The arguments, as last given to setArguments.
     */
    public Bundle g;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        g = args;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        s(savedInstanceState);
    }

    /** onCreatePreferences: subclasses load their screen here with W. */
    public void s(Bundle savedInstanceState) {
        E = true;
    }

    /** Adds the preferences of the XML resource to this pane's screen. */
    public final void W(int xmlRes) {
        addPreferencesFromResource(xmlRes);
    }

    /** The preference with the key, or null. */
    public final Preference X(String key) {
        return findPreference(key);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        Y((DialogPreference) preference);
    }

    /** Shows the dialog of a dialog preference; by default the library's dialog. */
    public void Y(DialogPreference preference) {
        super.onDisplayPreferenceDialog(preference);
    }

    /** The activity this fragment is attached to, or null. */
    public final FragmentActivity h() {
        return getActivity();
    }

    /** The FragmentManager this fragment is added to. */
    public final FragmentManager l() {
        return getParentFragmentManager();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        z(hidden);
    }

    @Override
    public void onStart() {
        super.onStart();
        F();
    }

    @Override
    public void onResume() {
        super.onResume();
        D();
    }

    @Override
    public void onPause() {
        super.onPause();
        B();
    }

    @Override
    public void onStop() {
        super.onStop();
        G();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        v();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        o();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        q();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        x();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        C(menu);
    }

    /** onHiddenChanged */
    public void z(boolean hidden) {
        E = true;
    }

    /** onPause */
    public void B() {
        E = true;
    }

    /** onPrepareOptionsMenu: the menu is shown as built. */
    public void C(Menu menu) {
        E = true;
    }

    /** onResume */
    public void D() {
        E = true;
    }

    /** onStart */
    public void F() {
        E = true;
    }

    /** onStop */
    public void G() {
        E = true;
    }

    /** onDetach */
    public void o() {
        E = true;
    }

    /** onLowMemory */
    public void q() {
        E = true;
    }

    /** onDestroyView */
    public void v() {
        E = true;
    }

    /** onDestroyOptionsMenu */
    public void x() {
        E = true;
    }
}
