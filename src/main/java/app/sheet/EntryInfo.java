package app.sheet;

/**
 * The record data a shortcut shape (ShortcutEntry) is read with: the name of the picture it
 * stands for.
 */
class EntryInfo {
    String target;
}
