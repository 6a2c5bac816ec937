/*
 * Moves a colour's red, green and blue toward black or white by a signed brightness, keeping its
 * alpha as it is.
 */
package app.sheet;

final class ColorUtil {
  public static float DARKEN_RATIO = .30f;
  public static float LIGHTEN_RATIO = .5f;

  public static ArgbColor adjustBrightness(ArgbColor c, float brightness) {
    if (brightness == 0) return c;
    float red = c.getRed()&255;
    float green = c.getGreen()&255;
    float blue = c.getBlue()&255;
    // A negative brightness scales each channel by 1 + brightness, so -0.3 turns 200 into 140. A
    // positive one moves the channel that fraction toward 255, so 0.5 turns 100 into 177 after
    // truncation.
    if (brightness < 0) { // darken
      red = red*(brightness + 1);
      green = green*(brightness + 1);
      blue = blue*(brightness + 1);
    } else { // brighten
      red = red + (255 - red)*brightness;
      green = green + (255 - green)*brightness;
      blue = blue + (255 - blue)*brightness;
    }
    int alpha = c.getAlpha()&255;

    return ArgbColor.fromArgbParts(alpha, (int)red, (int)green, (int)blue);
  }
}
