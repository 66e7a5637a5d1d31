/*
 * Adapts android.os.LocaleList to LocaleListInterface by handing every call to the wrapped list,
 * which getWrapped also exposes.
 */
package locale;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListPlatform implements LocaleListInterface {

    public final LocaleList localeList;

    public LocaleListPlatform(Object localeList) {this.localeList = (LocaleList) localeList;}

    @Override
    public final Object getWrapped() {return this.localeList;}

    @Override
    public final boolean equals(Object o) {
        // Compares the wrapped platform lists, so a LocaleListCompatBase, whose getWrapped is
        // null, never equals a non-null wrapped list.
        return java.util.Objects.equals(((LocaleListInterface) o).getWrapped(), this.localeList);
    }

    @Override
    public final Locale get(int index) {return this.localeList.get(index);}

    @Override
    public final int hashCode() {return this.localeList.hashCode();}

    @Override
    public final boolean isEmpty() {return this.localeList.isEmpty();}

    @Override
    public final int size() {return this.localeList.size();}

    @Override
    public final String getLanguageTags() {return this.localeList.toLanguageTags();}

    @Override
    public final String toString() {return this.localeList.toString();}

}
