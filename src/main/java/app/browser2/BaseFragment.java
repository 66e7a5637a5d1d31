package app.browser2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment whose lifecycle callbacks the app overrides under short names. E is set by every
 * callback of this class, as the framework's own callbacks do.
 */
public class BaseFragment extends Fragment {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    /**
     * The content view; by default the layout given to the Fragment constructor, or none.
     */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return super.onCreateView(inflater, container, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        z(hidden);
    }

    /** onHiddenChanged */
    public void z(boolean hidden) {
        E = true;
    }

    /** The activity this fragment is attached to, or null. */
    public final FragmentActivity h() {
        return getActivity();
    }

    /** The context of the host, or null while detached. */
    public final Context m() {
        return getContext();
    }

    /** The FragmentManager this fragment is added to. */
    public final FragmentManager l() {
        return getParentFragmentManager();
    }

    /** The fragment that receives this one's result, or null. */
    public final Fragment n() {
        return getTargetFragment();
    }

    public final void Q(Bundle args) {
        setArguments(args);
    }

    /** This fragment adds items to the options menu. */
    public final void R() {
        setHasOptionsMenu(true);
    }

    public final void T(Fragment target) {
        setTargetFragment(target, 0);
    }

    public final void V(Intent intent) {
        startActivity(intent);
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
    public void onDestroy() {
        super.onDestroy();
        w();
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

    /** onDestroy */
    public void w() {
        E = true;
    }

    /** onDestroyOptionsMenu */
    public void x() {
        E = true;
    }
}
