/*
 * Builds a closed outline with wavy top and bottom edges joined by straight vertical sides, and
 * draws it inside a band in the middle of the given bounds. createPath2 picks one of two
 * mirror-image wave directions from the shape's variant. drawWithClip narrows the bounds before
 * the inherited clipped drawing runs.
 */
package app.sheet;

import geom2.Rect;
import geom2.Bounds;

class ArrowRenderer
  extends ShapeRenderer5
{
  ArrowRenderer(RenderContext paramRenderContext, float paramFloat1, float paramFloat2, ShapeStyle2 paramElement)
  {
    super(paramRenderContext, paramFloat1, paramFloat2, paramElement);
  }
  
  // Keeps the middle 60% of the height
  private Rect shrink(Rect paramBounds)
  {
    float f1 = paramBounds.getX();
    float f2 = paramBounds.getY() + paramBounds.getHeight() * 0.2F;
    float f3 = paramBounds.getWidth();
    float f4 = paramBounds.getHeight() * 0.6F;
    return new Bounds(f1, f2, f3, f4);
  }
  
  @Override
  ShapePath createPath2(Rect paramBounds)
  {
    float f1 = paramBounds.getX();
    float f2 = paramBounds.getY();
    float f3 = paramBounds.getWidth();
    float f4 = paramBounds.getHeight();
    ShapePath localShapePath = new ShapePath();
    float f7;
    // Variants 1 and 3 start the top edge with a sweep of -180 degrees and then +180. Variants 2
    // and 4 reverse both signs, which flips the wave. Any other variant adds nothing and returns
    // an empty path.
    switch (this.shape.variant)
    {
    case 1: 
    case 3: 
    {
      float f5 = 0.2F;
      float f6 = 0.5F;
      // Each arc spans half the width and a fifth of the height. The top arcs sit at y and the
      // bottom arcs start at 0.8 of the height, so a height of 100 puts the waves in 0 to 20 and
      // 80 to 100.
      f7 = f3 * 0.5F;
      float f8 = f4 * f5;
      localShapePath.addArc(f1, f2, f7, f8, 180.0F, -180.0F);
      localShapePath.addArc(f1 + f7, f2, f7, f8, 180.0F, 180.0F);
      float f9 = f1 + f3;
      float f10 = f2 + 0.1F * f4;
      float f11 = f2 + 0.9F * f4;
      // The right side runs between 10% and 90% of the height, the vertical middles of the two
      // wave bands. The left side, added last, runs back up between the same heights.
      localShapePath.addLine(f9, f10, f9, f11);
      float f12 = f1 + f3 * f6;
      float f13 = f2 + f4 * 0.8F;
      localShapePath.addArc(f12, f13, f7, f8, 0.0F, -180.0F);
      localShapePath.addArc(f1, f13, f7, f8, 0.0F, 180.0F);
      localShapePath.addLine(f1, f11, f1, f10);
      break;
    }
    case 2: 
    case 4: 
    {
      float f5 = 0.2F;
      float f6 = 0.5F;
      f7 = f3 * 0.5F;
      float f8 = f4 * f5;
      localShapePath.addArc(f1, f2, f7, f8, 180.0F, 180.0F);
      localShapePath.addArc(f1 + f3 * f6, f2, f7, f8, 180.0F, -180.0F);
      float f9 = f1 + f3;
      float f10 = f2 + 0.1F * f4;
      float f11 = f2 + 0.9F * f4;
      localShapePath.addLine(f9, f10, f9, f11);
      float f12 = f1 + f3 * f6;
      float f13 = f2 + f4 * 0.8F;
      localShapePath.addArc(f12, f13, f7, f8, 0.0F, 180.0F);
      localShapePath.addArc(f1, f13, f7, f8, 0.0F, -180.0F);
      localShapePath.addLine(f1, f11, f1, f10);
    }
    }
    return localShapePath;
  }
  
  @Override
  void drawWithClip(Rect paramBounds)
    throws Exception
  {
    // The inherited draw gets the shrunk bounds, never the caller's full rectangle.
    super.drawWithClip(shrink(paramBounds));
  }
}
