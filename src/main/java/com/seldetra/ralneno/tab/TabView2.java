/*
 * Builds and updates the view tree for one tab in the strip. The container FrameLayout holds, at
 * index 0, either the title layout (thumbnail plus title) or the globe placeholder. Above that sit
 * optional overlays: a status icon, a dim divider, and a sliding arrow frame that marks the active
 * tab. Size and style come from AppSettings (title-type tabs, lower bar, width percent), and
 * updateLayout reapplies them. Overlay views are created lazily and kept for reuse, and each
 * setter checks getParent before adding, so a view is not attached twice.
 */
package com.seldetra.ralneno.tab;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldetra.ralneno.FilteredImageView;

import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;

import jp.co.garlerio.android.ralneno.R;

public final class TabView2 {

	/**
	 * Horizontal padding on each side of the container, 2 dp converted to pixels. getTabWidth
	 * counts it twice.
	 */
	public static final int PADDING = AppInfo.dpToPx(2);

	public FrameLayout arrowContainer; // アクティブなタブの枠 (三角形とかも含んだ)
	public final FrameLayout container;			// 全体
	public FilteredImageView activeIndicator; // アクティブなタブのリソース
	public ImageView statusIcon;			// 鍵やオフラインの状態アイコン
	public ProgressBar progressBar;
	public final LinearLayout contentLayout;		// titleとthumbnailまとめ
	public final FilteredImageView thumbnail;	// サムネ画像 (text用)
	public final TextView title;					// タイトルテキスト
	public final ImageView placeholderIcon;		// 地球アイコン (image用)
	public View dividerView;				// 半透明の覆い

	public TabView2(int tabColor) {

		container = new FrameLayout(AppInfo.appContext);
		container.setPadding(PADDING, 0, PADDING, 0);

		contentLayout = new LinearLayout(AppInfo.appContext);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setPadding(AppInfo.dpToPx(6), AppInfo.dpToPx(8), AppInfo.dpToPx(6), AppInfo.dpToPx(8));

		thumbnail = new FilteredImageView(AppInfo.appContext);
		// The thumbnail is a fixed 16×16 dp icon placed before the title.
		contentLayout.addView(thumbnail, AppInfo.dpToPx(16), AppInfo.dpToPx(16));

		title = new TextView(AppInfo.appContext);
		title.setTextColor(AppInfo.getColor(R.color.black_text));
		title.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		title.setSingleLine();
		// There is no ellipsis; long titles are cut off with a 4 dp fading edge instead.
		title.setEllipsize(null);
		title.setFadingEdgeLength(AppInfo.dpToPx(4));
		title.setHorizontalFadingEdgeEnabled(true);
		title.setTextSize(11f);
		contentLayout.addView(title);

		// Created here but not attached; updateLayout attaches either this or contentLayout.
		placeholderIcon = new ImageView(AppInfo.appContext);
		placeholderIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		placeholderIcon.setImageDrawable(AppInfo.getTintedDrawable(R.drawable.ic_earth_48dp, R.color.black_12));
		placeholderIcon.setBackgroundResource(R.color.bg_tab);

		// Must run after the content views above exist, because updateLayout attaches one of them
		// and sets the container's layout params.
		updateLayout(tabColor);
	}

	public static LinearLayout.LayoutParams getTabLayoutParams() {
		AppSettings2 as = AppSettings.instance;
		boolean titleType = as.titleTypeTab.get();
		boolean lowerBar = as.lowerTabBar.get();

		int width = getTabWidth();

		// Height priority: the lower bar comes first, then title-type tabs, and otherwise the
		// thumbnail height.
		int viewHeightId = lowerBar ? R.dimen.tab_bar_height_lower :
				titleType ? R.dimen.title_type_tab_height : R.dimen.thumbnail_height_for_tab;
		int height = AppInfo.getDimensionPixelSize(viewHeightId);

		return new LinearLayout.LayoutParams(width, height);
	}

	public static TranslateAnimation createSlideAnimation(boolean in) {
		// Moves only vertically, by the view's own height. Sliding in starts one height below and
		// ends in place; sliding out goes from place down one height.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, in ? 1f : 0f,
				Animation.RELATIVE_TO_SELF, in ? 0f : 1f);
		anim.setDuration(151);
		anim.setInterpolator(new DecelerateInterpolator());
		return anim;
	}

	public static int getTabWidth() {
		AppSettings2 as = AppSettings.instance;
		int defaultWidth = as.titleTypeTab.get() ? R.dimen.title_type_tab_width :
				R.dimen.thumbnail_width_for_tab;
		int baseWidth = AppInfo.getDimensionPixelSize(defaultWidth);
		// Example: a 100 px base at 80 percent gives 80 px. With PADDING at 4 px the result is 80
		// + 8 = 88.
		float adjustedWidth = baseWidth * (as.tabWidthPercent.get() / 100f);
		return (int) adjustedWidth + (PADDING * 2);
	}

	/**
	 * The animation starts and the view is removed in the same call. Android's ViewGroup keeps
	 * drawing a removed child while its animation runs, so the exit still shows.
	 */
	public void removeTab(LinearLayout parent, boolean animate, int animationStep) {
		View view = container;
		if (animate) {
			AnimationSet set = new AnimationSet(false);
			{
				// Shrinks the width to zero about the horizontal centre, keeping the height, over
				// 201 ms.
				Animation scaleAnim = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
				scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
				scaleAnim.setDuration(201);
				set.addAnimation(scaleAnim);
			}
			{
				// Holds x at animationStep pixels while the view drops by its own height over 151
				// ms.
				Animation T = new TranslateAnimation(
						Animation.ABSOLUTE, animationStep,
						Animation.ABSOLUTE, animationStep,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 1f);

				T.setInterpolator(new AccelerateInterpolator());
				T.setDuration(151);
				set.addAnimation(T);
			}

			view.startAnimation(set);
		}
		parent.removeView(view);
	}

	/**
	 * When empty is true, the thumbnail is cleared on a white background. Otherwise the background
	 * takes the lightened dominant colour from AppUtils. A null image then shows a dimmed globe,
	 * and a real bitmap is shown without a colour filter.
	 */
	public void setThumbnail(Bitmap image, boolean empty) {
		if (thumbnail == null) {
			return;
		}

		LinearLayout contentLayout = this.contentLayout;
		if (empty) {
			thumbnail.setImageResource(0); // clear
			contentLayout.setBackgroundColor(Color.WHITE);
		}
		else {
			int imageColor = AppUtils.getLightenedDominantColor(image);
			contentLayout.setBackgroundColor(imageColor);

			if (image == null) {
				thumbnail.setImageResource(R.drawable.ic_earth_24dp);
				thumbnail.setDefaultColorFilter(R.color.black_12);
			}
			else {
				thumbnail.setImageBitmap(image);
				thumbnail.clearColorFilter();
			}
		}
	}

	/**
	 * Showing builds the arrow frame once (indicator image at the bottom plus a down arrow),
	 * refreshes its colour and opacity, attaches it and slides it in. If the frame is already
	 * attached, nothing happens. Hiding slides it out and detaches it, keeping the frame for
	 * reuse.
	 */
	public void setArrowVisible(int tabColor, boolean visible) {
		if (visible) {

			if (arrowContainer == null) {
				arrowContainer = new FrameLayout(AppInfo.appContext);

				activeIndicator = new FilteredImageView(AppInfo.appContext);
				activeIndicator.setScaleType(ImageView.ScaleType.CENTER);
				arrowContainer.addView(activeIndicator, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

				FilteredImageView arrowView = new FilteredImageView(AppInfo.appContext);
				arrowView.setImageResource(R.drawable.ic_arrow_down_24dp);
				arrowView.setDefaultColorFilter(R.color.white_icon);
				arrowView.setScaleType(ImageView.ScaleType.CENTER);
				arrowView.setPadding(0, AppInfo.dpToPx(24), 0, 0);
				arrowContainer.addView(arrowView, ViewUtils.createLayoutParams(Gravity.CENTER));
			}
			else if (arrowContainer.getParent() != null) {
				return;
			}

			updateActiveIndicator(tabColor, AppSettings.instance.titleTypeTab.get());

			// MATCH_PARENT equals -1 and fills addView's index argument here, which appends the
			// frame as the last, topmost child.
			container.addView(arrowContainer, ViewGroup.LayoutParams.MATCH_PARENT,
					new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			arrowContainer.startAnimation(createSlideAnimation(true));
		}
		else if (arrowContainer != null) {
			arrowContainer.startAnimation(createSlideAnimation(false));
			container.removeView(arrowContainer);
		}
	}

	public void setStatusIcon(boolean secure, boolean offline) {
		ImageView view = statusIcon;

		//  none
		if (!secure && !offline) {
			// With neither state, the icon is detached but kept for reuse.
			if (view != null) {
				container.removeView(view);
			}
		}
		//  single or composite
		else {
			if (view == null) {
				view = statusIcon = new ImageView(AppInfo.appContext);
				statusIcon.setScaleType(ImageView.ScaleType.CENTER);
			}
			// Both states together use one combined drawable rather than two icons.
			if (secure && offline) {
				view.setImageResource(R.drawable.tab_status_lock_offline);
			}
			else {
				view.setImageResource(secure ? R.drawable.tab_status_lock : R.drawable.tab_status_offline);
			}

			if (view.getParent() == null) {
				// Index 1 places the icon just above the content view at index 0.
				container.addView(view, 1, ViewUtils.createLayoutParams(Gravity.RIGHT | Gravity.TOP));
			}
		}
	}

	public void setDividerVisible(boolean visible) {

		if (visible) {
			if (dividerView == null) {
				this.dividerView = new View(AppInfo.appContext);
				// Black with alpha 0x33 (51 of 255), about 20 percent opacity.
				dividerView.setBackgroundColor(0x33000000);
			}
			else if (dividerView.getParent() != null) {
				return;
			}

			// As with the arrow frame, the index argument -1 appends the divider on top of the
			// existing children.
			container.addView(dividerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.fillParams());
		}
		else if (dividerView != null) {
			container.removeView(dividerView);
		}
	}

	/**
	 * Returns early until setArrowVisible has built the arrow frame. Later calls restyle the
	 * existing frame for the current colour and tab type.
	 */
	public void updateActiveIndicator(int tabColor, boolean titleType) {

		if (arrowContainer == null) {
			return;
		}

		arrowContainer.setBackgroundResource(
				titleType ? R.drawable.each_screen_tab_active_texttab_shadow : R.drawable.each_screen_tab_active_shadow);

		activeIndicator.setImageResource(titleType ? R.drawable.each_screen_tab_active_texttab : R.drawable.each_screen_tab_active);
		activeIndicator.setDefaultColorFilter(tabColor);

		//アクティブタブの不透明度の設定
		if (arrowContainer != null) {
			int activeTabIndicatorOpacity = AppSettings.instance.activeTabIndicatorOpacityPercent.get();
			// Opacity is clamped to 10–100 percent. For example, 5 becomes alpha 0.1 and 150
			// becomes 1.0.
			if (activeTabIndicatorOpacity <= 10) {
				activeTabIndicatorOpacity = 10;
			}
			if (activeTabIndicatorOpacity >= 100) {
				activeTabIndicatorOpacity = 100;
			}
			float alpha = activeTabIndicatorOpacity / 100f;
			View arrow = arrowContainer;
			if (arrow != null) {
				arrow.setAlpha(alpha);
			}
		}
	}

	/**
	 * Re-reads the settings each call, so it can be called again after a setting changes.
	 */
	public void updateLayout(int tabColor) {
		AppSettings2 as = AppSettings.instance;
		boolean titleType = as.titleTypeTab.get();

		FrameLayout container = this.container;

		//レイアウト削除
		container.removeView(contentLayout);
		// Both content candidates are removed first, so repeated calls never attach two.
		// removeView on a view that is not a child does nothing.
		container.removeView(placeholderIcon);

		if (titleType) {
			//レイアウトの方向を設定
			boolean vertical = as.lowerTabBar.get();
			// With the lower bar, the thumbnail and title sit side by side; otherwise the title is
			// stacked below the thumbnail.
			contentLayout.setOrientation(vertical ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

			//title
			LinearLayout.LayoutParams titleLayout = vertical ?
					new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f) :
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f);
			titleLayout.leftMargin = vertical ? AppInfo.dpToPx(4) : 0;
			// Weight 1 gives the title the remaining width, with a 4 dp left gap, in the
			// side-by-side case, and the remaining height in the stacked case.
			title.setLayoutParams(titleLayout);

			// Content goes in at index 0 so the overlays stay above it.
			container.addView(contentLayout, 0, ViewUtils.fillParams());
			container.setLayoutParams(TabView2.getTabLayoutParams());
		}
		else {
			// imageだけのレイアウト
			container.addView(placeholderIcon, 0, ViewUtils.fillParams());
			container.setLayoutParams(TabView2.getTabLayoutParams());
		}

		// アクティブなタブの表示更新
		updateActiveIndicator(tabColor, titleType);
	}

}
