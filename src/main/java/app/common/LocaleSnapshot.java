/*
 * Wraps a LocaleListHolder so that snapshots compare, hash and print by their locale list alone.
 * CURRENT reads the provider's list once, when the class first loads.
 */
package app.common;

public final class LocaleSnapshot {
    public static final LocaleSnapshot CURRENT = new LocaleSnapshot(new LocaleListHolder(LocaleProvider.getLocaleList()));

    public final LocaleListHolder localeList;

    public LocaleSnapshot(LocaleListHolder localeList) {
        this.localeList = localeList;
    }

    @Override
    public boolean equals(Object o) {
        // Any object that is not a LocaleSnapshot, null included, is unequal.
        if (o instanceof LocaleSnapshot) {
            LocaleListHolder other = ((LocaleSnapshot) o).localeList;
            return localeList.equals(other);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public String toString() {
        return localeList.toString();
    }
}
