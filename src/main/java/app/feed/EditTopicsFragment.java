/*
 * Settings pane for reordering topic sources. It inflates the topics_edit_fragment layout and
 * gives its source_list DraggableListView a GroupListAdapter built from the shared TopicManager
 * held in FeedHolder.
 */
package app.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.bookmark.GroupListAdapter;
import app.browser2.NavigationManager;
import com.seldetra.ralneno.DraggableListView;
import com.seldetra.ralneno.settings.SettingsActivity;
import jp.co.garlerio.android.ralneno.R;

/**
 * Settings pane listing the topic sources in a draggable list backed by TopicManager.
 */
public class EditTopicsFragment extends SettingsActivity.SettingsPaneFragment {
    @Override
    public final int getTitleRes() {
        return R.string.edit_entry;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, so the caller of createView adds the returned root to
        // its container.
        View root = inflater.inflate(R.layout.topics_edit_fragment, container, false);
        DraggableListView sourceList = (DraggableListView) root.findViewById(R.id.source_list);
        NavigationManager navigationManager = TopicManager.settings;
        TopicManager manager = FeedHolder.instance;
        // The adapter receives both the TopicManager and the list view it is attached to.
        sourceList.setAdapter(new GroupListAdapter(manager, sourceList));

        return root;
    }

}
