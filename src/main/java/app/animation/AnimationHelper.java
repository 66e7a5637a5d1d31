package app.animation;

import android.view.View;

import app.async.AsyncTask2;
import app.util.ResultCallback;

public abstract class AnimationHelper {
    /**
     * Draws view in a hardware layer while it animates, until task completes.
     */
    public static void attach(final View view, AsyncTask2 task) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        task.then(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }
}
