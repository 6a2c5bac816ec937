package app.sheet;

/**
 * The colour block of a CellStyle2 (getColorBlock); copyFrom shares it with the source style.
 * Callers only hold and hand it on.
 */
public class CellContext {
}
