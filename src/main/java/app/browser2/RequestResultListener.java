/*
 * Callback for an activity result; BaseActivity removes it from its map before calling it once.
 */
package app.browser2;

import android.content.Intent;

public interface RequestResultListener
{
    void onResult(int requestCode, int resultCode, Intent data);
}
