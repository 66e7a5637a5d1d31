package app.feed;

import app.bookmark.MultiTask;
import app.browser2.AppSettings;
import app.browser2.BooleanCallback;
import app.util.AppUtils;
import app.util.BooleanPreference;

import com.seldetra.ralneno.main.MainActivity;

/**
 * With id 0 this is a state listener for a TopicManager; any other id is MainActivity's
 * foreground listener, which stores the running flag that the next start's crash probe reads.
 */
public final class FeedCallback implements BooleanCallback {
    public final int id;
    public final Object target;

    public FeedCallback(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onResult(boolean z) {
        int i = id;
        Object obj = target;
        switch (i) {
            case 0:
                // Only a true result runs a reload deferred while inactive; false leaves
                // reloadPending set.
                if (z) {
                    TopicManager topicManager = (TopicManager) obj;
                    if (topicManager.reloadPending) {
                        topicManager.reloadPending = false;
                        topicManager.scheduleReload();
                    }
                }
                return;
            default:
                MainActivity mainActivity = (MainActivity) obj;
                BooleanPreference booleanPreference = AppSettings.instance.appWasForeground;
                // Before Marshmallow the preference write is posted to serialQueue instead
                // of done inline.
                if (AppUtils.isMarshmallowOrLater()) {
                    booleanPreference.set(z);
                } else {
                    mainActivity.serialQueue.execute(new MultiTask(booleanPreference, z, 1));
                }
                // Leaving the foreground also forgets the tab opened for another app.
                if (!z) {
                    mainActivity.pendingTab = null;
                }
        }
    }
}
