package app.extensions;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.util.MainThreadCallback;

import jp.co.garlerio.android.ralneno.R;

/**
 * Puts the loaded icon of an extension into its view: mode 0 the detail dialog, mode 1 a list row.
 * A row recycled for another extension meanwhile is left alone.
 */
public final class IconLoadCallback extends MainThreadCallback {
    public final ExtensionInfo extension;
    public final View view;
    public final int mode;

    public IconLoadCallback(ExtensionInfo extension, View view, int mode) {
        this.extension = extension;
        this.view = view;
        this.mode = mode;
        if (mode == 1) {
            view.setTag(extension);
        }
    }

    @Override
    public final void handle(Object result) {
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        switch (mode) {
            case 0:
                // The dialog keeps its default icon when there is none.
                if (result != null) {
                    iconView.setImageBitmap((Bitmap) result);
                }
                return;
            default:
                if (view.getTag() != extension) {
                    return;
                }
                if (result != null) {
                    iconView.setImageBitmap((Bitmap) result);
                } else {
                    iconView.setImageResource(R.drawable.ic_extension_default);
                }
                return;
        }
    }
}
