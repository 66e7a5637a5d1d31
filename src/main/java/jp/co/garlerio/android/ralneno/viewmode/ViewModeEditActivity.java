/*
 * Opens a view mode for editing when the intent carries an "id" extra that the registry resolves.
 * Otherwise it creates a new mode. After the layout is set, the mode binds itself to the content
 * view.
 */
package jp.co.garlerio.android.ralneno.viewmode;

import android.os.Bundle;
import android.view.WindowManager;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;

/**
 * 表示モードの作成・編集
 */
public class ViewModeEditActivity extends BaseActivity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    if(AppHelper.shouldFinish()) {
      finish();
      return;
    }
    
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    ViewMode mode = null;
    //IDがある場合は、その表示モードを取得
    if(getIntent().hasExtra("id")) {
      // An id with no match in the registry leaves mode null and falls through to creating a new
      // mode.
      mode = ViewModeRegistry.getInstance().findById(
          getIntent().getExtras().getLong("id"));
      if(mode!=null) {
        // The title is the edit label, followed by " - name" only when the mode has a name.
        setTitle(
            AppHelper.getAppContext().getString(R.string.edit)+
            ((mode.getName()==null) ? ("") : (" - "+mode.getName())));
      }
    }
    //無かったら新規作成。
    if(mode==null) {
      mode = ViewMode.create();
      setTitle(R.string.create_new);
    }
    setContentView(R.layout.view_mode_edit_activity);
    // This must follow setContentView so that the mode's views exist under the content root.
    mode.init(findViewById(android.R.id.content), this);
  }
  
}
