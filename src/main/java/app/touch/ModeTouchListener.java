package app.touch;

import android.view.MotionEvent;
import android.view.View;

import app.util.ViewUtils;

/**
 * Touch listener picked by mode. Mode 1 repeats the click of a held button: first 400 ms after
 * the press, then every 100 ms until it is let go. The touch is not consumed, so a short tap is
 * still a plain click.
 */
public final class ModeTouchListener implements View.OnTouchListener {
    public final int mode;
    public View heldView;
    public final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            View view = heldView;
            if (view != null && view.isPressed()) {
                view.performClick();
                ViewUtils.postDelayed(this, 100L);
            }
        }
    };

    public ModeTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (mode) {
            case 1:
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        heldView = view;
                        ViewUtils.removeCallbacks(repeat);
                        ViewUtils.postDelayed(repeat, 400L);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        heldView = null;
                        ViewUtils.removeCallbacks(repeat);
                        break;
                    default:
                        break;
                }
                return false;
            default:
                return false;
        }
    }
}
