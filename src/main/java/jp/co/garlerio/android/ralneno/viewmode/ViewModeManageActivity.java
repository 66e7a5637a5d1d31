/*
 * Lists view modes through ViewModeAdapter, with separate click and long-click listeners that
 * receive this activity. The options menu offers four sort orders in an OptionsDialog and a create
 * action that opens ViewModeEditActivity. The adapter reloads on every resume, so changes made on
 * the edit screen show up on return.
 */
package jp.co.garlerio.android.ralneno.viewmode;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import common.android.util.OptionsDialog;
import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;

/**
 * 表示モード管理画面
 */
public class ViewModeManageActivity extends BaseActivity {
  
  ViewModeAdapter adapter;
  /* (非 Javadoc)
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    if(AppHelper.shouldFinish()) {
      finish();
      return;
    }
    
    setContentView(R.layout.view_mode_activity);
    ListView list = (ListView)findViewById(R.id.view_mode_list);
    adapter = new ViewModeAdapter(this);
    list.setAdapter(adapter);
    // Rows do not take focus, so taps reach the list's item click listener.
    list.setItemsCanFocus(false);
    list.setOnItemClickListener(new ViewModeItemClickListener(this));
    list.setOnItemLongClickListener(new ViewModeItemLongClickListener(this));
  }
  
  /* (非 Javadoc)
   * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.view_mode_manage_activity_menu, menu);
    // Returning true makes the inflated menu display.
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      case R.id.sort:{
        // Each sort listener gets this activity, presumably to reorder its adapter. The dialog is
        // built on whatever AppHelper reports as the current activity.
        new OptionsDialog(AppHelper.getCurrentActivity())
          .addItem(R.string.add_time_order,new AddTimeOrderListener(this), true)
          .addItem(R.string.update_time_order,new UpdateTimeOrderListener(this), true)
          .addItem(R.string.url_pattern_order,new UrlPatternOrderListener(this), true)
          .addItem(R.string.ua_app_order,new UaAppOrderListener(this), true)
          .show();
        result = true;
      } break;
      case R.id.create_new:{
        // No "id" extra is passed, so the edit screen creates a new view mode.
        AppHelper.startActivity(ViewModeEditActivity.class);
        result = true;
      } break;
      default:{
        result = super.onOptionsItemSelected(item);
      } break;
    }
    return result;
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Reloading on each resume, not just once in onCreate, picks up modes added or edited on other
    // screens.
    adapter.reload(null);
  }
}
