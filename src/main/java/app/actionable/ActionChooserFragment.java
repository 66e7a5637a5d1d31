/*
 * Settings pane that lists choosable actions in an expandable list and passes the chosen result
 * one level up. Clicks on a child go to ChildClickListener. onResult forwards the bundle to n(),
 * cast to ActionResultListener, and then pops this pane.
 */
package app.actionable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.seldetra.ralneno.settings.SettingsActivity;

import jp.co.garlerio.android.ralneno.R;

public class ActionChooserFragment extends SettingsActivity.SettingsPaneFragment implements ActionResultListener
{
    @Override
    public final int getTitleRes()
    {
        return R.string.choose_action;
    }

    @Override
    public final void onResult(Bundle result)
    {
        ((ActionResultListener)n()).onResult(result);
        getParentFragmentManager().popBackStack();
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container)
    {
        // KEY_INHERITOR must hold a SerializableInt; its value decides which actions the adapter
        // filters out.
        SerializableInt inheritor = (SerializableInt)g.getSerializable("KEY_INHERITOR");
        ExpandableListView view = new ExpandableListView(inflater.getContext());
        ActionChooserAdapter adapter = new ActionChooserAdapter(inheritor);
        view.setAdapter(adapter);
        view.setOnChildClickListener(new ChildClickListener(this, adapter));
        return view;
    }
}
