/*
 * Applies an asynchronously produced result to one FilteredImageView, and kind decides how the
 * result is read and shown. Kinds 0 and 1 treat it as a favicon bitmap, 2 as a bookmark entry and
 * 3 as extension info. Any other kind, including the 4 set by the adapter constructor, treats it
 * as an icon bitmap.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.actionable.ExtensionSpinnerAdapter;
import app.bookmark.BookmarkEntry;
import app.extensions.ExtensionInfo;
import app.util.AppUtils;
import app.util.MainThreadCallback;

import com.seldetra.ralneno.FilteredImageView;

import jp.co.garlerio.android.ralneno.R;

public final class ImageLoadCallback extends MainThreadCallback {

    public final FilteredImageView view;
    public final int kind;

    public ImageLoadCallback(final int kind, final FilteredImageView view) {
        super();
        this.kind = kind;
        this.view = view;
    }

    public ImageLoadCallback(final ExtensionSpinnerAdapter adapter, final FilteredImageView view) {
        super();
        // Fixes kind 4, which falls to the default branch of handle.
        kind = 4;
        this.view = view;
    }

    @Override
    public final void handle(final Object result) {
        final FilteredImageView view;
        switch (kind) {
            case 0: {
                final Bitmap bitmap = (Bitmap) result;
                view = this.view;
                // A missing bitmap shows the 48dp earth placeholder centered and tinted; a present
                // one fills the view with CENTER_CROP and no tint.
                if (bitmap == null) {
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    view.setImageResource(R.drawable.ic_earth_48dp);
                    view.setDefaultColorFilter(R.color.black_12);
                } else {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.clearColorFilter();
                    view.setImageBitmap(bitmap);
                }
                break;
            }
            case 1: {
                final Bitmap bitmap = (Bitmap) result;
                view = this.view;
                view.setScaleType(ImageView.ScaleType.CENTER);
                if (bitmap == null) {
                    view.setImageResource(R.drawable.ic_earth_24dp);
                    view.setDefaultColorFilter(R.color.black_12);
                } else {
                    // The favicon is scaled to 16dp and kept centered rather than cropped.
                    view.setImageBitmap(AppUtils.scaleBitmapDp(bitmap, 16));
                    view.clearColorFilter();
                }
                // This runs after both branches, so getLightenedDominantColor is also called when
                // bitmap is null.
                view.setBackgroundColor(AppUtils.getLightenedDominantColor(bitmap));
                break;
            }
            case 2: {
                // A null entry selects the bookmark-add icon; any entry selects the plain bookmark
                // icon.
                final boolean isEmpty = ((BookmarkEntry)result) == null;
                view = this.view;
                view.setImageResource(isEmpty ? R.drawable.ic_bookmark_add_48dp : R.drawable.ic_bookmark_48dp);
                break;
            }
            case 3: {
                final ExtensionInfo extension = (ExtensionInfo) result;
                // A missing extension counts as disabled.
                final boolean enabled = extension != null && extension.enabled;
                view = this.view;
                view.setImageResource(enabled ? R.drawable.extension_48px : R.drawable.extension_off_48px);
                break;
            }
            default: {
                final Bitmap bitmap = (Bitmap) result;
                // A null bitmap leaves the view's current image and filter untouched.
                if (bitmap != null) {
                    final Bitmap scaledBitmap = AppUtils.scaleBitmapDp(bitmap, 48);
                    view = this.view;
                    view.setImageBitmap(scaledBitmap);
                    view.clearColorFilter();
                }
                break;
            }
        }
    }
}
