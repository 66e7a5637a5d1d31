/*
 * Process-wide helpers that all work from one stored application context, so init must run before
 * any method that reads appContext. The helpers cover resources and screen metrics, package and
 * build identity, and three WebView user-agent strings that are built lazily and cached in static
 * fields. They also read the clipboard and hide the keyboard. getDefaultKey keeps a persisted
 * random key that feeds deriveKeyBytes and the AES string helpers, and writeAtomically stages
 * serialized objects in a cache temp file from createTempFile.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.content.res.ResourcesCompat;
import app.bookmark.MultiTask;
import app.widget.AppUiHelper;
import jp.co.garlerio.android.ralneno.R;

public abstract class AppInfo {

    /**
     * Set by init to the application context rather than an activity, so it is not tied to any one
     * screen.
     */
    public static Context appContext;

    /**
     * Only the first call has any effect; later calls keep the stored context even if a different
     * wrapper is passed.
     */
    public static void init(ContextWrapper ctx) {
        if (appContext == null) {
            appContext = ctx.getApplicationContext();
        }
    }

    /**
     * Any failure, including a missing asset, returns null instead of throwing.
     */
    public static String readAssetText(String name) {
        try {
            return AppUtils.readStreamToString(appContext.getResources().getAssets().open(name));
        } catch (Exception e) {
            return null;
        }
    }

    public static float dipToPxFloat(float dp) {
        return dp * appContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Truncates toward zero: 3 dp at density 2.625 gives 7.875, which is returned as 7.
     */
    public static int dpToPx(int dp) {
        return (int)(dp * appContext.getResources().getDisplayMetrics().density);
    }

    /**
     * The string is resolved on the calling thread, then the text and the long/short flag are
     * passed to a MultiTask that goes through ViewUtils.runOnUiThread.
     */
    public static void showToast(int textResId, boolean longToast) {
        final String text = appContext.getString(textResId);
        ViewUtils.runOnUiThread(new MultiTask(text, longToast, 3));
    }

    /**
     * The file name starts with qwertemp_, then the prefix and an underscore; a null suffix gives
     * the default .tmp. Any I/O failure returns null, which writeAtomically checks.
     */
    public static File createTempFile(String prefix) {
        try {
            return File.createTempFile("qwertemp_" + prefix + "_", null, appContext.getCacheDir());
        } catch (Exception e) {
            return null;
        }
    }

    public static int getDimensionPixelSize(int resId) {
        return appContext.getResources().getDimensionPixelSize(resId);
    }

    public static String getStorageErrorMessage() {
        // The raw storage state, such as mounted or removed, is put on a second line after the
        // localized message.
        return appContext.getString(R.string.cant_access_to_shared_storage_) + "\n(Storage state = " + Environment.getExternalStorageState() + ")";
    }

    public static boolean isSpecialBuild() {
        // Compares the result of getPackageSuffix, so a package name ending in _black or _ausp
        // counts whether or not .debug follows it.
        return "_black".equals(getPackageSuffix()) || "_ausp".equals(getPackageSuffix());
    }

    public static boolean isDebugBuild() {
        return appContext.getPackageName().endsWith(".debug");
    }

    public static boolean isLandscape() {
        return appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet() {
        return appContext.getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Group 1 is the last underscore segment, which may not contain a dot, and an optional .debug
     * may follow it. For a.b.app_x.debug group 1 is _x; a name with no underscore does not match.
     */
    public static final Pattern VERSION_SUFFIX_PATTERN = Pattern.compile(".+(_[^_.]+)(\\.debug)?$");

    public static String getPackageSuffix() {
        Matcher matcher = VERSION_SUFFIX_PATTERN.matcher(appContext.getPackageName());
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    public static int getVersionCode() {
        long versionCode;
        try {
            // Looks up this app's own package. From API 28 the long code is taken, and the int
            // cast keeps only its low 32 bits. A failed lookup returns 0.
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = PackageInfoCompat.getLongVersionCode(packageInfo);
            } else {
                versionCode = packageInfo.versionCode;
            }
            return (int)versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        return 0;
    }

    public static String getVersionName() {
        try {
            // A failed lookup returns an empty string instead of throwing.
            return  appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        return "";
    }

    public static String userAgent;
    public static String userAgentDesktop;
    public static String userAgentWithRalneno;

    /**
     * Synchronized, so concurrent first calls build the string one at a time. From API 17 the
     * static default agent is used; older versions create a throwaway WebView. If the lookup
     * throws, the empty string is cached, so later calls do not retry.
     */
    public static synchronized String getUserAgent() {
        if (userAgent == null) {
            String ua = "";
            if (AppUtils.isJellyBeanMr1OrLater()) {
                try {
                    ua = WebSettings.getDefaultUserAgent(appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                WebView webView = new WebView(appContext);
                ua = webView.getSettings().getUserAgentString();
                webView.destroy();
            }
            if (!TextUtils.isEmpty(ua)) {
                // remove the build and WebView markers
                ua = ua.replaceFirst(" Build\\/.*; wv\\)", ")");
                // Only matches when the previous replacement found no Build/ part before the wv
                // marker.
                ua = ua.replaceFirst("; wv\\)", ")");
                // The dot in this regex matches any character, which includes the literal dot.
                ua = ua.replaceFirst(" Version/4.0", "");
            }
            userAgent = ua;
        }
        return userAgent;
    }

    /**
     * Uses the same source as getUserAgent but without the cleanup, and appends Ralneno/ with the
     * first word of the version name; version name 5.2 beta gives Ralneno/5.2. If the lookup
     * throws, the bare token is returned and nothing is cached, so the next call tries again.
     */
    public static String getUserAgentWithRalneno() {
        if (userAgentWithRalneno == null) {
            if (AppUtils.isJellyBeanMr1OrLater()) {
                try {
                    userAgentWithRalneno = WebSettings.getDefaultUserAgent(appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    userAgentWithRalneno = null;
                    return "Ralneno/" + AppInfo.getVersionName().replaceAll(" .*", "");
                }
            } else {
                WebView webView = new WebView(appContext);
                userAgentWithRalneno = webView.getSettings().getUserAgentString();
                webView.destroy();
            }
            userAgentWithRalneno += " Ralneno/" + AppInfo.getVersionName().replaceAll(" .*", "");
        }
        return userAgentWithRalneno;
    }

    /**
     * Builds a desktop-looking agent by replacing the platform text between Mozilla/5.0 ( and )
     * AppleWebKit/ with a Windows descriptor, then dropping Version/4.0 and the Mobile prefix.
     */
    public static synchronized String getDesktopUserAgent() {
        if (userAgentDesktop == null) {
            String ua = null;
            if (AppUtils.isJellyBeanMr1OrLater()) {
                try {
                    ua = WebSettings.getDefaultUserAgent(appContext);
                } catch (Exception e) {
                    // Do nothing
                }
            } else {
                WebView webView = new WebView(appContext);
                ua = webView.getSettings().getUserAgentString();
                webView.destroy();
            }
            String desktopUa = null;
            if (ua != null) {
                String targetFirst = "Mozilla/5.0 (";
                String targetSecond = ") AppleWebKit/";
                int first = ua.indexOf(targetFirst);
                int second = ua.indexOf(targetSecond);
                // The agent must start with Mozilla/5.0 ( and contain ) AppleWebKit/. Example:
                // Mozilla/5.0 (Linux; Android; wv) AppleWebKit/X Mobile Safari/X becomes
                // Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/X Safari/X. When either
                // marker is missing, null is stored, so the next call rebuilds the string.
                if (first == 0 && second > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(ua.substring(0, first + targetFirst.length()));
                    sb.append("Windows NT 10.0; Win64; x64");
                    sb.append(ua.substring(second));
                    desktopUa = sb.toString();
                    desktopUa = desktopUa.replace(" Version/4.0", "");
                    desktopUa = desktopUa.replace("Mobile Safari", "Safari");
                }
            }
            userAgentDesktop = desktopUa;
        }
        return userAgentDesktop;
    }

    public static int getColor(int colorRes) {
        return ResourcesCompat.getColor(appContext.getResources(), colorRes, null);
    }

    public static Drawable getDrawable(int drawableRes) {
        // Resource id 0 stands for no drawable and returns null without asking the resources.
        if (drawableRes == 0) {
            return null;
        }
        return ResourcesCompat.getDrawable(appContext.getResources(), drawableRes, null);
    }

    public static Drawable getTintedDrawable(int drawableRes, int colorRes) {
        Drawable drawable = getDrawable(drawableRes);
        if (drawable == null) {
            return null;
        }
        // SRC_IN takes the color from the filter and keeps the drawable's alpha, so the shape is
        // recolored. The filter is set on the returned drawable object itself.
        drawable.setColorFilter(getColor(colorRes), ViewUtils2.TINT_MODE);
        return drawable;
    }

    /**
     * Never returns null: a missing service, clip, item or text, or an exception while reading the
     * clip, all give an empty string. Only the first item is read.
     */
    public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager)appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return "";
        }
        ClipData clipData;
        try {
            clipData = clipboard.getPrimaryClip();
        } catch (Exception e) {
            clipData = null;
        }
        if (clipData == null || clipData.getItemCount() <= 0) {
            return "";
        }
        ClipData.Item clipItem = clipData.getItemAt(0);
        CharSequence clipText = clipItem.getText();
        return clipText == null ? "" : clipText.toString();
    }

    public static boolean clipboardHasText() {
        // From API 31 only the first MIME type of the clip description is checked, and the clip
        // contents are not read. Earlier versions read the text and test that it is non-empty.
        if (Build.VERSION.SDK_INT >= 31) {
            ClipboardManager clipboard = (ClipboardManager)appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipDescription desc;
            if (clipboard == null) {
                return false;
            }
            try {
                desc = clipboard.getPrimaryClipDescription();
            } catch (Exception e) {
                desc = null;
            }
            if (desc != null && desc.getMimeTypeCount() > 0) {
                String mime = desc.getMimeType(0);
                if (!TextUtils.isEmpty(mime) && mime.toLowerCase().startsWith("text/")) {
                    return true;
                }
            }
            return false;
        } else {
            return !TextUtils.isEmpty(getClipboardText());
        }
    }

    public static void hideSoftKeyboard(View view) {
        // A null view is ignored; otherwise the keyboard is hidden for that view's window token.
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * In-memory copy of the key; once it is set, getDefaultKey no longer reads the preference.
     */
    public static String apiKey;

    /**
     * Reads the StringPreference held in SharedInstances.instance.options. When it holds no value,
     * a string from AppUtils.randomHexString(263) is created and written back, so later lookups
     * find the same key.
     */
    public static String getDefaultKey() {
        if (apiKey != null) {
            return apiKey;
        }
        AppUiHelper options = SharedInstances.instance;
        String key = ((StringPreference)options.options).get();
        if (key == null) {
            key = AppUtils.randomHexString(263);
            apiKey = key;
            ((StringPreference)options.options).set(key);
        }
        apiKey = key;
        return key;
    }

    /**
     * Each pass appends chars[index - 6] and chars[index], reverses the whole builder, then moves
     * index by 17 modulo the key length; the first pass reads key positions 13 and 19. Sixteen
     * passes give 32 characters, and single-byte characters become 32 key bytes. Keys shorter than
     * 20 characters throw at chars[19].
     */
    public static byte[] deriveKeyBytes(String key) {
        StringBuilder builder = new StringBuilder();
        int index = 19;
        char[] chars = key.toCharArray();
        while (builder.length() < 32) {
            builder.append(chars[index - 6]);
            builder.append(chars[index]);
            builder.reverse();
            index = (index + 17) % chars.length;
        }
        return builder.toString().getBytes();
    }

    /**
     * A null key means getDefaultKey. Cipher.getInstance("AES") uses the provider's default mode
     * and padding, and the ciphertext is turned into a string by ViewUtils.encodeBytes. Any
     * failure returns null.
     */
    public static String encryptAes(String text, String enckey) {
        if (enckey == null) {
            enckey = getDefaultKey();
        }
        try {
            SecretKeySpec key = new SecretKeySpec(deriveKeyBytes(enckey), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedData = cipher.doFinal(text.getBytes());
            return ViewUtils.encodeBytes(encryptedData, encryptedData.length);
        } catch (Exception e) {
            // Do nothing
        }
        return null;
    }

    /**
     * Needs the same key string that encryptAes used. A wrong key, bad padding or malformed input
     * returns null.
     */
    public static String decryptAes(String text, String enckey) {
        if (enckey == null) {
            enckey = getDefaultKey();
        }
        try {
            SecretKeySpec key = new SecretKeySpec(deriveKeyBytes(enckey), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainText = cipher.doFinal(ViewUtils.decodeBytes(text));
            return new String(plainText);
        } catch (Exception e) {
            // Do nothing
        }
        return null;
    }

    /**
     * The object is first serialized into a cache temp file and then renamed onto destPath, so a
     * successful rename replaces the destination only after the whole object is written. If
     * renaming fails, for example across filesystems, the data is written straight to destPath. A
     * failed temp write deletes the temp file and leaves destPath untouched.
     */
    public static void writeAtomically(File destPath, Object data) {
        File tempFile;
        tempFile = createTempFile("wo");
        if (tempFile == null) {
            return;
        }
        if (!AppUtils.writeObjectToFile(tempFile, data)) {
            tempFile.delete();
            return;
        }
        if (!tempFile.renameTo(destPath)) {
            AppUtils.writeObjectToFile(destPath, data);
            tempFile.delete();
        }
    }
}
