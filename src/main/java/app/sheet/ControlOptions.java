package app.sheet;

/**
 * The parameter block of a kind 8 form control (FormatCodeTable): the object type, flags and
 * version it is written with, its line and fill colours (system colour codes) and its style.
 */
class ControlOptions extends ParamsBase {
    int objectType;
    int flags;
    int version;
    int lineColor;
    int fillColor;
    int style;
}
