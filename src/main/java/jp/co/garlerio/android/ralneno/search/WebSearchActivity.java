/*
 * Address and search entry screen: one text field serves both URL navigation and search, and a
 * suggestion list below it is fed by an ExtManager adapter built on that same field. Each listener
 * class receives this activity, and the non-private fields are the state it can reach. The initial
 * text and the fullscreen mode come from the launching intent. In restricted mode the screen
 * closes before any layout is set.
 */
package jp.co.garlerio.android.ralneno.search;

import android.os.Bundle;
import android.text.Selection;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;
import jp.co.garlerio.android.ralneno.skin.SkinManager;

public class WebSearchActivity extends BaseActivity {
    EditText addressEdit;
    private Button deleteButton;
    ImageButton goUrlButton;
    ImageButton goSearchButton;

    ExtManager suggestAdapter;
    /**
     * Starts true and is passed with the current text whenever the adapter is refilled after
     * history is cleared.
     */
    boolean historyEnabled = true;

    /**
     * http/https で始まらない入力は URL を推測して補完する
     */
    static String toUrl(String text) {
        return !text.startsWith("http://") && !text.startsWith("https://") ? URLUtil.guessUrl(text) : text;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 制限モードの場合は検索を開始しない
        if (AppHelper.isRestricted()) {
            finish();
            return;
        }

        // This is null when the intent has no text extra; setText(null) below then leaves the
        // field empty.
        String text = getIntent().getStringExtra("text");

        // Both branches are needed so that the window follows the caller's fullscreen state
        // instead of keeping whatever flag it already had.
        if (getIntent().getBooleanExtra("fullscreen", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Shows the keyboard at once and pans the window rather than resizing it, so the focused
        // field stays in view.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.web_search_activity);

        addressEdit = (EditText) findViewById(R.id.address_edit);
        addressEdit.addTextChangedListener(new AddressTextWatcher(this));
        addressEdit.setOnEditorActionListener(new AddressEditorActionListener(this));
        addressEdit.setOnFocusChangeListener(new AddressFocusChangeListener(this));
        addressEdit.setOnKeyListener(new AddressKeyListener(this));
        deleteButton = (Button) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        goUrlButton = (ImageButton) findViewById(R.id.go_url_button);
        goUrlButton.setOnClickListener(new GoUrlClickListener(this));
        goSearchButton = (ImageButton) findViewById(R.id.go_search_button);
        goSearchButton.setOnClickListener(new GoSearchClickListener(this));

        // The adapter is built on addressEdit, so this must come after the field is looked up.
        this.suggestAdapter = new ExtManager(addressEdit);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new SuggestItemClickListener(this));
        FrameLayout footerLayout = new FrameLayout(AppHelper.getContext());
        SkinManager.getInstance().apply(footerLayout);
        // On older platform versions addFooterView must be called before setAdapter, so this order
        // is required.
        listView.addFooterView(footerLayout);
        listView.setAdapter(suggestAdapter);
        listView.setOnScrollListener(new SuggestScrollListener(this));

        SkinManager.getInstance().apply(findViewById(android.R.id.content));

        // The text is set last: the watcher registered above fires here, and by this point
        // suggestAdapter already exists for it to use.
        addressEdit.setText(text);
        addressEdit.requestFocus();
        // Anchors the selection at the end and moves its edge to 0, so the whole initial text is
        // selected and typing replaces it; for a text of three characters the selection runs from
        // 3 to 0.
        Selection.setSelection(addressEdit.getText(), addressEdit.getText().length(), 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search_activity_menu, menu);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.clear_history:
            SearchHistory.getInstance().clear();
            // The adapter is called again with the current text and history flag, so the list
            // changes without waiting for another edit.
            this.suggestAdapter.add(addressEdit.getText().toString(), this.historyEnabled);
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
