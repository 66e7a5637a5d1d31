/*
 * Builds accessibility node info and runs accessibility actions for a view, with behaviour chosen
 * by kind. For kind 1, the owner's keyProvider delegate fills in the base info and handles every
 * action. A row of a preference list then adds its preference's own info, found through the row's
 * adapter position. Other kinds use the default delegate behaviour.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Accessibility delegate picked by kind. Kind 1 is the row delegate of a preference list
 * (owner is its RecyclerKeyProvider): the default row info, then the preference's own.
 */
public final class RowAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final int kind;
    public final Object owner;

    /**
     * For kind 1, owner must be a RecyclerKeyProvider, or both callbacks throw ClassCastException
     * on the cast.
     */
    public RowAccessibilityDelegate(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        switch (kind) {
            case 1:
                RecyclerKeyProvider provider = (RecyclerKeyProvider) owner;
                provider.keyProvider.onInitializeAccessibilityNodeInfo(host, info);
                RecyclerView.Adapter adapter = provider.recyclerView.getAdapter();
                // Only rows of a preference list describe their preference.
                if (adapter instanceof PreferenceGroupAdapter) {
                    Preference preference = ((PreferenceGroupAdapter) adapter)
                            .getItem(provider.recyclerView.getChildAdapterPosition(host));
                    // With no preference at that position, the info stays as the keyProvider
                    // delegate set it.
                    if (preference != null) {
                        preference.onInitializeAccessibilityNodeInfo(info);
                    }
                }
                return;
            default:
                super.onInitializeAccessibilityNodeInfo(host, info);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        switch (kind) {
            case 1:
                // The preference plays no part in actions; only the keyProvider delegate decides
                // the result.
                return ((RecyclerKeyProvider) owner).keyProvider.performAccessibilityAction(host, action, args);
            default:
                return super.performAccessibilityAction(host, action, args);
        }
    }
}
