/*
 * Screen listing script extensions: after the shared early-exit check it inflates its layout and
 * hands the list view to the ExtManager singleton to fill and manage.
 */
package jp.co.garlerio.android.ralneno.slex;

import android.os.Bundle;
import android.widget.ListView;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;

/**
 * スクリプト拡張管理画面
 */
public class SlexManageActivity extends BaseActivity {
  
  private ListView extsList;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Returning here skips setContentView, so a finishing activity never inflates its layout.
    if(AppHelper.shouldFinish()) {
      finish();
      return;
    }
    
    setContentView(R.layout.slex_manage_activity);
    extsList = (ListView)findViewById(R.id.exts_list);
    
    //リストビューに紐付け
    ExtManager.getInstance().attach(extsList);
  }

}
