/*
 * DraggableListView lets a row be dragged as a floating popup that follows the finger and reports
 * each move to a DragCallback. startDrag builds the popup and sets dragging. From then on
 * onTouchEvent takes over the touch stream instead of passing it to ListView. A move places the
 * popup and reports the row under the finger, and on the first move it also posts scrollRunnable
 * once. Up, cancel or outside dismisses the popup and calls onDragEnd.
 */
package jp.co.garlerio.android.ralneno;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

public class DraggableListView extends ListView {
    private PopupWindow dragPopup;
    /**
     * The row last reported to the callback, counted without header views.
     */
    int dragPosition;
    /**
     * Natural height of the dragged view, used to centre the popup vertically on the finger.
     */
    int dragViewHeight;
    boolean dragging = false;
    Runnable scrollRunnable;
    /**
     * Becomes true on the first move of a drag, so while it stays true scrollRunnable is not
     * posted again.
     */
    boolean scrolling;
    long scrollStartTime;
    /**
     * touchRawY is in screen coordinates for placing the popup, and touchY is view-local for
     * pointToPosition.
     */
    int touchRawY, touchY;
    private int maxScroll;
    private DragCallback dragCallback;

    public DraggableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrolling = false;
        scrollRunnable = new ResetDragTask(this);
    }

    /**
     * Any popup left from an earlier drag is dismissed before it is replaced, so only one floating
     * view exists.
     */
    public final void startDrag(Activity activity, int pos, View view, DragCallback callback) {
        dragging = true;
        dragCallback = callback;
        dragPosition = pos;
        if (null != dragPopup) {
            dragPopup.dismiss();
        }
        dragPopup = new PopupWindow(activity);
        dragPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dragPopup.setContentView(view);
        dragPopup.setWidth(getWidth());
        dragPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dragPopup.setBackgroundDrawable(null);
        // A non-touchable popup lets touches fall through to this list, which must keep receiving
        // the drag's move and up events.
        dragPopup.setTouchable(false);
        // A measure spec of 0 means UNSPECIFIED, so the measured height is the view's natural
        // height rather than one limited by a parent.
        view.measure(0, 0);
        dragViewHeight = view.getMeasuredHeight();

        final PopupWindow copy = dragPopup;
        // Showing the popup is handed to a StartDragTask on the view's queue, so it runs after the
        // current call returns.
        post(new StartDragTask(this, copy));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        touchY = (int) event.getY();
        touchRawY = (int) event.getRawY();
        if (!dragging) {
            result = super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                // While a drag is active, a new down event is consumed, so ListView does not start
                // its own press or scroll.
                case MotionEvent.ACTION_DOWN: {
                    if (dragging) {
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE: {
                    if (dragging) {
                        dragging = false;
                        // The field is cleared before onDragEnd runs, so the callback sees the
                        // drag as already finished.
                        dragPopup.dismiss();
                        dragPopup = null;
                        dragCallback.onDragEnd();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // start the scroll runnable once per drag
                    if (!scrolling) {
                        scrolling = true;
                        scrollStartTime = System.currentTimeMillis();
                        // This is the total height of the attached children minus the list height,
                        // floored at 0. For example, with a height of 800 and five 200-pixel rows
                        // it gives 200; with rows totalling 600 it gives 0.
                        maxScroll = -getHeight();
                        for (int i = 0; i < getChildCount(); ++i) {
                            maxScroll += getChildAt(i).getHeight();
                        }
                        maxScroll = Math.max(0, maxScroll);
                        post(scrollRunnable);
                    }
                    // x stays 0, and a width and height of -1 keep the popup's current size; only
                    // y follows the finger.
                    dragPopup.update(0, touchRawY - (dragViewHeight / 2), -1, -1);
                    updatePosition();
                    break;
                }
            }
        }
        return result;
    }

    final void updatePosition() {
        // pointToPosition gives -1 when no row is under the finger, so the new position can be
        // negative; it is passed on unchanged, new position first and old position second.
        final int newPos = pointToPosition(0, touchY) - getHeaderViewsCount();
        dragCallback.onDragMove(newPos, dragPosition);
        dragPosition = newPos;
    }
}
