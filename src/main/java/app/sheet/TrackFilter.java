/*
 * Derives a colour from a mode number. 0 gives transparent, 1 the default colour and 2 the input.
 * Modes 3 to 6 shift the input's brightness by plus or minus DARKEN_RATIO or LIGHTEN_RATIO, and 9
 * gives black or white by brightness. Modes 7 and 8 first become one of 3 to 6.
 */
package app.sheet;

final class TrackFilter {
   private static float threshold = 0.4F;

   // modes 7 and 8 pick a darken or lighten mode from the brightness
   private static int chooseMode(ArgbColor color, int mode) {
      // Above brightness 0.4, mode 7 becomes 3 and 8 becomes 4; otherwise 7 becomes 5 and 8
      // becomes 6.
      if(color.getBrightness() > threshold) {
         if(mode == 7) {
            mode = 3;
         } else {
            mode = 4;
         }
      } else if(mode == 7) {
         mode = 5;
      } else {
         mode = 6;
      }

      return mode;
   }

   public static ArgbColor apply(int mode, ArgbColor color) {
      if(mode == 7 || mode == 8) {
         mode = chooseMode(color, mode);
      }

      float amount = 0.0F;
      if(mode != 9) {
         switch(mode) {
         case 0:
            return ArgbColor.transparent();
         case 1:
            return Defaults.defaultColor;
         case 2:
            return color;
         case 3:
            amount = -ColorUtil.DARKEN_RATIO;
            break;
         case 4:
            amount = -ColorUtil.LIGHTEN_RATIO;
            break;
         case 5:
            amount = ColorUtil.DARKEN_RATIO;
            break;
         case 6:
            amount = ColorUtil.LIGHTEN_RATIO;
            break;
         // Other modes keep amount 0 and still pass through adjustBrightness.
         default:
            break;
         }

         return ColorUtil.adjustBrightness(color, amount);
      }

      return applyLimit(color);
   }

   private static ArgbColor applyLimit(ArgbColor color) {
      ArgbColor result;
      // Colours brighter than 0.4 get black, and the rest get white.
      if(color.getBrightness() > threshold) {
         result = ArgbColor.black();
      } else {
         result = ArgbColor.white();
      }

      return result;
   }
}
