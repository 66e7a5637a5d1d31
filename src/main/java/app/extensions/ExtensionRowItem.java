/*
 * Represents one installed extension in the settings list. getView fills a reused or new row and
 * wires its enable switch. A tap opens a detail dialog whose icon and URL patterns load in the
 * background. A long press opens a menu to open the gallery page, update or uninstall.
 */
package app.extensions;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

import app.alert.AlertDialogParams;
import app.bookmark.BookmarkDialogClickListener;
import app.chrome.TaskRunner;
import app.dialog.AlertDialogBuilder;
import app.dialog.CallbackHolder;
import app.settings.CheckedChangeListener;

public final class ExtensionRowItem implements ListRowItem {
    public final ExtensionInfo extension;

    public ExtensionRowItem(ExtensionInfo extension) {
        this.extension = extension;
    }

    @Override
    public void onClick(ExtensionListAdapter listAdapter) {
        String requires = TextUtils.join("\n", extension.requires);

        // The view starts with no icon and empty pattern lists; the three loads below are each
        // given this view for later filling.
        View view = ExtensionInfo.createDetailView(
                extension.name,
                extension.author,
                extension.description,
                extension.version,
                requires,
                null,
                extension.code,
                new ArrayList(),
                new ArrayList()
        );

        extension.loadIcon(new IconLoadCallback(extension, view, 0));

        UserScriptStore database = ExtensionServices.database;
        // Include patterns (loader mode 0) and exclude patterns (mode 1) run as separate tasks,
        // each with its own callback bound to the same view.
        database.taskExecutor
                .submit(new ExtensionLoader(database, extension.id, 0))
                .then(new ExtensionViewCallback(view, 0));

        database.taskExecutor
                .submit(new ExtensionLoader(database, extension.id, 1))
                .then(new ExtensionViewCallback(view, 1));

        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(ExtensionInfo.navigation.getTopPage());
        dialogBuilder.setPositiveButton(R.string.close, null);
        ((AlertDialogParams) dialogBuilder.params).view = view;
        // The Update button is added only when an update URL is known.
        if (extension.updateUrl != null) {
            dialogBuilder.setNeutralButton(R.string.update, new BookmarkDialogClickListener(extension, 5, listAdapter));
        }
        dialogBuilder.show();
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        // A recycled row is reused only if it is a ViewGroup; otherwise the row layout is
        // inflated.
        View rowView =
                view != null && (view instanceof ViewGroup)
                        ? view
                        : ExtensionListAdapter.navigation.inflate(R.layout.slex_list_row, parent);

        extension.loadIcon(new IconLoadCallback(extension, rowView, 1));
        ((TextView) rowView.findViewById(R.id.name)).setText(extension.name);
        ((TextView) rowView.findViewById(R.id.version)).setText(extension.version);
        ((TextView) rowView.findViewById(R.id.description)).setText(extension.description);

        MaterialSwitch toggleSwitch = (MaterialSwitch) rowView.findViewById(R.id.switch_);
        // The listener is removed before setChecked, so setting the state of a reused row does not
        // report a change. enabled must be non-null, because setChecked unboxes it.
        toggleSwitch.setOnCheckedChangeListener(null);
        toggleSwitch.setChecked(extension.enabled);
        toggleSwitch.setOnCheckedChangeListener(new CheckedChangeListener(6, extension));

        return rowView;
    }

    @Override
    public void onLongClick(ExtensionListAdapter listAdapter) {
        CallbackHolder contextMenu = new CallbackHolder(ExtensionInfo.navigation.getTopPage(), extension.name);
        // The third argument depends on the extension: the gallery item on galleryUrl and the
        // update item on updateUrl, while uninstall passes true.
        contextMenu.addItem(
                R.string.open_extensions_gallery_page,
                new TaskRunner(26, extension),
                extension.galleryUrl != null
        );
        contextMenu.addItem(
                R.string.update,
                new ExtensionInstallHolder(extension, listAdapter, 1),
                extension.updateUrl != null
        );
        contextMenu.addItem(
                R.string.uninstall,
                new ExtensionInstallHolder(extension, listAdapter, 0),
                true
        );
        contextMenu.show();
    }
}
