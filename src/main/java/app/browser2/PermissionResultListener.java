/*
 * Callback told whether a requested permission was granted; BaseActivity calls it once per
 * permission in a result.
 */
package app.browser2;

public interface PermissionResultListener
{
    void onResult(boolean granted);
}
