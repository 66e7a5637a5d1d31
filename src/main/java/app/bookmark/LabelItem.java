/*
 * A bookmark label node. Its position field doubles as an index into twenty parallel name and
 * color tables, and that color tints its icon and its chip text. Children are fetched by a
 * database task, and callers block on get for them. It writes its color into JSON, reparents
 * itself under the labels group on detach, and offers an edit dialog whose OK button hands the
 * name, color and group choices to LabelEditListener. Four fixed uuids get set icons instead of
 * the tinted label icon.
 */
package app.bookmark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.alert.AlertDialogParams;
import app.browser2.NavigationManager;
import androidx.core.graphics.ColorUtils;
import app.dialog.AlertDialogBuilder;
import android.util.LruCache;
import app.json.JsonArray;
import app.json.JsonObject;
import app.json.NameValue;
import app.json.WriteException;
import androidx.core.content.res.ResourcesCompat;
import app.async.AsyncTask2;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils2;
import com.seldetra.ralneno.FilteredImageView;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.regex.Pattern;

import jp.co.garlerio.android.ralneno.R;

public class LabelItem extends BookmarkNode {
    /**
     * Parallel to labelColorIds: the same index names a color and gives its resource, so both
     * arrays must keep the same order and length (20).
     */
    public static final int[] labelNameIds = {R.string.red, R.string.green, R.string.blue, R.string.yellow, R.string.lime, R.string.purple, R.string.aqua, R.string.silver, R.string.magenta, R.string.brown, R.string.olive, R.string.navy, R.string.gray, R.string.black, R.string.white, R.string.bluegreen, R.string.palegreen, R.string.skyblue, R.string.orange, R.string.pink};
    public static final int[] labelColorIds = {R.color.label_red, R.color.label_green, R.color.label_blue, R.color.label_yellow, R.color.label_lime, R.color.label_purple, R.color.label_aqua, R.color.label_silver, R.color.label_magenta, R.color.label_brown, R.color.label_olive, R.color.label_navy, R.color.label_gray, R.color.label_black, R.color.label_white, R.color.label_bluegreen, R.color.label_palegreen, R.color.label_skyblue, R.color.label_orange, R.color.label_pink};

    public LabelItem(Long remoteId, String uuid, String title, String url, String description, Integer position, Long addTime, Long updateTime, Boolean flag, Long parentId, LinkedList children, String extra, Integer order, Long syncTime) {
        super(remoteId, uuid, title, url, description, position, addTime, updateTime, flag, parentId, children, extra, order, syncTime);
    }

    /**
     * A null index draws in the theme's colorOnSurface, or in the black_icon color when the theme
     * lacks that attribute; otherwise the index must be 0 to 19, since larger values throw
     * ArrayIndexOutOfBoundsException.
     */
    public static void applyIconStyle(FilteredImageView filteredImageView, Integer colorIndex) {
        int color;
        if (colorIndex == null) {
            Context context = filteredImageView.getContext();
            int fallback = ResourcesCompat.getColor(filteredImageView.getContext().getResources(), R.color.black_icon, null);
            Pattern pattern = AppInfo.VERSION_SUFFIX_PATTERN;
            // Resolves a theme color attribute, falling back to the given color
            color = MaterialColors.getColor(context, R.attr.colorOnSurface, fallback);
        } else {
            color = ResourcesCompat.getColor(filteredImageView.getContext().getResources(), labelColorIds[colorIndex.intValue()], null);
        }
        PorterDuff.Mode mode = ViewUtils2.TINT_MODE;
        filteredImageView.setColorFilter(color, mode);
        filteredImageView.setImageResource(R.drawable.ic_bookmark_label_24dp);
        filteredImageView.setBackground(ResourcesCompat.getDrawable(filteredImageView.getContext().getResources(), R.drawable.ic_bookmark_label_cushion_24dp, null));
        // The cushion background is tinted with colorOutline only when its drawable resolved.
        if (filteredImageView.getBackground() != null) {
            Context context = filteredImageView.getContext();
            Pattern pattern = AppInfo.VERSION_SUFFIX_PATTERN;
            filteredImageView.getBackground().setColorFilter(MaterialColors.getColor(context, R.attr.colorOutline, 0), mode);
        }
        // Alpha is reset to full because bindIcon gives the fixed icons 0.54, and a reused view
        // would otherwise keep that dimming.
        filteredImageView.setAlpha(1.0f);
    }

    public final void addChip(LinearLayout linearLayout) {
        // The icon is inflated without a parent, so the layout root's own layout parameters are
        // not applied when it is added below.
        FilteredImageView filteredImageView = (FilteredImageView) LayoutInflater.from(linearLayout.getContext()).inflate(R.layout.labels_icon_view, null);
        bindImage(filteredImageView, null);
        linearLayout.addView(filteredImageView);
        TextView textView = new TextView(AppInfo.appContext);
        Integer colorIndex = this.position;
        // A missing color index falls back to index 0, the first color.
        int index = colorIndex == null ? 0 : colorIndex.intValue();
        int color = AppInfo.getColor(labelColorIds[index]);
        int surfaceColor = MaterialColors.getColor(linearLayout.getContext(), R.attr.colorSurface, Color.BLACK);
        Context context = linearLayout.getContext();
        char[] chars = AppUtils.ALPHANUMERIC_UNDERSCORE_CHARS;
        // In night mode, lighten the label color until it contrasts enough with the surface
        if ((context.getResources().getConfiguration().uiMode & 48) == 32) {
            int lightened = color;
            // Each pass raises the HSV value by 0.1 and ends once contrast with the surface
            // reaches 3.0, after 10 passes, or once value reaches 0.95; starting from a value of
            // 0.5, it tries 0.6, 0.7, 0.8 and 0.9, and stops at 1.0 at the latest.
            for (int attempt = 0; ColorUtils.calculateContrast(lightened, surfaceColor) < 3.0d && attempt < 10; attempt++) {
                float[] hsv = new float[3];
                Color.colorToHSV(lightened, hsv);
                float value = hsv[2] + 0.1f;
                hsv[2] = value;
                lightened = Color.HSVToColor(hsv);
                if (value >= 0.95f) {
                    break;
                }
            }
            color = lightened;
        }
        textView.setTextColor(color);
        textView.setText(onFinish());
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        textView.setPadding(AppInfo.dpToPx(4), 0, AppInfo.dpToPx(4), 0);
        // Width 0 with weight 1 and wrap-content height lets the text take the space left beside
        // the icon, ellipsized at its end.
        linearLayout.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
    }

    /**
     * Waits for the child query and collects each child's uuid; duplicate uuids collapse into one
     * entry, and a label without children yields an empty set.
     */
    public final HashSet getLabelIds() {
        HashSet hashSet = new HashSet();
        ArrayList arrayList = (ArrayList) queryChildren().get();
        int size = arrayList.size();
        for (int index = 0; index < size; index++) {
            hashSet.add(((BookmarkEntry) arrayList.get(index)).uuid);
        }
        return hashSet;
    }

    /**
     * Runs LabelItemLoader kind 1 for this label on the repository executor; callers resolve the
     * returned task with get.
     */
    public AsyncTask2 queryChildren() {
        BookmarkRepository bookmarkStore = AppDatabases.database;
        return bookmarkStore.executor.submit(new LabelItemLoader(bookmarkStore, this, 1));
    }

    @Override
    public final String getTypeName() {
        return "label";
    }

    @Override
    public final void detach() {
        // Waits for the labels group to load, then saves with that group as the new parent.
        this.parentId = ((BookmarkGroup) AppDatabases.database.loadLabelsAsync().get()).remoteId;
        saveWithoutCallback(true);
    }

    @Override
    public final boolean writeJsonBody(JsonObject jsonObject) {
        // A WriteException from the writer is swallowed and reported as false instead of being
        // rethrown.
        try {
            jsonObject.putNumber("color", this.position);
            return true;
        } catch (WriteException unused) {
            return false;
        }
    }

    @Override
    public final boolean parseJson(JsonArray jsonArray) {
        // Appends this label's uuid as a NameValue and always reports success.
        jsonArray.add(new NameValue(this.uuid));
        return true;
    }

    @Override
    public final void bindIcon(FilteredImageView filteredImageView, LruCache iconTarget) {
        String uuid = this.uuid;
        // Four fixed uuids get fixed drawables at 0.54 alpha; every other label gets its icon
        // tinted by its color index.
        switch (uuid) {
            case "{451F7E52-9303-4E50-A5F3-9417E98E8AD0}":
                filteredImageView.setImageResource(R.drawable.ic_bookmark_label_no_24dp);
                filteredImageView.setAlpha(0.54f);
                return;
            case "{A92EE00C-1090-4902-823C-6B157A87FE17}":
                filteredImageView.setImageResource(R.drawable.ic_bookmark_all_24dp);
                filteredImageView.setAlpha(0.54f);
                return;
            case "{00000000-0000-0000-3000-000000000001}":
                filteredImageView.setImageResource(R.drawable.ic_bookmark_ribbon_24dp);
                filteredImageView.setAlpha(0.54f);
                return;
            case "{00000000-0000-0000-3000-000000000002}":
                filteredImageView.setImageResource(R.drawable.ic_bookmark_tray_24dp);
                filteredImageView.setAlpha(0.54f);
                return;
            default:
                applyIconStyle(filteredImageView, this.position);
                return;
        }
    }

    /**
     * Builds and shows the edit dialog; runnable is passed to both the OK and the delete handlers.
     */
    public final void showEditDialog(Runnable runnable) {
        NavigationManager navigationManager = BookmarkNode.defaultOwner;
        View view = navigationManager.getTopPage().getLayoutInflater().inflate(R.layout.fenrirfs_label_edit_dialog, null);
        EditText editText = (EditText) view.findViewById(R.id.name);
        editText.setText(this.title);
        Spinner spinner = (Spinner) view.findViewById(R.id.group_spinner);
        ItemListAdapter itemListAdapter = new ItemListAdapter(0);
        spinner.setAdapter(itemListAdapter);
        Long parentId = this.parentId;
        int indexOf;
        // A label without a parent preselects the first group; otherwise the parent loaded by
        // LabelItemLoader kind 0 is looked up in the spinner's group list.
        if (parentId == null) {
            indexOf = 0;
        } else {
            BookmarkRepository bookmarkStore = AppDatabases.database;
            BookmarkGroup parent = (BookmarkGroup) bookmarkStore.executor.submit(new LabelItemLoader(bookmarkStore, this, 0)).get();
            indexOf = itemListAdapter.items.indexOf(parent);
        }
        spinner.setSelection(indexOf);
        Spinner colorSpinner = (Spinner) view.findViewById(R.id.color_spinner);
        colorSpinner.setAdapter(new ColorSpinnerAdapter());
        Integer colorIndex = this.position;
        // A missing color selects the first entry, matching the fallback in addChip.
        colorSpinner.setSelection(colorIndex != null ? colorIndex.intValue() : 0);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(navigationManager.getTopPage());
        // A null remoteId picks the create title and also leaves out the delete button below.
        alertDialogBuilder.setTitle(this.remoteId == null ? R.string.create_label : R.string.edit_label);
        ((AlertDialogParams) alertDialogBuilder.params).view = view;
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new LabelEditListener(this, editText, colorSpinner, itemListAdapter, spinner, runnable));
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
        if (this.remoteId != null) {
            alertDialogBuilder.setNeutralButton(R.string.delete, new BookmarkDialogClickListener(this, 2, runnable));
        }
        alertDialogBuilder.show();
    }
}
