/*
 * Pager adapter over a fixed list of fragments, where mode decides whether page titles come from
 * SearchFragment or EulaFragment pages. Removal works in batches: destroyItem detaches pages into
 * one shared transaction that it opens on first use, and finishUpdate commits that transaction
 * synchronously and clears it before letting the superclass finish its own work. startUpdate
 * rejects a pager without a view id before any page is handled.
 */
package app.search;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.EulaFragment;

import java.util.ArrayList;

public final class SectionPagerAdapter extends FragmentPagerAdapter {
    public final int mode;
    public final ArrayList items;
    public final FragmentManager fragmentManager;
    public FragmentTransaction currentTransaction = null;
    public Fragment currentFragment = null;
    public boolean committing;

    public SectionPagerAdapter(FragmentManager fragmentManager, ArrayList fragments, int mode) {
        // With this behavior only the page on screen is resumed; the pages beside it stay at a
        // lower lifecycle state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        this.mode = mode;
        this.fragmentManager = fragmentManager;
        this.items = fragments;
    }

    @Override
    public final int getCount() {
        // Both branches return the list size, so mode changes only how titles are read.
        switch (this.mode) {
            case 0:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) items.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Mode 0 expects every item to be a SearchFragment and any other mode an EulaFragment; an
        // item of the other type fails the cast with ClassCastException.
        switch (mode) {
            case 0:
                return ((SearchFragment) items.get(position)).getTitle();
            default:
                return ((EulaFragment) items.get(position)).getTitle();
        }
    }

    @Override
    public final void startUpdate(ViewGroup pager) {
        // A pager whose id is -1 fails at once with a message naming this adapter.
        if (pager.getId() == -1) {
            StringBuilder message = new StringBuilder();
            message.append("ViewPager with adapter ");
            message.append(this);
            message.append(" requires a view id");
            throw new IllegalStateException(message.toString());
        }
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        // Opened on the first removal of an update pass and reused for every later detach until
        // finishUpdate commits it.
        if (currentTransaction == null) {
            FragmentManager fragmentManager = this.fragmentManager;
            currentTransaction = fragmentManager.beginTransaction();
        }

        FragmentTransaction transaction = currentTransaction;
        // A fragment that is not added gives null here and is detached without the manager check.
        FragmentManager fragmentManager = fragment.isAdded() ? fragment.getParentFragmentManager() : null;

        if (fragmentManager != null && fragmentManager != this.fragmentManager) {
            StringBuilder message = new StringBuilder();
            message.append("Cannot detach Fragment attached to a different FragmentManager. Fragment ");
            message.append(fragment.toString());
            message.append(" is already attached to a FragmentManager.");
            throw new IllegalStateException(message.toString());
        } else {
            transaction.detach(fragment);

            if (fragment.equals(currentFragment)) {
                currentFragment = null;
            }
        }
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        FragmentTransaction transaction = currentTransaction;

        if (transaction != null) {
            // committing is true only while the commit runs, so a call arriving during it does not
            // commit the same transaction again; the finally resets it even when the commit
            // throws.
            if (!committing) {
                try {
                    committing = true;
                    transaction.commitNowAllowingStateLoss();
                } finally {
                    committing = false;
                }
            }

            currentTransaction = null;
        }
        // Commits the pages added or attached by instantiateItem.
        super.finishUpdate(container);
    }
}
