/*
 * Callback interface that receives an activity's result code and returned intent.
 */
package app.browser2;

import android.content.Intent;

public interface ActivityResultListener
{
    void onResult(int resultCode, Intent data);
}
