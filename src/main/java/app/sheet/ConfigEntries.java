package app.sheet;

import java.util.Comparator;

/**
 * The order of entry names in a compound-file storage: shorter names first, names of the same
 * length compared by their upper-case forms.
 */
class ConfigEntries implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        String first = (String) a;
        String second = (String) b;
        if (first.length() != second.length()) {
            return first.length() < second.length() ? -1 : 1;
        }
        return first.toUpperCase().compareTo(second.toUpperCase());
    }
}
