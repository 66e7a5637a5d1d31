/*
 * Wraps a list of locales behind LocaleListInterface, using the platform LocaleList on API 24 and
 * later and LocaleListCompatBase before that. Equality, hashing and text all defer to the chosen
 * implementation. Comma-separated tag strings are parsed into locales and then wrapped the same
 * way.
 */
package locale;

import common.FileNameUtils;

import android.os.Build;

import java.util.Locale;

public final class LocaleListCompat {
    public static final LocaleListCompat EMPTY = of();

    public final LocaleListInterface impl;

      public LocaleListCompat(LocaleListInterface interfaceImpl) {this.impl = interfaceImpl;}


    public static LocaleListCompat of(Locale... locales) {
        return Build.VERSION.SDK_INT >= 24
               ? new LocaleListCompat(new LocaleListPlatform(
                        new android.os.LocaleList(locales)))
               : new LocaleListCompat(new LocaleListCompatBase(locales)); }

    /**
     * The tag is split on '-' if it has one, otherwise on '_', and the parts become language,
     * country and variant in order; any parts beyond the third are ignored. en-US gives Locale(en,
     * US), and a tag with neither separator becomes a language alone.
     */
    public static Locale parseLocale(String languageTag) {
        if (languageTag.contains("-")) {
            String[] args = languageTag.split("-", -1);
            if (args.length > 2) {
                return new Locale(args[0], args[1], args[2]);
            } else if (args.length > 1) {
                return new Locale(args[0], args[1]);
            } else if (args.length == 1) {
                return new Locale(args[0]);
            }
        } else if (!languageTag.contains("_")) {
            return new Locale(languageTag);
        } else {
            String[] args = languageTag.split("_", -1);
            if (args.length > 2) {
                return new Locale(args[0], args[1], args[2]);
            } else if (args.length > 1) {
                return new Locale(args[0], args[1]);
            } else if (args.length == 1) {
                return new Locale(args[0]);
            }
        }
        throw new IllegalArgumentException(
                FileNameUtils.concat("Can not parse language tag: [", languageTag, "]"));
    }

    public static LocaleListCompat forLanguageTags(String lang) {
        if (lang == null || lang.isEmpty()) {
            return EMPTY;
        }

        // Entries are split on commas and parsed one by one, by Locale.forLanguageTag on API 21
        // and later and by parseLocale before that. For example, en-US,fr yields two locales,
        // while null or empty input returns the shared EMPTY list.
        String[] split = lang.split(",", -1);
        Locale[] result = new Locale[split.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Build.VERSION.SDK_INT >= 21
                   ? LocaleUtils.toLocale(split[i])
                   : parseLocale(split[i]);
        }
        return of(result);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof LocaleListCompat)
                && this.impl.equals(((LocaleListCompat) obj).impl);
    }

    @Override
    public final int hashCode() {return this.impl.hashCode();}

    @Override
    public final String toString() {return this.impl.toString();}
}
