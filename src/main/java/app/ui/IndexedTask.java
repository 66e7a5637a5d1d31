package app.ui;

import app.backup.DialogClickListener;
import app.bookmark.GroupListAdapter;
import app.browser2.NavigationManager;
import app.dialog.AlertDialogBuilder;
import app.feed.TopicManager;
import app.feed.TopicSource;

import com.seldetra.ralneno.main.MainActivity;

import jp.co.garlerio.android.ralneno.R;

/**
 * Runnable whose work depends on kind: 2 asks before removing topic source value from the
 * GroupListAdapter target; 4 rebuilds the MainActivity target in the UI mode value.
 */
public final class IndexedTask implements Runnable {
    public final int value;
    public final int kind;
    public final Object target;

    public IndexedTask(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2: {
                GroupListAdapter adapter = (GroupListAdapter) this.target;
                TopicSource source = (TopicSource) ((TopicManager) adapter.host).topics.get(this.value);
                AlertDialogBuilder builder = new AlertDialogBuilder(NavigationManager.INSTANCE.getTopPage());
                builder.setTitle(R.string.confirm);
                builder.params.message = source.title;
                // DialogClickListener 16 removes the source at value when the user confirms.
                builder.setPositiveButton(R.string.delete, new DialogClickListener(16, this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
            case 4: {
                // The UI mode changed while the activity stayed alive, so it is rebuilt with the
                // resources of the new mode.
                MainActivity activity = (MainActivity) this.target;
                activity.lastLayoutState = this.value;
                activity.recreate();
                return;
            }
        }
    }
}
