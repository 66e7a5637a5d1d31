package app.actionable;

/**
 * One target language of the translate action: its display name, its code (e.g. "zh-TW") and the
 * string resource it was read from.
 */
public final class LanguageItem
{
    public final String name;
    public final String code;
    public final int resourceId;

    public LanguageItem(String name, String code, int resourceId)
    {
        this.name = name;
        this.code = code;
        this.resourceId = resourceId;
    }
}
