/*
 * Builds a launcher icon by drawing the page icon, or an earth icon when none is given, centered
 * on the bookmark shortcut background, then pins a home screen shortcut. On Oreo and later it asks
 * ShortcutManager to pin it; earlier versions get the INSTALL_SHORTCUT broadcast. Either way the
 * shortcut sends a VIEW intent for the URL, limited to this app's package.
 */
package app.bookmark;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.net.Uri;

import app.util.AppInfo;
import app.util.AppUtils;
import app.util.MainThreadCallback;
import jp.co.garlerio.android.ralneno.R;

public final class ShortcutIconTask
        extends MainThreadCallback {
    public final String title;
    public final String url;

    public ShortcutIconTask(String title, String url) {
        super();
        this.title = title;
        this.url = url;
    }

    @Override
    public final void handle(Object object) {
        ShortcutInfo info;
        int v;
        Bitmap icon = (Bitmap)object;
        // v is 1 only when the launcher's large icon size exceeds 48dp; then the background is
        // scaled to that size. Example: at density 3.0, 48dp is 144px, so a 192px launcher size
        // scales the background to 192.
        int largeIconSize = ((ActivityManager)AppInfo.appContext.getSystemService("activity")).getLauncherLargeIconSize();
        if(largeIconSize > AppInfo.dpToPx(48)) {
            v = 1;
        }
        else {
            v = 0;
        }
        Bitmap bg = BitmapFactory.decodeResource(AppInfo.appContext.getResources(), R.drawable.bookmarkshortcut);
        if((v != 0) && largeIconSize > 0) {
            bg = AppUtils.scaleBitmapToSize(bg, largeIconSize);
        }
        int width = bg.getWidth();
        int height = bg.getHeight();
        if(icon == null) {
            icon = BitmapFactory.decodeResource(AppInfo.appContext.getResources(), v == 0 ? R.drawable.ic_earth_24dp : R.drawable.ic_earth_24dp);
        }
        // Draw the page icon centered on the shortcut background at half its width
        Bitmap main = AppUtils.scaleBitmapToSize(icon, width / 2);
        Rect src = new Rect(0, 0, main.getWidth(), main.getHeight());
        // The offsets center the scaled icon. Example: a 96×96 icon on a 192×192 background gives
        // x = y = 48 and a destination of (48, 48, 144, 144).
        int x = (width - src.width()) / 2;
        int y = (height - src.height()) / 2;
        Rect dest = new Rect(x, y, src.width() + x, src.height() + y);
        // A mutable copy is needed because Canvas can only draw into a mutable bitmap; drawing on
        // the copy also leaves bg unchanged.
        Bitmap res = bg.copy(bg.getConfig(), true);
        Canvas canvas = new Canvas(res);
        canvas.drawBitmap(main, src, dest, null);
        canvas.save();
        Context context = BookmarkNode.defaultOwner.getTopPage();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(this.url));
        intent.setPackage(AppInfo.appContext.getPackageName());
        if(AppUtils.isOreoOrLater()) {
            ShortcutManager service = (ShortcutManager)context.getSystemService("shortcut");
            // The URL is used as the shortcut id, so pinning the same URL again reuses that id.
            info = new ShortcutInfo.Builder(context, this.url).setShortLabel(this.title).setIcon(Icon.createWithBitmap(res)).setIntent(intent).build();
            service.requestPinShortcut(info, null);
            return;
        }
        // Before Oreo, the launcher receives the view intent, the drawn bitmap and the title as
        // extras of the INSTALL_SHORTCUT broadcast.
        Intent handledIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        handledIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
        handledIntent.putExtra("android.intent.extra.shortcut.ICON", res);
        handledIntent.putExtra("android.intent.extra.shortcut.NAME", this.title);
        context.sendBroadcast(handledIntent);
    }
}
