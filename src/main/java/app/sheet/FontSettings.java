package app.sheet;

/**
 * The font choices a set of save options carries (ViewOptions2.getFont); no caller reads any of
 * them yet.
 */
public class FontSettings {
}
