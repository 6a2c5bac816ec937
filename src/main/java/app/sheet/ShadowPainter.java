/*
 * Paints an element's title text with a border and an optional shadow. drawElement reads the
 * shadow settings and text options from the element and configures a TextEffect's border and
 * shadow. It then measures the title and, only when measure succeeds, sets the text fill for a box
 * of the measured size and draws with the same arguments it measured with. The canvas clip is set
 * to null once drawing finishes.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.ShapePath;
import geom2.Bounds;
import geom2.ShapeData;
import geom2.ColorFill;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.IntPoint;

class ShadowPainter extends DrawnShape {
   ShadowPainter(RenderContext context, float x, float y, ShapeModel node) throws Exception {
      super(context, x, y, node);
   }

   @Override
   void drawElement() throws Exception {
      this.canvas.getCanvasInfo();
      this.canvas.setFlag(4, true);
      ShapeShadowSettings settings = this.element.getSettings();
      TextOptions options = this.element.getTextOptions();
      // Style 2 means italic and 0 means not; the same value goes to both measure and draw.
      int style = options.isItalic() ? 2 : 0;
      // Scale is read as a fraction of full opacity: 0.5 gives (int)127.5 = 127.
      int alpha = (int)(settings.getScale() * 255.0D);
      // Offset minus level, truncated; offset 6 and level 2 give 4.
      int distance = (int)(settings.getOffset() - settings.getLevel());
      TextEffect effect = new TextEffect();
      ArgbColor borderColor = this.element.getSizing().getColor();
      // With a zero border width, the border colour is swapped for an alpha-0 copy.
      if (this.element.getSizing().getWidth() == 0.0F) {
         borderColor = ArgbColor.withAlpha(0, borderColor);
      }

      effect.setBorder(new ColorFill(this.element.getCellFormat().getStyle()), borderColor, (int)this.element.getSizing().getWidth());
      if (settings.isEnabled()) {
         effect.setShadowEnabled(true);
         effect.resetShadow();
         // Each channel is masked with 255 to get its 0 to 255 value; the shadow point is offset
         // and lower, truncated to ints.
         effect.setShadow(ArgbColor.fromArgbParts(alpha, settings.getPrimary().getRed() & 255, settings.getPrimary().getGreen() & 255, settings.getPrimary().getBlue() & 255), distance, new IntPoint((int)settings.getOffset(), (int)settings.getLower()));
      } else {
         effect.setShadowEnabled(false);
      }

      PlotStyle font = new PlotStyle(options.getLabel(), options.getAlignment());
      ShapeData size = new ShapeData(font.getName());
      PaintState state = new PaintState();
      // One-element arrays act as out parameters that measure fills with the text's width and
      // height.
      float[] widths = new float[]{0.0F};
      float[] heights = new float[]{0.0F};
      // The alignment is shifted by 12 and the origin is (-10, 0) in both measure and draw, so
      // draw lays the text out as measured.
      boolean fits = effect.measure(this.canvas, size, style, options.getAlignment() + 12, options.getTitle(), new IntPoint(-10, 0), state, widths, heights);
      float width = widths[0];
      float height = heights[0];
      if (fits) {
         Rect bounds = new Bounds(0.0F, 0.0F, width, height);
         ShapePath path = new ShapePath();
         path.addRectangle(bounds);
         effect.setTextBorder(ShapeTextRenderer2.resolveFillForPath(this.element.getCellFormat(), path), borderColor, (int)this.element.getSizing().getWidth());
         effect.draw(this.canvas, size, style, options.getAlignment() + 12, options.getTitle(), new IntPoint(-10, 0), state);
      }

      this.canvas.setClip(null);
   }
}
