package app.settings;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

public final class RecyclerKeyProvider extends RecyclerViewAccessibilityDelegate {
    /**
     * Field initializers run after super(), so this copies whatever item delegate the superclass
     * constructor set. recyclerView is still null while itemDetailsLookup is built.
     */
    public final AccessibilityDelegateCompat keyProvider = super.getItemDelegate();
    public final RowAccessibilityDelegate itemDetailsLookup = new RowAccessibilityDelegate(1, this);
    public final RecyclerView recyclerView;

    public RecyclerKeyProvider(RecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public final AccessibilityDelegateCompat getItemDelegate() {
        return itemDetailsLookup;
    }
}
