/*
 * Holds formatting settings: an owner Finder, a color scheme and locale settings, each null until
 * set. It also holds fixed bullet and separator characters, which have getters but no setters.
 */
package app.sheet;

public class StyleConfig {

  private Finder owner = null;
  private ColorScheme colorScheme = null;
  private char bulletChar = '#';
  private char separatorChar = '8';
  private FormatContext localeSettings = null;
  
  /**
   * The constructor is package-private, so only code in app.sheet can create instances.
   */
  StyleConfig() {} 
  
  public Finder getOwner() {
    return owner;
  }

  public void setColorScheme(ColorScheme cs) {
    colorScheme = cs;    
  }

  public void setOwner(Finder owner) {
    this.owner = owner;    
  }

  public ColorScheme getColorScheme() {
    return colorScheme;
  }

  public char getBulletChar() {
    return bulletChar;
  }

  public char getSeparatorChar() {
    return separatorChar;
  }

  public FormatContext getLocaleSettings() {
    return localeSettings;
  }

  public void setLocaleSettings(FormatContext localeSettings) {
    this.localeSettings = localeSettings;
  }
}
