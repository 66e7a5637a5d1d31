/*
 * Collects static helpers that the rest of the app calls on its own: Android version checks,
 * locale detection, CSS colour parsing, bitmap scaling and encoding, object and stream file I/O,
 * HTTP header and URL parsing, random strings, and window and toolbar theming for BaseActivity
 * screens. The helpers share only two static things: the character table used by
 * randomAlphanumericString and the uptime-seeded RANDOM that uniqueFileName uses. guessFileName is
 * the most involved path. It tries a data URL's embedded type, then the Content-Disposition
 * filename* and filename parameters, then the last URL path segment, then the default name. Last,
 * it appends an extension taken from the MIME type or a format query parameter when the name has
 * no dot.
 */
package app.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.WindowCompat;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.elevation.ElevationOverlayProvider;

import app.browser2.BaseActivity;

import com.seldetra.ralneno.tab.TabController;

import data.EncodedValue;

import encoding.HeaderEncoding;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.garlerio.android.ralneno.R;

import common.FileNameUtils;

/**
 * Utility class that provides common utility functions used by multiple classes.
 */
public abstract class AppUtils {
    /**
     * Holds 63 characters: ten digits, both letter cases and the underscore.
     * randomAlphanumericString samples from this table, so its output can contain '_'.
     */
    public static final char[] ALPHANUMERIC_UNDERSCORE_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_".toCharArray();

    public static final char[] RANDOM_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

    public static final char[] LOWERCASE_CHARS = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    /**
     * Seeded once from uptime and shared by every caller. uniqueFileName uses it for its numeric
     * jumps, while the random-string helpers each create a fresh Random.
     */
    public static final Random RANDOM = new Random(SystemClock.uptimeMillis());

    /**
     * Each version check compares the running SDK level with a named API constant, so callers can
     * guard platform calls that do not exist on older releases.
     */
    public static boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid15OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    /**
     * String.matches must match the whole URL. The [^/]* part lets any host prefix, such as a
     * subdomain, come before each listed domain, as long as it contains no slash.
     */
    public static boolean isVendorSiteUrl(String url) {
        return url.matches("^https?://[^/]*vendor.example/.*")
                || url.matches("^https?://[^/]*vendor-corp.example/.*")
                || url.matches("^https?://[^/]*homepage.example/.*")
                || url.matches("^https?://[^/]*connect.accounts.example/.*");
    }

    /**
     * Takes the first locale of the app's resource configuration and compares only its language
     * code. The app-level setting therefore wins over the JVM default whenever it can be read.
     */
    public static boolean isJapaneseLocale() {
        // Android "preferred" or "system"-held locale
        java.util.Locale defaultAppLoc = null;

        try {
            Resources resources = AppInfo.appContext.getResources();
            Configuration config = resources.getConfiguration();

            LocaleListCompat locales;

            // Configuration.getLocales exists only from API 24, so older releases wrap the single
            // deprecated config.locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = config.getLocales();
                locales = LocaleListCompat.wrap(localeList);
            } else {
                locales = LocaleListCompat.create(config.locale);
            }

            // Any exception while reading the configuration, such as an unset appContext, leaves
            // defaultAppLoc null, and the JVM default decides instead.
            defaultAppLoc = locales.get(0);
        } catch (Exception e) {
        }

        if (defaultAppLoc != null) {
            String preferredLangCode = defaultAppLoc.getLanguage();
            return "ja".equals(preferredLangCode);
        }

        // Locale.JAPAN is ja_JP and Locale.JAPANESE is a bare ja. A default such as ja_XX matches
        // neither, unlike the language-only check above.
        return Locale.getDefault().equals(Locale.JAPAN) ||
                Locale.getDefault().equals(Locale.JAPANESE);
    }

    /**
     * Returns false for a null or missing file, or when lastModified reports 0, so unknown
     * timestamps never count as old.
     */
    public static boolean isFileOlderThanDays(File f, int days) {
        if (f == null || !f.exists() || f.lastModified() == 0) {
            return false;
        }

        Date currTime = new Date();
        // The 24L forces long arithmetic, so large day counts do not overflow int. For days = 7
        // the offset is 604800000 ms, and the file counts as old once now is past lastModified
        // plus that offset.
        Date modTime = new Date(f.lastModified() + days * 24L * 60 * 60 * 1000);

        return currTime.after(modTime);
    }

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Accepts rgb(), rgba(), #RGB, #RRGGBB, #AARRGGBB and names Color.parseColor knows. Any
     * failure or unsupported form returns 0, which cannot be told apart from a parsed fully
     * transparent black.
     */
    public static int parseCssColor(String inCssColor) {
        try {
            if (!TextUtils.isEmpty(inCssColor)) {
                // Removing spaces first lets "rgb(1, 2, 3)" and "rgb(1,2,3)" take the same path.
                String cssColor = inCssColor.replace(" ", "");
                if (!cssColor.startsWith("#")) {
                    if (cssColor.startsWith("rgb(") && cssColor.endsWith(")")) {
                        String[] parts = cssColor.substring(4, cssColor.length() - 1).split(",");
                        // Fewer than three comma parts throws ArrayIndexOutOfBounds, which the
                        // outer catch turns into 0.
                        return Color.rgb(parseColorComponent(parts[0]), parseColorComponent(parts[1]), parseColorComponent(parts[2]));
                    } else if (cssColor.startsWith("rgba(") && cssColor.endsWith(")")) {
                        String[] parts = cssColor.substring(5, cssColor.length() - 1).split(",");

                        final int r = parseColorComponent(parts[0]);
                        final int g = parseColorComponent(parts[1]);
                        final int b = parseColorComponent(parts[2]);
                        // The alpha part is a 0–1 fraction. For "rgba(255,0,0,0.5)", alpha =
                        // round(127.5) = 128.
                        final int a = Math.round(Float.parseFloat(parts[3]) * 255);

                        return Color.argb(a, r, g, b);
                    } else {
                        // Without '#' or an rgb prefix, the text goes to Color.parseColor, which
                        // resolves colour names such as "red" and throws on anything else.
                        return Color.parseColor(cssColor);
                    }
                } else {
                    // HTML style (e.g. #44AABB)
                    // Normalize length
                    if (cssColor.length() == 4) {
                        // Doubles each nibble, so "#4AB" becomes "#44AABB" and then takes the
                        // 7-character branch.
                        cssColor = "#"
                                + cssColor.substring(1, 2)
                                + cssColor.substring(1, 2)
                                + cssColor.substring(2, 3)
                                + cssColor.substring(2, 3)
                                + cssColor.substring(3, 4)
                                + cssColor.substring(3, 4);
                    }

                    // Android's Color.parseColor reads a 9-character value as #AARRGGBB. Other
                    // lengths after normalisation fall through to return 0.
                    if (cssColor.length() == 7 || cssColor.length() == 9) {
                        return Color.parseColor(cssColor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for empty input, for '#' strings of unsupported length, and after any caught
        // exception.
        return 0;
    }

    /**
     * Parses one integer or integer-percent component and clamps it to 0–255. Non-integers such as
     * "12.5" throw NumberFormatException to the caller.
     */
    public static int parseColorComponent(String cssComponent) {
        boolean isPercent = cssComponent.endsWith("%");

        int iColor = 0;

        if (isPercent) {
            // "50%" gives round(50 / 100 × 255) = round(127.5) = 128. "150%" gives 383, which the
            // clamp below cuts to 255.
            iColor = Math.round(Integer.parseInt(cssComponent.substring(0, cssComponent.length() - 1)) / 100.0f * 255);
        } else {
            iColor = Integer.parseInt(cssComponent);
        }

        if (iColor < 0) {
            iColor = 0;
        } else if (iColor > 255) {
            iColor = 255;
        }

        return iColor;
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect on the output. Returns null only
     * for a null bitmap.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream b = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
        return b.toByteArray();
    }

    /**
     * Decodes the stream as UTF-8 and returns one entry per line, without line terminators. Any
     * read or close failure returns null instead of a partial list.
     */
    public static ArrayList<String> readLines(InputStream is) {
        ArrayList<String> result = new ArrayList<String>();

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        } catch (Exception e) {
            return null;
        }

        try {
            String line;

            while ((line = reader.readLine()) != null) {
                result.add(line);
            }
        } catch (Exception e) {
            result = null;
        } finally {
            // Closes both the reader and the caller's stream. A close failure also discards lines
            // that were read successfully.
            try {
                reader.close();
                is.close();
            } catch (IOException e) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns null when the file cannot be opened, its content is not a readable serialized
     * object, or closing fails. A stored null object is also indistinguishable from failure.
     */
    public static Object readObjectFromFile(File f) {
        Object o = null;
        ObjectInputStream inStream = null;

        try {
            inStream = new ObjectInputStream(new FileInputStream(f));
        } catch (Exception e) {
            return o;
        }

        try {
            o = inStream.readObject();
        } catch (Exception e) {
            o = null;
        } finally {
            try {
                inStream.close();
            } catch (IOException e) {
                o = null;
            }
        }

        return o;
    }

    /**
     * Reads the whole stream into memory and always closes it. The bytes are decoded with the
     * platform default charset, and any exception yields null.
     */
    public static String readStreamToString(InputStream is) {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;

            try {
                while ((length = is.read(buffer)) >= 0) {
                    data.write(buffer, 0, length);
                }
            } finally {
                is.close();
            }

            return new String(data.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passes every entry of the folder to deleteArchiveFile, which recurses back here for
     * sub-folders. Together the two methods walk the whole tree depth-first.
     */
    public static void deleteArchiveFilesIn(File f, TabController apptab) {
        File[] files = f.listFiles();

        for (File file : files) {
            deleteArchiveFile(file, apptab);
        }
    }

    /**
     * A directory is emptied first by the recursive call. The directory itself is then removed
     * only when apptab is null, because a folder name normally lacks the archive extension.
     */
    public static void deleteArchiveFile(File f, TabController apptab) {
        if (f.isDirectory()) {
            deleteArchiveFilesIn(f, apptab);
        }

        // The owner of the given TabController is treated as a File. Comparing it with f keeps
        // that one archive even while the rest of its folder is cleared.
        if (apptab != null && (((File) apptab.owner).equals(f))) {
            // Do not delete the archive file assigned to the current TabController
            return;
        }

        // The archive extension depends on the running API level: ".mhtml" from KitKat,
        // ".webarchivexml" before it.
        if (apptab == null || f.getPath().endsWith(isKitKatOrLater() ? ".mhtml" : ".webarchivexml")) {
            // Only target files that have the specified file extension are deleted
            // However, if the TabController is null, try all files.
            f.delete();
        }
    }

    /**
     * Converts the dp size to pixels through AppInfo.dpToPx, then fits the longer side to that
     * many pixels.
     */
    public static Bitmap scaleBitmapDp(Bitmap bitmap, int size) {
        return scaleBitmapToSize(bitmap, AppInfo.dpToPx(size));
    }

    public static Bitmap scaleBitmapToSize(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }

        try {
            // Determine target image size
            float scale = bitmap.getWidth() == 0 ? 1.0f : (float) size / (float) (bitmap.getHeight() > bitmap.getWidth() ? bitmap.getHeight() : bitmap.getWidth());

            if (scale != 1.0f) {
                // Any failure here, such as a computed dimension of 0, is swallowed and the
                // unscaled bitmap is returned.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
            }
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * On Android 15 and later it makes content draw behind the system bars and paints the decor
     * view with flavor_bg, so the area behind the bars shows that colour.
     */
    public static void applyWindowTheme(app.browser2.BaseActivity activity) {
        if (!isAndroid15OrLater()) {
            // Apply only on Android 15 or later
            return;
        }

        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);

        int backgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.flavor_bg, null);
        activity.getWindow().getDecorView().setBackgroundColor(backgroundColor);
    }

    /**
     * Computes one tinted surface colour and applies it to the status bar area, the toolbar and
     * each listed view, so they look like one elevated bar.
     */
    public static void applySurfaceColor(app.browser2.BaseActivity activity, int whiteSpaceIds[]) {
        float elevation = activity.getResources().getDimension(R.dimen.m3_sys_elevation_level2);
        ElevationOverlayProvider overlay = new ElevationOverlayProvider(activity);
        // ElevationOverlayProvider blends an overlay into colorSurface at level-2 elevation only
        // when the theme enables elevation overlays. Otherwise the plain surface colour comes
        // back.
        int color = overlay.compositeOverlayIfNeeded(MaterialColors.getColor(activity, R.attr.colorSurface, 0), elevation);

        // On Android 15 and later the tinted colour goes on the decor view behind the bars, and
        // the content view is reset to the plain surface colour so only the bar areas look tinted.
        if (isAndroid15OrLater()) {
            activity.getWindow().getDecorView().setBackgroundColor(color);
            int contentBackgroundColor = MaterialColors.getColor(activity, R.attr.colorSurface, Color.BLACK);
            activity.getContentView().setBackgroundColor(contentBackgroundColor);
        } else if (isLollipopOrLater()) {
            activity.getWindow().setStatusBarColor(color);
        }

        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        if (toolbar != null) {
            // setSupportActionBar must run before getSupportActionBar, which would otherwise not
            // return this toolbar's action bar for enabling the Up arrow.
            activity.setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(color);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Null IDs array is allowed. IDs whose view is missing from this layout are skipped.
        if (whiteSpaceIds != null) {
            int len = whiteSpaceIds.length;
            for (int i = 0; i < len; i++) {
                View view = activity.findViewById(whiteSpaceIds[i]);
                if (view != null)
                    view.setBackgroundColor(color);
            }
        }
    }

    /**
     * Opening a FileOutputStream truncates any existing file. If writing or closing fails, false
     * is returned and a partial file may remain.
     */
    public static boolean writeObjectToFile(File f, Object o) {
        ObjectOutputStream outStream = null;
        boolean success = true;

        try {
            outStream = new ObjectOutputStream(new FileOutputStream(f));
        } catch (Exception e) {
            return false;
        }

        try {
            outStream.writeObject(o);
        } catch (Exception e) {
            success = false;
        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
                success = false;
            }
        }

        return success;
    }

    /**
     * Returns null for null input. BitmapFactory itself also returns null when the bytes are not a
     * decodable image.
     */
    public static Bitmap decodeBitmap(byte data[]) {
        if (data == null) {
            return null;
        }

        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Returns a file path that does not coincide by adding a suffix to the specified file path.
     * The suffix is formed by joining a non-unique number to the filename with "-".
     *
     * @param inPath File path considered as original. File extension must be included if extended.
     * @return Unique file path
     */
    public static String uniqueFileName(String inPath) {
        // The path is returned unchanged when nothing exists there, so the suffix search runs only
        // on a conflict.
        if (!new File(inPath).exists()) {
            return inPath;
        }

        String path = inPath;
        String ext = "";

        int n = inPath.lastIndexOf('.');
        int m = inPath.lastIndexOf(File.separatorChar);

        // Requiring the dot to come after the last separator keeps a dot in a folder name out of
        // the extension. For example, "/a.b/file" gets no extension, while "/d/x.txt" splits into
        // "/d/x" and ".txt".
        if (n >= 0 && n > m) {
            // Filenames include an extension
            path = inPath.substring(0, n);
            ext = inPath.substring(n);
        }

        String prefix = FileNameUtils.concat(path, "-");
        // The first candidate for "/d/x.txt" is the prefix from FileNameUtils.concat plus "1" plus
        // ".txt".
        int vi = 1;

        // In case of conflict, add a non-duplicate number to the end of the filename
        for (int step = 1; step < 1000000000; step *= 10) {
            for (int i = 0; i < 9; i++) {
                String targetName = prefix + vi + ext;

                if (!new File(targetName).exists()) {
                    return targetName;
                }

                // The total of all jumps stays below about 1.0 × 10^9, so vi cannot overflow int.
                vi += RANDOM.nextInt(step) + 1;
            }
        }

        // Generate from random string
        return prefix + randomAlphanumericString(10) + ext;
    }

    /**
     * Null and empty count as "". An empty search therefore always returns true, and a null str
     * with a non-empty search returns false.
     */
    public static boolean containsIgnoreCase(String str, String search) {
        String str2 = TextUtils.isEmpty(str) ? "" : str.toLowerCase();
        String search2 = TextUtils.isEmpty(search) ? "" : search.toLowerCase();

        return str2.contains(search2);
    }

    /**
     * Closes the input stream. writeStreamToFile replaces any existing output and syncs it to disk
     * before closing.
     */
    public static boolean copyFile(File inFile, File outFile) {
        try {
            InputStream is = new FileInputStream(inFile);

            try {
                return writeStreamToFile(outFile, is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Makes file hold exactly data (empty when null), creating its folder when missing.
     */
    public static void prepareFile(File file, byte[] data) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so null data leaves it empty rather than
        // keeping old content.
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (data != null) {
                out.write(data);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Leaves the input stream open, since copyFile closes it. An IOException from flush or close
     * inside the finally block replaces the true result and is turned into false by the outer
     * catch.
     */
    public static boolean writeStreamToFile(File file, InputStream is) {
        try {
            // The delete result is ignored. The FileOutputStream below overwrites the file anyway
            // when the delete fails.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fos = new FileOutputStream(file);

            try {
                byte[] buffer = new byte[4096];
                int length;

                while ((length = is.read(buffer)) >= 0) {
                    fos.write(buffer, 0, length);
                }

                return true;
            } finally {
                fos.flush();

                try {
                    // fsync asks the OS to commit the bytes to storage before close. A sync
                    // failure is ignored and does not change the result.
                    fos.getFD().sync();
                } catch (IOException e) {
                }

                fos.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Write stream data to the output stream and close the output stream
     *
     * @param is Stream to read
     * @param os Output stream to write. It will be closed at the end of processing
     * @return True if successful
     */
    public static boolean copyStream(FileInputStream is, OutputStream os) {
        // Only the output stream is closed here. The return inside finally turns any flush or
        // close failure into false, even after a complete copy.
        try {
            byte[] buffer = new byte[4096];
            int length;

            while ((length = is.read(buffer)) >= 0) {
                os.write(buffer, 0, length);
            }

            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                os.flush();

                try {
                    if (os instanceof FileOutputStream) {
                        ((FileOutputStream) os).getFD().sync();
                    }
                } catch (IOException e) {
                }

                os.close();
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * Null and empty strings count as equal to each other and unequal to any non-empty string.
     * Otherwise the case-insensitive comparison decides.
     */
    public static boolean equalsIgnoreCaseNullSafe(String a, String b) {
        boolean an = TextUtils.isEmpty(a);
        boolean bn = TextUtils.isEmpty(b);

        if (an && bn) {
            return true;
        }

        if ((!an && bn) || (an && !bn)) {
            return false;
        }

        return a.equalsIgnoreCase(b);
    }

    /**
     * Returns the first charset parameter of a header such as "text/html; charset=\"UTF-8\"",
     * giving "UTF-8" without the quotes. Returns "" when there is none. A null header throws.
     */
    public static String extractCharset(String header) {
        String s[] = header.split(";");

        for (String t : s) {
            String kv[] = t.trim().split("=");

            // Splitting on "=" must give exactly two non-empty parts, so a value that contains '='
            // is skipped.
            if (!TextUtils.isEmpty(t) && kv != null && kv.length == 2 && !TextUtils.isEmpty(kv[0]) && kv[0].equalsIgnoreCase("charset") && !TextUtils.isEmpty(kv[1])) {
                String value = kv[1];

                value = value.trim();

                if (!TextUtils.isEmpty(value)) {
                    // Excluding surrounding enquoted strings
                    Pattern pattern = Pattern.compile("^\"(.*)\"$");
                    Matcher m = pattern.matcher(value);

                    if (m.find()) {
                        value = m.group(1);
                    }
                }

                return value;
            }
        }

        return "";
    }

    /**
     * Returns the text after the last dot: "archive.tar.gz" gives "gz", "name." gives "", and a
     * name with no dot gives "".
     */
    public static String getFileExtension(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }

        int n = filename.lastIndexOf('.');
        return n >= 0 ? filename.substring(n + 1) : "";
    }

    public static String getUrlFileName(String url) {
        if (!TextUtils.isEmpty(url)) {
            // If a URL ending with a slash was passed, the slash may be removed
            while (url.length() > 0 && "/".equals(url.substring(url.length() - 1))) {
                url = url.substring(0, url.length() - 1);
            }
        }

        if (!TextUtils.isEmpty(url)) {
            // Separate by last slash
            int n = url.lastIndexOf('/');

            if (n >= 0) {
                url = url.substring(n + 1);
            }

            // The query is cut only after the last path segment has been taken, so the result
            // holds only the name part.
            n = url.lastIndexOf('?');

            if (n >= 0) {
                // If there is a query, exclude up to the query
                url = url.substring(0, n);
            }
        }

        return url;
    }

    /**
     * Returns the trimmed type before the first ';' with its case kept, such as "text/html" from
     * "text/html; charset=utf-8". Otherwise returns "".
     */
    public static String extractMimeType(String header) {
        if (TextUtils.isEmpty(header)) {
            return "";
        }

        String s[] = header.split(";");

        if (s == null || s.length <= 0 || TextUtils.isEmpty(s[0])) {
            return "";
        }

        String contentType = s[0].trim();
        int n = contentType.indexOf('/');

        // Rejects types with no '/', a leading '/' such as "/html", or a trailing '/' such as
        // "text/".
        if (n <= 0 || n >= contentType.length() - 1) {
            // Invalid content type
            return "";
        }

        return contentType;
    }

    /**
     * Always 36 characters in the 8-4-4-4-12 layout, with hex letters upper-cased.
     */
    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().toUpperCase();
    }

    /**
     * Each character is a lowercase hex digit from a fresh Random. len ≤ 0 yields "".
     */
    public static String randomHexString(int len) {
        Random generator = new Random();
        StringBuilder randomStringBuilder = new StringBuilder();

        for (int i = 0; i < len; i++) {
            randomStringBuilder.append(Integer.toHexString(generator.nextInt(16)));
        }

        return randomStringBuilder.toString();
    }

    /**
     * Draws from ALPHANUMERIC_UNDERSCORE_CHARS, so the result may contain '_'. len ≤ 0 yields "".
     */
    public static String randomAlphanumericString(int len) {
        Random generator = new Random();
        StringBuilder randomStringBuilder = new StringBuilder();

        for (int i = 0; i < len; i++) {
            randomStringBuilder.append(ALPHANUMERIC_UNDERSCORE_CHARS[generator.nextInt(ALPHANUMERIC_UNDERSCORE_CHARS.length)]);
        }

        return randomStringBuilder.toString();
    }

    /**
     * Return the color closest to white (the larger value of RGB) and liter than the original color (the ratio of each color component is maintained).
     **/
    public static int getLightenedDominantColor(Bitmap bmp) {
        // Opaque grey 192,192,192, used when there is no bitmap or the palette has no muted
        // swatch.
        int dominantColor = 0xFFC0C0C0;
        int lightenRatio = 60;

        if (bmp != null) {
            Palette palette;

            if (Build.VERSION.SDK_INT >= 22) {
                Palette.Builder paletteBuilder = new Palette.Builder(bmp);
                palette = paletteBuilder.generate();
            } else {
                Palette.Builder paletteBuilder = new Palette.Builder(bmp);
                palette = paletteBuilder.generate();
            }

            // Uses the muted target, so the result follows the image's subdued tones rather than
            // its most saturated colour.
            Palette.Swatch swatch = palette.getSwatchForTarget(Target.MUTED);

            if (swatch != null) {
                dominantColor = swatch.getRgb();
            }
        }

        int red = Color.red(dominantColor);
        int green = Color.green(dominantColor);
        int blue = Color.blue(dominantColor);

        // Moves each channel 60% of the way toward 255, with truncation. For grey 192: 192 +
        // (int)(63 × 0.6) = 192 + 37 = 229. Alpha is dropped and the result is opaque.
        red += (int) ((255 - red) * (lightenRatio / (double) 100));
        green += (int) ((255 - green) * (lightenRatio / (double) 100));
        blue += (int) ((255 - blue) * (lightenRatio / (double) 100));

        return Color.rgb(red, green, blue);
    }

    public static String extractHost(String inUrl) {
        String url = inUrl;

        // Remove the portion up to "://"
        int n = url.indexOf("://");
        if (n >= 0) {
            url = url.substring(n + 3);
        }

        // Remove the portion after the first slash
        n = url.indexOf("/");
        if (n >= 0) {
            url = url.substring(0, n);
        }

        // Remove the portion up to the first "@"
        n = url.indexOf("@");
        if (n >= 0) {
            url = url.substring(n + 1);
        }

        // Remove the portion after the first ":"
        n = url.indexOf(":");
        if (n >= 0) {
            url = url.substring(0, n);
        }

        return url;
    }

    public static String buildRelocateUrl(String id) {
        // The id is appended without URL encoding, and the lang value is chosen by
        // isJapaneseLocale.
        return "https://go.vendor.example/relocate.php?id=" + id + "&lang=" + (isJapaneseLocale() ? "1041" : "1033");
    }

    /**
     * Outputs the file name by examining various information in the argument.
     *
     * @param webUri              URL of the referenced file
     * @param contentDisposition  Content-Disposition header
     * @param mimeType            MIME type
     * @param defaultFileBaseName Default filename when the filename cannot be inferred
     * @return Inferred filename
     */
    public static String guessFileName(String webUri, String contentDisposition, String mimeType, String defaultFileBaseName) {
        // Each stage runs only when the earlier one found nothing. The final step adds an
        // extension only when the chosen name has no dot at all.
        String filename = null;
        boolean gotExt = false;

        // Only for data URLs. A MIME type read from the embedded type info that MimeTypeMap can
        // map decides the name and skips the header and URL stages.
        if (ViewUtils.isDataUrl(webUri)) {
            EncodedValue typeInfo = BookmarkType.getTypeInfo(webUri);
            String mimeTypeOnInfo = typeInfo != null ? typeInfo.mimeType : null;

            if (!TextUtils.isEmpty(mimeTypeOnInfo)) {
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                String extension = mimeTypeMap.getExtensionFromMimeType(mimeTypeOnInfo);

                // Assuming that the value contained in type information is more reliable than contentType
                if (!TextUtils.isEmpty(extension)) {
                    if (mimeTypeOnInfo.startsWith("image/")) {
                        filename = FileNameUtils.concat("image.", extension);
                    } else {
                        filename = defaultFileBaseName + "." + extension;
                    }

                    gotExt = true;
                }
            }
        }

        // Every path below ends with a non-null name as long as defaultFileBaseName is not null.
        if (!gotExt) {
            filename = null;

            // Try to obtain the file name from the Content-Disposition header
            if (contentDisposition != null) {
                filename = contentDisposition;
                // Collects parameters parsed from the header parts. Its cookies map is read below
                // even when the header was empty.
                CookieParser parameterMap = new CookieParser(1);

                if (!TextUtils.isEmpty(filename)) {
                    filename = filename.trim();
                }

                if (!TextUtils.isEmpty(filename)) {
                    ArrayList<String> parts = new ArrayList<>();

                    // Do not recognize ";" in double quotation marks as a delimiter
                    StringBuilder pb = null;
                    boolean escaping = false;
                    boolean inQuotes = false;
                    int i;
                    char ch;

                    // Splits on ';' outside double quotes. `attachment; filename="a;b.txt"` gives
                    // "attachment" and ` filename="a;b.txt"`. The quotes stay in the part, and an
                    // escaped quote does not toggle inQuotes.
                    for (i = 0; i < filename.length(); i++) {
                        if (pb == null) {
                            pb = new StringBuilder();
                        }

                        ch = filename.charAt(i);

                        if (escaping) {
                            // Add characters after backslash as is
                            pb.append(ch);
                            escaping = false;
                            continue;
                        } else if (ch == '\\') {
                            // Remove backslash and enter escape mode
                            escaping = true;
                            continue;
                        }

                        if (ch == '"') {
                            inQuotes = !inQuotes;
                        }

                        // The delimiter itself is not appended, because pb is null for the rest of
                        // this iteration.
                        if (ch == ';' && !inQuotes) {
                            parts.add(pb.toString());
                            pb = null;
                        }

                        if (pb != null) {
                            pb.append(ch);
                        }
                    }

                    if (pb != null) {
                        filename = pb.toString();

                        if (!TextUtils.isEmpty(filename)) {
                            parts.add(filename);
                        }
                    }

                    for (i = 0; i < parts.size(); i++) {
                        String part = parts.get(i);

                        if (!TextUtils.isEmpty(part)) {
                            part = part.trim();
                        }

                        if (!TextUtils.isEmpty(part)) {
                            // Each trimmed part is offered under both parameter names, each with
                            // its own HeaderEncoding. The parser's cookies map is then read back
                            // under the same keys.
                            parameterMap.parseCookie(part, "filename", new HeaderEncoding(9));
                            parameterMap.parseCookie(part, "filename*", new HeaderEncoding(parameterMap));
                        }
                    }
                }

                HashMap attribs = parameterMap.cookies;

                // The filename* value is preferred, and plain filename is used only when it is
                // missing or empty.
                filename = (String) attribs.get("filename*"); // filename*: Extended variant of filename which allows specifying character set

                if (TextUtils.isEmpty(filename)) {
                    filename = (String) attribs.get("filename");
                }

                if (filename != null) {
                    // Keep only the last path segment of the suggested name
                    filename = filename.substring(filename.lastIndexOf('/') + 1);

                    if (filename.isEmpty() || ".".equals(filename) || "..".equals(filename)) {
                        filename = null;
                    }
                }

                if (filename != null) {
                    // '?' and '*' become '-', so "a?b*.txt" is saved as "a-b-.txt".
                    String filename2 = filename.replace('?', '-')
                            .replace('*', '-');

                    if (!filename.equals(filename2)) {
                        filename = filename2;
                    }
                } else {
                    filename = null;
                }
            }

            if (filename == null) {
                // Use the string following the last slash of the URL as the file name
                String path = Uri.decode(webUri);

                // Uri.decode turns percent escapes into characters before the last path segment is
                // taken.
                if (path != null) {
                    int n = path.indexOf('?');

                    if (n > 0) {
                        // If a ? is included, do not use the URL beyond it to determine the type.
                        // However, if it is the first character, it is not considered an error.
                        path = path.substring(0, n);
                    }

                    // A path ending in '/' names no file, so filename stays null and the default
                    // name is used.
                    if (!path.endsWith("/")) {
                        n = path.lastIndexOf('/');

                        if (n + 1 > 0) {
                            filename = path.substring(n + 1);
                        }
                    }
                }
            }

            if (filename == null || ".".equals(filename) || "..".equals(filename)) {
                filename = defaultFileBaseName;
            } else {
                filename = filename.replace('?', '-')
                        .replace('*', '-');
            }
        }

        // For a name without a dot, the extension comes from the MIME type's known extension, then
        // from a text/ subtype, then from a format query parameter.
        if (filename.indexOf('.') < 0) {
            String ext = null;

            if (mimeType != null) {
                ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

                if (ext != null) {
                    ext = "." + ext;
                }
            }

            if (ext == null) {
                // text/html gets ".html". Any other text/ type that MimeTypeMap could not map gets
                // ".txt".
                if (mimeType != null && mimeType.toLowerCase().startsWith("text/")) {
                    if (mimeType.equalsIgnoreCase("text/html")) {
                        ext = ".html";
                    } else {
                        ext = ".txt";
                    }
                } else {
                    ext = "";
                    // If not available, check the hint of the specified file format in the URL
                    if (!TextUtils.isEmpty(webUri)) {
                        int n = webUri.indexOf('?');

                        if (n >= 0) {
                            String[] parts = webUri.substring(n + 1).split("\\&");

                            if (parts != null) {
                                for (String part : parts) {
                                    if (TextUtils.isEmpty(part)) {
                                        continue;
                                    }

                                    String[] kv = part.split("=");

                                    if (kv != null && kv.length == 2 && TextUtils.equals(kv[0], "format")) {
                                        ext = kv[1];

                                        if (ext.startsWith(".")) {
                                            ext = ext.substring(1);
                                        }

                                        // A format value is kept only if MimeTypeMap knows it.
                                        // Otherwise it is cleared and later format parameters are
                                        // still tried.
                                        if (MimeTypeMap.getSingleton().hasExtension(ext)) {
                                            break;
                                        }

                                        ext = "";
                                    }
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(ext)) {
                        ext = FileNameUtils.concat(".", ext);
                    }
                }
            }

            // An empty ext adds nothing, so a name with no known type stays without an extension.
            filename = FileNameUtils.concat(filename, ext);
        }

        return filename;
    }
}
