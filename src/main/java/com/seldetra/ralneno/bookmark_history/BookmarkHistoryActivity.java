/*
 * Hosts the bookmark and history tabs in a swipeable pager and chooses which tab opens first.
 * onCreate builds the tab fragments, consuming the static pendingState once if it was set before
 * launch (then only the two bookmark tabs are listed), picks the initial tab from intent extras or
 * the last saved index, and binds the list to the ViewPager through SectionPagerAdapter. onPause
 * stores the visible pager index so the next onCreate can restore it, and onBackPressed defers to
 * the current tab's search state.
 */
package com.seldetra.ralneno.bookmark_history;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.backup.ActionCallback;

import app.bookmark.BookmarkListFragment;
import app.bookmark.FolderFragment;

import app.search.SearchFragment;
import app.search.SectionPagerAdapter;

import app.minetra.MineTraFragment;
import app.minetra.HistoryFragment;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

import app.browser2.AppSettings;
import app.browser2.BaseActivity;

import app.util.AppUtils;

/**
 * A combined Bookmark+History UI.
 */
public class BookmarkHistoryActivity extends BaseActivity {
    /**
     * Shared state handed to the bookmark tabs on the next launch of this Activity.
     * Cleared once it has been used.
     */
    public static ActionCallback pendingState;

    /** Delegate to support swiping */
    public ViewPager pager;

    /** Fragments displayed as each tab */
    public final ArrayList<SearchFragment> tabFragments = new ArrayList<>();

    /** Launches this Activity. */
    public static void launch() {
        appState.startActivity2(BookmarkHistoryActivity.class);
    }

    @Override
    public final void onBackPressed() {
        final int currentTab = pager.getCurrentItem();
        // Back closes the activity only when the visible tab reports no search enabled; otherwise
        // the press is consumed here with no further action.
        if (!tabFragments.get(currentTab).isSearchEnabled()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When startMainIfMissing returns true the activity finishes before any tab, adapter or
        // pager is created.
        if (appState.startMainIfMissing()) {
            finish();
            return;
        }

        // Create tab fragments
        final FolderFragment bookmarkTab = new FolderFragment();
        final BookmarkListFragment mobileTab = new BookmarkListFragment();
        final HistoryFragment historyTab = new HistoryFragment();
        final MineTraFragment mineTraTab = new MineTraFragment();
        // The static is read into a local and cleared in the sharing branch, so a later launch
        // without a fresh callback builds the full four-tab list.
        final ActionCallback pendingState = BookmarkHistoryActivity.pendingState;
        if (pendingState == null) {
            // Init list without sharing state
            tabFragments.add(bookmarkTab);
            tabFragments.add(mobileTab);
            tabFragments.add(historyTab);
            tabFragments.add(mineTraTab);
        } else {
            // Init list with sharing state
            bookmarkTab.selectionHelper = pendingState;
            mobileTab.dialogHelper = pendingState;
            BookmarkHistoryActivity.pendingState = null;
            tabFragments.add(bookmarkTab);
            tabFragments.add(mobileTab);
        }

        // Initial tab and fragment args
        final int initialTab;
        if (getIntent().hasExtra("LAUNCH_FOLDER_GUID")) {
            // bookmarkTab is added first in both branches, so this index is 0.
            initialTab = tabFragments.indexOf(bookmarkTab);
            final String initialGuid = getIntent().getStringExtra("LAUNCH_FOLDER_GUID");
            final Bundle args = new Bundle();
            args.putString("KEY_INITIAL_GUID", initialGuid);
            bookmarkTab.setArguments(args);
        } else if (getIntent().hasExtra("LAUNCH_FENRIRFS_GUID")) {
            // mobileTab is second in both branches, so this index is 1.
            initialTab = tabFragments.indexOf(mobileTab);
            final String initialGuid = getIntent().getStringExtra("LAUNCH_FENRIRFS_GUID");
            final Bundle args = new Bundle();
            args.putString("KEY_INITIAL_GUID", initialGuid);
            mobileTab.setArguments(args);
        } else if (getIntent().getBooleanExtra("LAUNCH_HISTORY", false)) {
            // Both arms of the conditional yield the history tab's index, e.g. saved index 0 or 2
            // gives 2 in the four-tab list.
            int currentTab = AppSettings.instance.bookmarkHistoryLastIndex.get();
            initialTab = (currentTab != tabFragments.indexOf(historyTab))
                         ? tabFragments.indexOf(historyTab) : currentTab;
        } else {
            // The saved tab is restored, except that a saved history tab with
            // LAUNCH_FOLDER_OR_FENRIRFS set opens tab 0 instead; e.g. saved 2 with the flag gives
            // 0, saved 3 gives 3.
            int currentTab = AppSettings.instance.bookmarkHistoryLastIndex.get();
            initialTab = (
                currentTab == tabFragments.indexOf(historyTab) &&
                getIntent().getBooleanExtra("LAUNCH_FOLDER_OR_FENRIRFS", false))
                ? 0 : currentTab;
        }

        // Add to view
        setContentView(R.layout.bookmark_history_activity);
        AppUtils.applySurfaceColor(this, new int[]{R.id.tabs});

        // Setup swiping
        pager = findViewById(R.id.pager);
        pager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager(), tabFragments, 0));
        // The initial tab can be selected only after the adapter is attached, because the pager
        // has no pages before that.
        pager.setCurrentItem(initialTab);
    }

    /**
     * Runs each time the activity leaves the foreground, so the index onCreate reads is the last
     * tab shown.
     */
    @Override
    public final void onPause() {
        super.onPause();

        // Save tab index for next restore
        AppSettings.instance.bookmarkHistoryLastIndex.set(pager.getCurrentItem());
    }
}
