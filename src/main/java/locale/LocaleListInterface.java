package locale;

import java.util.Locale;

/**
 * What LocaleListCompat needs of a locale list, platform or its own.
 */
public interface LocaleListInterface {
    /** The platform LocaleList, or null for the list used before API 24. */
    Object getWrapped();

    Locale get(int index);

    boolean isEmpty();

    int size();

    String getLanguageTags();
}
