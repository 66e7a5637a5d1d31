/*
 * Builds one tab's view in the tab strip and links it to its Tab. The constructor creates a
 * TabView2 in the group's colour and attaches a TabTouchListener. It then sets the status icon,
 * dim overlay, active arrow, optional bitmap and title from the Tab. Last, it inserts the
 * container into parentLayout at the given index. selected and removed start false.
 */
package com.seldetra.ralneno.tab;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.browser2.NavigationManager;

public final class TabHolder {

	public static final NavigationManager DEFAULT_STATE = NavigationManager.INSTANCE;

	public final LinearLayout parentLayout;
	public boolean selected;
	/** Set once the strip view has left its group; the drag listener then ignores releases. */
	public boolean removed;
	public final TabView2 view;
	public final Tab tab;

	public TabHolder(Tab tab, boolean secure, boolean offline, Bitmap image, LinearLayout parentLayout, int index) {
		this.parentLayout = parentLayout;
		this.tab = tab;
		this.view = new TabView2(((TabGroup) tab.tabModel.owner).getTabColor());
		view.container.setOnTouchListener(new TabTouchListener(this));

		view.setStatusIcon(secure, offline);
		// The dim overlay is shown only when the tab's content is blank.
		view.setDividerVisible(tab.content.isBlank());

		boolean active = tab.isCurrent();
		view.setArrowVisible(((TabGroup) tab.tabModel.owner).getTabColor(), active);

		// A supplied bitmap replaces the globe image and switches to centre-crop. With no bitmap
		// the globe stays.
		if (image != null) {
			ImageView placeholderIcon = view.placeholderIcon;
			if (placeholderIcon != null) {
				placeholderIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				placeholderIcon.setImageBitmap(image);
			}
		}

		String title = tab.getDisplayTitle();
		TextView textView = view.title;
		if (textView != null) {
			textView.setText(title);
		}

		// Insertion happens last, so the view is fully set up before it appears in the strip.
		parentLayout.addView(view.container, index);
	}

}
