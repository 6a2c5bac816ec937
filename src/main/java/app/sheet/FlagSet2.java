/*
 * Holds six boolean display flags for a chart element, all true except hidden. copyFrom copies all
 * six from another set.
 */
package app.sheet;

public class FlagSet2 {
boolean enabled = true;
public boolean visible = true;
public boolean italic = true;
public boolean underline = true;
public boolean strike = true;
public boolean hidden = false;
private Chart factory;

FlagSet2(Chart factory) {
  this.factory = factory;
}

/**
 * Turns off only italic, underline, strike and hidden; enabled and visible keep their values.
 */
void clearFlags() {
  this.italic = false;
  this.underline = false;
  this.strike = false;
  this.hidden = false;
}

void copyFrom(FlagSet2 other) {
  this.enabled = other.enabled;
  this.visible = other.visible;
  this.italic = other.italic;
  this.underline = other.underline;
  this.strike = other.strike;
  this.hidden = other.hidden;
}
}
