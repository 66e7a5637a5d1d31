/*
 * Adds drag-to-reorder to a ListView. startDrag shows the dragged row's view in a floating popup
 * that ignores touches. While dragging, onTouchEvent moves that popup with the finger and reports
 * each new row position to the DragListener. Touch coordinates are recorded on every event, so the
 * popup appears at the finger's current height. Lifting the finger, a cancel or an outside touch
 * ends the drag: the popup is dismissed and onDragEnd is called.
 */
package com.seldetra.ralneno;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

import app.ui.TaskRunner;

import app.browser2.DragListener;

public class DraggableListView extends ListView
{
    public int dragPosition;
    public boolean dragging = false;
    public PopupWindow dragPopup;
    public int popupHeight;
    public DragListener dragListener;
    public long dragStartTime;
    public int touchY;
    public int rawTouchY;
    public boolean longPressStarted = false;

    public DraggableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Must run before the drag's touch events arrive, because onTouchEvent only takes the drag
     * path once dragging is true. Any popup left from an earlier drag is dismissed and replaced.
     */
    public final void startDrag(FragmentActivity activity, final int position, final View bmView, final DragListener listener)
    {
        dragging = true;
        dragListener = listener;
        dragPosition = position;

        if(dragPopup != null)
            dragPopup.dismiss();
        dragPopup = new PopupWindow(activity);

        if(AppUtils.isPieOrLater()){
            dragPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            dragPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }else{
            dragPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dragPopup.setContentView(bmView);
        dragPopup.setWidth(getMeasuredWidth());
        dragPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dragPopup.setBackgroundDrawable(null);
        dragPopup.setTouchable(false);
        // Measuring with unconstrained specs gives the view's natural height. That height centres
        // the popup on the finger: with rawTouchY 800 and popupHeight 120, the offset is 740.
        bmView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = bmView.getMeasuredHeight();

        // The runnable keeps its own reference because dragPopup can be replaced before the posted
        // code runs. Posting defers showing until after this call returns.
        final PopupWindow popup = dragPopup;
        post(new Runnable(){
            @Override
            public void run()
            {
                popup.showAsDropDown(getRootView(), 0, rawTouchY - popupHeight/2);
            }
        });
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        // Both coordinates are updated even when not dragging, so the popup posted by startDrag
        // uses the latest raw Y.
        touchY = (int)event.getY();
        rawTouchY = (int)event.getRawY();
        // Outside a drag the list behaves normally. During a drag every event is consumed (true is
        // returned), so the list neither scrolls nor clicks.
        if(!dragging)
            return super.onTouchEvent(event);

        switch(event.getActionMasked())
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            {
                if(dragging)
                {
                    dragging = false;
                    final PopupWindow popup = dragPopup;
                    post(new Runnable(){
                        public void run()
                        {
                            popup.dismiss();
                        }
                    });

                    // dragPopup is cleared at once, while the dismissal runs later on the copy
                    // captured above.
                    dragPopup = null;
                    dragListener.onDragEnd();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // Only a move seen while longPressStarted is false records the start time and
                // posts longPressRunnable.
                if(!longPressStarted)
                {
                    longPressStarted = true;
                    dragStartTime = System.currentTimeMillis();
                    post(longPressRunnable);
                }
                dragPopup.update(0, rawTouchY - popupHeight/2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // pointToPosition works in list coordinates, so header rows are subtracted. Y
                // inside row 5 with one header gives position 4. Off any row it gives -1 minus the
                // header count. The listener gets the new position and the previous one, then the
                // new position becomes the reference for the next move.
                final int newPosition = pointToPosition(0, touchY) - getHeaderViewsCount();
                dragListener.onMove(newPosition, dragPosition);
                dragPosition = newPosition;
            }
        }

        return true;
    }

    public final TaskRunner longPressRunnable = new TaskRunner(10, this);
}
