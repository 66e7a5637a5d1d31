package app.viewmodel;

import androidx.lifecycle.ViewModel;

import app.collection.IntMap;
import app.lifecycle.ViewModelFactory;

public class StoreViewModel extends ViewModel {

    static {
        new ViewModelFactory(3);
    }

    public final IntMap store = new IntMap();

    /**
     * Clears only an empty store. Any entry reaches the throw below before anything is cleared, so
     * the loop runs with size 0.
     */
    @Override
    public final void onCleared() {
        IntMap store = this.store;
        int size = store.size;
        if (size > 0) {
            // no stored value can have the expected entry type, so any entry fails the cast
            store.values[0].getClass();
            throw new ClassCastException();
        }
        Object[] values = store.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        store.size = 0;
    }
}
