package app.settings;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ViewDelegate;
import app.recycler.ItemViewDelegate;
import app.recycler.RecyclerViewDelegate;

import com.google.android.material.datepicker.k_2;

public final class RecyclerKeyProvider extends RecyclerViewDelegate {
    /**
     * Field initializers run after super(), so this copies whatever itemDelegate the superclass
     * constructor set. recyclerView is still null while itemDetailsLookup is built.
     */
    public final ItemViewDelegate keyProvider = itemDelegate;
    public final k_2 itemDetailsLookup = new k_2(1, this);
    public final RecyclerView recyclerView;

    public RecyclerKeyProvider(RecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public final ViewDelegate getItemDetailsLookup() {
        return itemDetailsLookup;
    }
}
