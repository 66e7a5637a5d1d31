/*
 * Applies display preferences to activities: requested orientation, window brightness and the
 * keep-screen-on flag. Values come from callers or from AppSettings and are normalized before
 * being set on the window or the activity. Each setter returns early on a null activity.
 */
package app.actionable;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.browser2.BaseActivity;
import app.browser2.NavigationManager;

public abstract class ScreenUtils {
	public static final NavigationManager defaultSettings = NavigationManager.INSTANCE;

	/**
	 * Any value outside the six accepted orientation constants falls back to UNSPECIFIED. For
	 * example, REVERSE_PORTRAIT (9) becomes -1.
	 */
	public static int sanitizeOrientation(int value) {
		if (
				ActivityInfo.SCREEN_ORIENTATION_SENSOR != value &&
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE != value &&
						ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE != value &&
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != value &&
						ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT != value &&
						ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED != value
		)
			return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		return value;
	}

	public static void setScreenBrightness(Activity activity, boolean enabled, int value) {
		if (activity == null) return;

		WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
		// Clamps the percent to 1..100 so an enabled override is never 0. For example, 0 or -5
		// become 1, which gives 0.01f, and 150 becomes 100, which gives 1.0f.
		if (value <= 0)
			value = 1;
		else if (value >= 100)
			value = 100;
		// When disabled, BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting.
		layout.screenBrightness = enabled ? value / 100.f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(layout);
	}

	public static void setKeepScreenOn(BaseActivity activity, boolean value) {
		if (activity == null) return;

		// The screen stays on when either the global always-on setting or the caller asks for it.
		// The flag is cleared only when both are false.
		if (!AppSettings.instance.alwaysBacklightOn.get()
				&& !value)
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Applies night mode brightness to both the main activity and the top page. A null one is
	 * skipped by setScreenBrightness.
	 */
	public static void applyDisplaySettings() {
		AppSettings2 settings = AppSettings.instance;
		boolean value;
		int value2;
		value = settings.nightModeEnabled.get();
		value2 = settings.nightModeBrightness.get();
		setScreenBrightness(defaultSettings.mainActivity, value, value2);
		setScreenBrightness(defaultSettings.getTopPage(), value, value2);
	}

	public static void applyOrientation(Activity activity, int value) {
		if (activity == null) return;

		// -1 means "use the saved setting". Because SCREEN_ORIENTATION_UNSPECIFIED is also -1,
		// passing UNSPECIFIED here reads the setting instead.
		if (value == -1)
			value = AppSettings.instance.screenOrientation.get();
		value = sanitizeOrientation(value);

		// Calls setRequestedOrientation only when the value differs, and ignores any exception it
		// throws.
		if (activity.getRequestedOrientation() != value)
			try {activity.setRequestedOrientation(value);}
			catch (Exception e) {}
	}
}
