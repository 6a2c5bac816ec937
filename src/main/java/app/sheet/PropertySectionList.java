package app.sheet;

import java.util.ArrayList;

/**
 * The sections of a PropertySet, in the order they are stored.
 */
class PropertySectionList extends ArrayList {
    PropertySection getSection(int index) {
        return (PropertySection) get(index);
    }
}
