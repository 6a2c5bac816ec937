package app.sheet;

/**
 * The font choices a set of save options carries (SaveOptions.getFont); no caller reads any of
 * them yet.
 */
public class FontSettings {
}
