package app.search;

import app.legacy.ObjectHolder;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStateManager;
import androidx.fragment.app.m0_2;
import androidx.viewpager.widget.ViewPager;

import app.dialog.EulaFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.pager.BasePagerAdapter;

/**
 * mode 0 expects SearchFragment items and any other mode expects EulaFragment items. A mismatch
 * throws ClassCastException in getPageTitle.
 */
public final class SectionPagerAdapter extends BasePagerAdapter {
    public final int mode;
    public final ArrayList items;
    public final FragmentManager fragmentManager;
    public BackStackRecord currentTransaction = null;
    public Fragment currentFragment = null;
    public boolean committing;

    public SectionPagerAdapter(FragmentManager fragmentManager, ArrayList fragments, int mode) {
        super();

        this.mode = mode;
        this.fragmentManager = fragmentManager;
        this.items = fragments;
    }

    @Override
    public final int getCount() {
        switch (this.mode) {
            case 0:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        switch (mode) {
            case 0:
                return ((SearchFragment) items.get(position)).getTitle();
            default:
                return ((EulaFragment) items.get(position)).getTitle();
        }
    }

    @Override
    public final void startUpdate(ViewPager pager) {
        // -1 is View.NO_ID, so a pager without an id is rejected before any update.
        if (pager.getId() == -1) {
            StringBuilder message = new StringBuilder();
            message.append("ViewPager with adapter ");
            message.append(this);
            message.append(" requires a view id");
            throw new IllegalStateException(message.toString());
        }
    }

    @Override
    public final void destroyItem(Object object) {
        Fragment fragment = (Fragment) object;

        // Removals are batched into one transaction, created lazily and reused until finishUpdate.
        if (currentTransaction == null) {
            FragmentManager fragmentManager = this.fragmentManager;
            currentTransaction = new BackStackRecord(fragmentManager);
        }

        BackStackRecord transaction = currentTransaction;
        FragmentManager fragmentManager = fragment.s;

        // A fragment attached to a different manager is refused, while one with no manager is
        // accepted.
        if (fragmentManager != null && fragmentManager != transaction.q) {
            StringBuilder message = new StringBuilder();
            message.append("Cannot detach Fragment attached to a different FragmentManager. Fragment ");
            message.append(fragment.toString());
            message.append(" is already attached to a FragmentManager.");
            throw new IllegalStateException(message.toString());
        } else {
            transaction.b(new m0_2(6, fragment));

            // Drops the current-fragment reference so it does not outlive the removal.
            if (fragment.equals(currentFragment)) {
                currentFragment = null;
            }
        }
    }

    @Override
    public final void finishUpdate() {
        BackStackRecord transaction = currentTransaction;

        if (transaction != null) {
            // committing stops a nested finishUpdate from running the same transaction again. The
            // finally below always resets it.
            if (!committing) {
                try {
                    committing = true;
                    if (transaction.g) {
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    } else {
                        transaction.h = false;
                        FragmentManager fm = transaction.q;
                        ObjectHolder mgr = fm.c;

                        // The transaction executes only when fm.n is set and fm.A is not.
                        // Otherwise it is discarded when currentTransaction is cleared below.
                        if (fm.n != null && !fm.A) {
                            fm.v(true);
                            transaction.a(fm.C, fm.D);
                            fm.b = true;

                            try {
                                fm.O(fm.C, fm.D);
                            } finally {
                                // fm.d() runs even when fm.O throws.
                                fm.d();
                            }

                            fm.X();
                            if (fm.B) {
                                fm.B = false;
                                ArrayList activeList = mgr.getActiveFragments();
                                int size = activeList.size();

                                for (int i = 0; i < size; ++i) {
                                    FragmentStateManager entry = (FragmentStateManager) activeList.get(i);
                                    Fragment fragment = entry.c;
                                    if (fragment.H) {
                                        // While fm.b is set the entry is left untouched and fm.B
                                        // is set again, so the entry is visited on a later pass.
                                        if (fm.b) {
                                            fm.B = true;
                                        } else {
                                            fragment.H = false;
                                            entry.k();
                                        }
                                    }
                                }
                            }

                            ((HashMap) mgr.primary).values().removeAll(Collections.singleton(null));
                        }
                    }
                } finally {
                    committing = false;
                }
            }

            // Cleared whether or not the commit ran, so the next destroyItem opens a fresh
            // transaction.
            currentTransaction = null;
        }
    }
}
