/*
 * Opens the autofill config pane for a tapped row, handing the row's UrlTemplate template as
 * original_id and its settings text as json in the new fragment's arguments.
 */
package app.autofill;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.seldetra.ralneno.settings.SettingsActivity;

public final class SettingsItemClickListener implements AdapterView.OnItemClickListener {

    public final AutofillManageFragment fragment;

    public SettingsItemClickListener(AutofillManageFragment autofillManageFragment) {
        this.fragment = autofillManageFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The adapter's items must be UrlTemplate objects.
        UrlTemplate urlTemplate = (UrlTemplate) adapterView.getItemAtPosition(i);
        Bundle bundle = new Bundle();
        bundle.putString("original_id", urlTemplate.template);
        bundle.putString("json", urlTemplate.settings.toString());
        AutofillConfigFragment autofillConfigFragment = new AutofillConfigFragment();
        // The new fragment gets a kind 0 Dispatcher wrapping this listener.
        autofillConfigFragment.entryAdapter = new Dispatcher(0, this);
        autofillConfigFragment.Q(bundle);
        ((SettingsActivity) this.fragment.h()).showPane(autofillConfigFragment);
    }
}
