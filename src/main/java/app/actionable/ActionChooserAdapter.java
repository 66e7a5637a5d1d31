/*
 * Builds the grouped catalog of choosable actions once, in the constructor, and serves it to an
 * ExpandableListView. Group rows show the ActionGroup title, and child rows show the action's
 * title from a row layout. Positions index straight into the groups list, so ids are plain
 * positions; the adapter itself never changes that list after construction.
 */
package app.actionable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.browser2.OptionsFragment;
import android.util.Pair;
import jp.co.garlerio.android.ralneno.R;

/**
 * Two-level list with one group per ActionGroup, in enum order. Each group's children are its
 * ViewInflater values, filtered by the inheritor's value.
 */
public final class ActionChooserAdapter extends BaseExpandableListAdapter
{
    /**
     * Each entry is a Pair of an ActionGroup and an ArrayList of ViewInflater. A group whose actions
     * are all filtered out is still listed, with zero children.
     */
    public final ArrayList groups = new ArrayList();

    /**
     * The inheritor must not be null, since its value is read for each action. With a value of 0
     * or 1, every action of the group is kept; any other value drops only PANEL. Example: a value
     * of 2 lists every group, and the group that normally holds PANEL still appears without it.
     */
    public ActionChooserAdapter(SerializableInt inheritor)
    {
        // The outer loop over groups and the inner loop over all actions keep both enum orders, at
        // a cost of groups times actions checks.
        for(ActionGroup actionGroup : ActionGroup.values()) {
            ArrayList actions = new ArrayList();
            for(ViewInflater action : ViewInflater.values()) {
                if (action.getGroup() == actionGroup) {
                    boolean isEnabled = true;
                    switch(inheritor.value) {
                        case 0:
                            isEnabled = true;
                            break;
                        case 1:
                            isEnabled = true;
                            break;
                        default:
                            // a panel can't be chosen from inside a panel
                            isEnabled = action != ViewInflater.PANEL;
                            break;
                    }
                    if(isEnabled) {
                        actions.add(action);
                    }
                }
            }
            groups.add(new Pair(actionGroup, actions));
        }
    }

    @Override
    public final Object getGroup(int groupPosition)
    {
        return ((Pair)(groups.get(groupPosition))).first;
    }

    @Override
    public final long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // When there is no recycled view, one is inflated and the method calls itself once with
        // it, so the binding code lives in one place.
        if(convertView == null) {
            return getGroupView(groupPosition, isExpanded,
                OptionsFragment.appState.inflate(android.R.layout.simple_expandable_list_item_1, parent), parent);
        }
        ActionGroup actionGroup = (ActionGroup)(((Pair)(groups.get(groupPosition))).first);
        TextView textView = (TextView)convertView.findViewById(android.R.id.text1);
        textView.setText(actionGroup.getTitle());
        return convertView;
    }

    @Override
    public final int getGroupCount()
    {
        return groups.size();
    }

    @Override
    public final ViewInflater getChild(int groupPosition, int childPosition)
    {
        // Casts the pair's second element back to the list built in the constructor; an
        // out-of-range position throws from ArrayList.get.
        return (ViewInflater)(((ArrayList)(((Pair)(groups.get(groupPosition))).second)).get(childPosition));
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent)
    {
        if(convertView == null) {
            return getChildView(groupPosition, childPosition, isLastChild,
                OptionsFragment.appState.inflate(R.layout.action_choice_list_row, parent), parent);
        }
        ViewInflater action = getChild(groupPosition, childPosition);
        TextView textView = (TextView)convertView.findViewById(R.id.title);
        textView.setText(action.getTitle(false));
        return convertView;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public final int getChildrenCount(int groupPosition)
    {
        // Unlike getChild, an out-of-range group gives zero instead of throwing.
        return(groupPosition < groups.size() ?
            ((ArrayList)(((Pair)(groups.get(groupPosition))).second)).size() : 0);
    }

    @Override
    public final boolean hasStableIds()
    {
        // Ids are positions, which stay tied to the same items only while the groups list is
        // unchanged.
        return true;
    }
}
