package app.actionable;

import jp.co.garlerio.android.ralneno.R;

/**
 * The groups of the action chooser, in display order.
 */
public enum ActionGroup
{
    PAGE(R.string.action_group_page),
    TAB(R.string.action_group_tab),
    BOOKMARK(R.string.action_group_bookmark),
    TOOL(R.string.action_group_tool);

    public final int titleRes;

    ActionGroup(int titleRes)
    {
        this.titleRes = titleRes;
    }

    public final int getTitle()
    {
        return titleRes;
    }
}
