package locale;

import androidx.core.text.ICUCompat;

import java.util.Locale;

/**
 * Locale comparison helpers. The two pseudo locales never match any locale except an identical
 * one.
 */
public abstract class LocaleUtils {
    // Pseudo locales
    public static final Locale[] PSEUDO_LOCALES = new Locale[]{new Locale("en", "XA"), new Locale("ar", "XB")};
    public static Locale toLocale(String str) {
        return Locale.forLanguageTag(str);
    }

    public static boolean isSameLocale(Locale first, Locale second) {
        if (first.equals(second)) {
            return true;
        }

        // if the languages do not match, they cannot equal
        if (!first.getLanguage().equals(second.getLanguage())) {
            return false;
        }
        // pseudo locales can not fall back onto each other
        for (Locale pseudoLocale : PSEUDO_LOCALES) {
            if (pseudoLocale.equals(first)) {
                return false;
            }
        }
        for (Locale pseudoLocale : PSEUDO_LOCALES) {
            if (pseudoLocale.equals(second)) {
                return false;
            }
        }

        // Reached only when the languages match and neither locale is a pseudo locale. A script on
        // the first locale decides the result; otherwise the country does.
        String firstScript = ICUCompat.maximizeAndGetScript(first);
        // if the first has no script, assume language + country is sufficient for equality
        if (firstScript.isEmpty()) {
            String firstCountry = first.getCountry();
            // An empty country on the first locale matches any country, so "en" matches "en-US"
            // but "en-US" does not match "en".
            return firstCountry.isEmpty() || firstCountry.equals(second.getCountry());
        }
        return firstScript.equals(ICUCompat.maximizeAndGetScript(second));
    }
}
