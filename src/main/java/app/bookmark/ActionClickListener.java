/*
 * Dispatches one view click to one of many actions, chosen by the integer type fixed at
 * construction, and casts the shared target object to whatever that action expects. Each case does
 * one thing and returns: run a task, click a preference, collapse a search field, post a task,
 * launch an activity, validate the new-account form, list third-party licenses, finish a screen,
 * release an entity, report a false result or open the history screen. A type with no case of its
 * own treats target as a TopBarController. The caller must pair the type with the right target
 * class, or the cast throws ClassCastException.
 */
package app.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.preference.Preference;

import app.actionable.ViewInflater;
import app.dialog.AlertDialogBuilder;
import app.backup.ActionCallback;
import app.browser2.BaseActivity;
import app.browser2.NavigationManager;
import app.alert.AlertDialogParams;
import app.dialog.TopBarController;
import app.pass.ui.AccountCreateCallback;
import app.search.SearchFragment;
import app.ui.AppTask;
import app.ui.IndexedTask;
import app.util.AppInfo;
import app.util.BaseHttpEntity;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.main.EulaActivity;
import com.seldetra.ralneno.main.EulaStartActivity;
import com.seldetra.ralneno.pass.PassNewAccountActivity;
import com.seldetra.ralneno.settings.AboutFragment;
import com.seldetra.ralneno.slex.SlexPanelActivity;

import jp.co.garlerio.android.ralneno.R;

public final class ActionClickListener implements View.OnClickListener {

    public ActionClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        Object target = this.target;
        switch (this.type) {
            // Type 0 runs the given Runnable directly on the clicking thread. BreadcrumbView uses
            // it for its first crumb.
            case 0: {
                ((Runnable) target).run();
                return;
            }
            case 2: {
                ((Preference) target).performClick();
                return;
            }
            case 3: {
                // searchItem may still be null, so the collapse is skipped rather than throwing.
                MenuItem item = ((SearchFragment) target).searchItem;
                if (item != null) {
                    item.collapseActionView();
                }
                return;
            }
            case 5: {
                ((View) target).post(new AppTask(5));
                return;
            }
            case 6: {
                ((ImageView) target).post(new AppTask(10));
                return;
            }
            case 7: {
                ((IndexedTask) target).run();
                return;
            }
            case 8: {
                Activity activity = (EulaStartActivity) target;
                // The result of the agreement screen comes back to the calling activity's
                // onActivityResult under request code 101.
                activity.startActivityForResult(new Intent(activity, EulaActivity.class), 101);
                return;
            }
            case 9: {
                PassNewAccountActivity activity = (PassNewAccountActivity) target;
                // Every field is trimmed first, so leading or trailing spaces never count toward
                // the length checks below.
                String username = ((EditText) activity.findViewById(R.id.username_edit)).getText().toString().trim();
                String password = ((EditText) activity.findViewById(R.id.password_edit)).getText().toString().trim();
                String passwordAgain = ((EditText) activity.findViewById(R.id.password_again_edit)).getText().toString().trim();
                String email = ((EditText) activity.findViewById(R.id.email_address_edit)).getText().toString().trim();
                String error;
                // The checks run in this order, and only the first failure is reported: username
                // (4–32 word characters), then whether the passwords match, then the password
                // (4–32 printable ASCII characters from ! to ~, so no spaces), then the email. For
                // example, "abc" fails the username check even if the passwords also differ.
                if (!username.matches("\\w{4,32}")) {
                    error = AppInfo.appContext.getString(R.string.username_must_be_4_32);
                }
                else if (!password.equals(passwordAgain)) {
                    error = AppInfo.appContext.getString(R.string.inputted_password_dont_match);
                }
                else if (!password.matches("[!-~]{4,32}")) {
                    error = AppInfo.appContext.getString(R.string.password_must_be_4_32);
                }
                else if (!email.matches("([a-z0-9_]|\\-|\\.|\\+)+@(([a-z0-9_]|\\-)+\\.)+[a-z]{2,6}")) {
                    error = AppInfo.appContext.getString(R.string.email_address_is_invalid);
                }
                else {
                    error = null;
                }

                if (error != null) {
                    // The error dialog is attached to the current top page, not to the account
                    // activity held in target.
                    BaseActivity top = BaseActivity.appState.getTopPage();
                    AlertDialogBuilder builder = new AlertDialogBuilder(top);
                    builder.setTitle(R.string.error);
                    ((AlertDialogParams) builder.params).message = error;
                    builder.setPositiveButton(R.string.close, null);
                    builder.show();
                }
                else {
                    // Only input that passed all four checks reaches the account-creation
                    // callback.
                    AccountCreateCallback callback = new AccountCreateCallback(activity, username, password, email);
                    callback.enqueue(2);
                }
                return;
            }
            case 10: {
                ((ViewInflater) target).execute();
                return;
            }
            case 11: {
                // Ten slots: the header goes at index 0, then nine license texts read from assets.
                // The loop reads exactly the first nine entries of AboutFragment.LICENSE_FILES.
                CharSequence[] texts = new CharSequence[10];
                AboutFragment fragment = (AboutFragment) target;
                texts[0] = fragment.m().getString(R.string.about_third_party_header);
                for (int i = 0; i < 9; ++i) {
                    texts[i + 1] = AppInfo.readAssetText(AboutFragment.LICENSE_FILES[i]);
                }

                Activity activity = fragment.h();
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.third_party);
                builder.setPositiveButton(android.R.string.ok, null);
                AlertDialogParams params = (AlertDialogParams) builder.params;
                params.items = texts;
                // The license rows get a null item listener; only the OK button is wired.
                params.onClickListener = null;
                builder.show();
                return;
            }
            case 12: {
                ((SlexPanelActivity) target).finish();
                return;
            }
            case 13: {
                ((BaseHttpEntity) target).release();
                return;
            }
            case 14: {
                ((ActionCallback) target).onResult(Boolean.FALSE);
                return;
            }
            case 15: {
                // The callback is stored in a static field before the launch, so
                // BookmarkHistoryActivity can pick it up once it starts. It wraps this listener
                // with code 15.
                BookmarkHistoryActivity.pendingState = new ActionCallback(15, this);
                NavigationManager navigation = BaseActivity.appState;
                BaseActivity top = navigation.getTopPage();
                Intent intent = new Intent(top, BookmarkHistoryActivity.class);
                // The boolean extra LAUNCH_FOLDER_OR_FENRIRFS is passed as true.
                // overridePendingTransition(0, 0) must follow startActivity to suppress the launch
                // animation.
                intent.putExtra("LAUNCH_FOLDER_OR_FENRIRFS", true);
                navigation.getTopPage().startActivity(intent);
                navigation.getTopPage().overridePendingTransition(0, 0);
                return;
            }
            // Every type without a case above, including 1 and 4, lands here, so target must then
            // be a TopBarController.
            default: {
                ((TopBarController) target).removeBar();
                return;
            }
        }
    }

    public final int type;

    public final Object target;
}
