package app.binder;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Binds a view into its frame; run through DispatchTask's default kind.
 */
public interface ViewBinder {
    void bind(View view, FrameLayout container);
}
