/*
 * Hosts the tab group and, on large non-compact screens, drives scrolling from touch position.
 * onCreate lets TabManager set up the tabs and, only in scroll mode, schedules a start task and
 * creates the scroll runnable. updateScrollRatio, resetScrollRatio and cancelScroll share
 * scrollRatio, scrollStartTime and that runnable. onPause and onDestroy forward to the TabManager
 * singleton.
 */
package jp.co.garlerio.android.ralneno.tab;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ScrollView;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.AppUtils;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;
import common.android.util.CompatUtils;

public class GroupActivity extends BaseActivity {
  
  ScrollView scrollView;
  long scrollStartTime;
  Runnable scrollRunnable;
  float scrollRatio;
  
  public final void updateScrollRatio(MotionEvent ev) {
    Rect rect = new Rect();
    scrollView.getGlobalVisibleRect(rect);
    // The touch's vertical position within the visible scroll view: 0 at its top, 1 at its bottom.
    // For example, top 100, height 800 and rawY 500 give 0.5. Touches outside the view give values
    // outside 0 to 1.
    scrollRatio = (ev.getRawY()-rect.top) / rect.height();
    // While scrollStartTime is negative, the call only records the start time. Otherwise it posts
    // the scroll runnable again.
    if(scrollStartTime<0) {
      scrollStartTime = System.currentTimeMillis();
    } else {
      scrollView.post(scrollRunnable);
    }
  }
  
  public final void resetScrollRatio() {
    // 0.5 is the ratio for a touch at the vertical middle of the view.
    scrollRatio = 0.5f;
  }
  
  public final void cancelScroll() {
    scrollView.removeCallbacks(scrollRunnable);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    if (AppHelper.shouldFinish()) {
      this.finish();
    } else {
      // Scroll mode needs a large screen that is not in compact mode. The start task runs 400 ms
      // after layout.
      if(CompatUtils.isTranslucentSupported()) {
        getWindow().setFormat(PixelFormat.RGBA_8888);
      }
      boolean useScrollView = (AppUtils.isLargeScreen() && !AppUtils.isCompact());
      setContentView(R.layout.group_activity);
      scrollView = (ScrollView)findViewById(R.id.scrollview);
      TabManager.getInstance().init(this, useScrollView);
      if(useScrollView) {
        scrollView.postDelayed(new GroupScrollStartTask(this), 400);
        scrollRunnable = new GroupScrollRunnable(this);
      }
    }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    TabManager.getInstance().release();
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    TabManager.getInstance().pause();
  }
}
