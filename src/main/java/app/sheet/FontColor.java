package app.sheet;

/**
 * The font colour a CellStyle2 carries (getFontColor); copyFrom shares it with the source style.
 * Callers only hold and hand it on.
 */
public class FontColor {
}
