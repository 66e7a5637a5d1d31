package app.settings;

import android.widget.CompoundButton;
import android.widget.Spinner;

import app.actionable.CustomPanelFragment;
import app.browser.LinkTarget;
import app.browser.SettingsHolder;
import app.extensions.ExtensionInfo;
import app.feed.TopicSource;

import gesture.GestureSettingItem;

/**
 * Stores a switch or check box, picked by kind: 3 a topic source's enabled flag, 4 a gesture setting, 5 enables the sync merge
 * spinner, 6 an extension's enabled flag, 7 a view-mode rule's enabled flag, 8 the custom panel's
 * extended size.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 3:
                ((TopicSource) target).enabledPref.set(isChecked);
                return;
            case 4:
                ((GestureSettingItem) target).preference.set(isChecked);
                return;
            case 5:
                ((Spinner) target).setEnabled(isChecked);
                return;
            case 6: {
                ExtensionInfo extension = (ExtensionInfo) target;
                extension.enabled = isChecked;
                extension.updateInDatabase();
                return;
            }
            case 7: {
                // The rule is saved with its new flag; the lookup reads only enabled rules.
                LinkTarget rule = (LinkTarget) target;
                rule.enabled = isChecked;
                rule.save(SettingsHolder.instance);
                return;
            }
            case 8: {
                // The panel is rebuilt at the new size and saved when the pane pauses.
                CustomPanelFragment fragment = (CustomPanelFragment) target;
                fragment.extended = isChecked;
                fragment.dirty = true;
                fragment.rebuild();
                return;
            }
            default:
                throw new IllegalStateException("CheckedChangeListener kind " + kind);
        }
    }
}
