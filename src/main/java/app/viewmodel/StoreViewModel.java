package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.ViewModelProvider;

public class StoreViewModel extends ViewModel {

    static {
        new ViewModelProvider.NewInstanceFactory();
    }

    public final SparseArrayCompat store = new SparseArrayCompat();

    /**
     * Clears only an empty store. Any entry reaches the throw below before anything is cleared.
     */
    @Override
    public final void onCleared() {
        SparseArrayCompat store = this.store;
        int size = store.size();
        if (size > 0) {
            // no stored value can have the expected entry type, so any entry fails the cast
            store.valueAt(0).getClass();
            throw new ClassCastException();
        }
        store.clear();
    }
}
