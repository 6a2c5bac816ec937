package app.sheet;

/**
 * The properties of the text, list, combo, check, option and toggle controls. A column width of
 * -1 means none is given.
 */
class ControlProperties extends ObjectProperties {
    int maxLength;
    byte scrollBars;
    byte displayStyle;
    int passwordChar;
    int listWidth;
    int boundColumn;
    int textColumn;
    int columnCount;
    int listRows;
    int columnInfoCount;
    byte matchEntry;
    byte listStyle;
    byte showDropButtonWhen;
    byte dropButtonStyle;
    byte multiSelect;
    String value;
    String groupName;
    int columnInfoFlags;
    int columnWidth = -1;
}
