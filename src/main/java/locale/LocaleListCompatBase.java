/*
 * Keeps a locale list in a plain array for platforms without android.os.LocaleList. The
 * constructor removes duplicates, keeps first-seen order and builds the language tag string once;
 * the accessors then only read these two fields.
 */
package locale;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public final class LocaleListCompatBase implements LocaleListInterface {
    public static final Locale[] EMPTY_LOCALES = new Locale[0];

    public final Locale[] locales;
    public final String languageTags;

    static {
        new Locale("en", "XA");
        new Locale("ar", "XB");
        LocaleListCompat.parseLocale("en-Latn");
    }

    /**
     * For [en_US, fr, en_US], the stored list is [en_US, fr] and the tags are en-US,fr. Tags carry
     * only language and country, so script and variant are left out, and a null element fails with
     * its position in the message.
     */
    public LocaleListCompatBase(Locale... localeArr) {
        if (localeArr.length == 0) {
            this.locales = EMPTY_LOCALES;
            this.languageTags = "";
            return;
        }
        List<Locale> new_locales = new ArrayList<>();
        HashSet<Locale> uniqueLocales = new HashSet<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < localeArr.length; i++) {
            Locale locale = localeArr[i];
            if (locale == null) {
                throw new NullPointerException("list[" + i + "] is null");
            } else if (!uniqueLocales.contains(locale)) {
                Locale localeClone = (Locale) locale.clone();
                // The comma is written only before the second and later kept locales, so skipped
                // duplicates never leave an empty slot in the tag string.
                if (!new_locales.isEmpty()) {
                    sb.append(',');
                }
                new_locales.add(localeClone);
                sb.append(localeClone.getLanguage());
                String country = localeClone.getCountry();
                if (country != null && !country.isEmpty()) {
                    sb.append('-');
                    sb.append(localeClone.getCountry());
                }
                uniqueLocales.add(localeClone);
            }
        }
        this.locales = new_locales.toArray(new Locale[0]);
        this.languageTags = sb.toString();
    }

    @Override
    public final Object getWrapped() {return null;}



    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LocaleListCompatBase)) {
            return false;
        }
        Locale[] other = ((LocaleListCompatBase) o).locales;
        if (this.locales.length != other.length) {
            return false;
        }
        for (int i = 0; i < this.locales.length; i++) {
            if (!this.locales[i].equals(other[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Locale get(int index) {
        // An out-of-range index gives null rather than an exception.
        return (index < 0 || index >= this.locales.length)
               ? null
               : this.locales[index];
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-based fold as List.hashCode, so lists that are equal by equals get
        // equal hashes.
        int _hash = 1;
        for (Locale locale : this.locales) {
            _hash = (31 * _hash) + locale.hashCode();
        }
        return _hash;
    }

    @Override
    public final boolean isEmpty() {return this.locales.length == 0;}

    @Override
    public final int size() {return this.locales.length;}

    @Override
    public final String getLanguageTags() {return this.languageTags;}

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (int index = 0; index < this.locales.length; index++) {
            sb.append(this.locales[index]);
            if (index < this.locales.length - 1) {
                sb.append(',');
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
