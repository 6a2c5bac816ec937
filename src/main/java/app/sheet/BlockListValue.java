package app.sheet;

import java.util.ArrayList;

/**
 * A field of a pivot table as formulas see it: its index among the table's fields and its item
 * names. A calculated item's formula names other items of the same field (findIndex), and its
 * text shows them again by index (appendBlock).
 */
class BlockListValue {
    /** The field's index among the pivot table's fields. */
    int index;
    /** How many items the field has. */
    int count;
    /** The item names, in item order. */
    ArrayList items = new ArrayList();
    /** The pivot rule of the item's area (records 247-252), or null. */
    TextFormatting formatting;
    /** The item's pivot names. */
    ConditionalFormatList columns;

    /**
     * The index of the item with the given name (letter case ignored), or -1 if the field has
     * none.
     */
    int findIndex(String name) {
        for (int i = 0; i < this.items.size(); ++i) {
            Object item = this.items.get(i);
            if (item != null && item.toString().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends the name of item index; with quote, in single quotes with inner quotes doubled, as a
     * name that is not a plain identifier is written in a formula.
     */
    void appendBlock(StringBuilder builder, int index, boolean quote) {
        String name = index >= 0 && index < this.items.size() ? String.valueOf(this.items.get(index)) : "";
        if (!quote) {
            builder.append(name);
            return;
        }
        builder.append('\'');
        for (int i = 0; i < name.length(); ++i) {
            char ch = name.charAt(i);
            if (ch == '\'') {
                builder.append('\'');
            }
            builder.append(ch);
        }
        builder.append('\'');
    }
}
