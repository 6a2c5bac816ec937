/*
 * Builds outline paths for four variants of a shape, each a 300-degree arc of the bounding ellipse
 * closed by three straight lines that run along two box edges. Variant 1 uses the bottom and right
 * edges, variant 2 the top and right, variant 3 the left and top, and variant 4 the left and
 * bottom.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;

class ShapeRenderer3 extends ShapeRenderer5 {
  ShapeRenderer3(RenderContext context, float x, float y, ShapeStyle2 element) {
     super(context, x, y, element);
  }

  @Override
  ShapePath createPath2(Rect bounds) {
     float x = bounds.getX();
     float y = bounds.getY();
     float width = bounds.getWidth();
     float height = bounds.getHeight();
     ShapePath path = new ShapePath();
     switch (this.shape.variant) {
        case 1: {
           path.addArc(x, y, width, height, 45.0F, -300.0F);
           float halfWidth = width / 2.0F;
           // The arc end point offsets the ellipse center by the half-extents times the cosine and
           // sine of AngleUtil.toRadians(315.0); lineEndY repeats arcEndY, so the last line runs
           // horizontally from the right edge back to that point.
           float arcEndX = (float)((double)(x + halfWidth) + (double)halfWidth * Math.cos(AngleUtil.toRadians(315.0)));
           float halfHeight = height / 2.0F;
           float arcEndY = (float)((double)(y + halfHeight) - (double)halfHeight * Math.sin(AngleUtil.toRadians(315.0)));
           float right = x + width;
           float bottom = y + height;
           float lineX = x + width;
           float lineEndY = (float)((double)(y + halfHeight) - (double)halfHeight * Math.sin(AngleUtil.toRadians(315.0)));
           // For bounds (0, 0, 100, 100) the first line runs along the bottom from (50, 100) to
           // (100, 100), and the second goes up the right edge at x = 100.
           path.addLine(x + halfWidth, bottom, x + width, bottom);
           path.addLine(right, bottom, lineX, lineEndY);
           path.addLine(lineX, lineEndY, arcEndX, arcEndY);
           break;
        }
        case 2: {
           path.addArc(x, y, width, height, -45.0F, 300.0F);
           float halfWidth = width / 2.0F;
           float arcEndX = (float)((double)(x + halfWidth) + (double)halfWidth * Math.cos(AngleUtil.toRadians(315.0)));
           float halfHeight = height / 2.0F;
           // Same construction as variant 1 with the sine term added, so the lines hug the top
           // edge instead.
           float arcEndY = (float)((double)(y + halfHeight) + (double)halfHeight * Math.sin(AngleUtil.toRadians(315.0)));
           float right = x + width;
           float lineX = x + width;
           float lineEndY = (float)((double)(y + halfHeight) + (double)halfHeight * Math.sin(AngleUtil.toRadians(315.0)));
           path.addLine(x + halfWidth, y, x + width, y);
           path.addLine(right, y, lineX, lineEndY);
           path.addLine(lineX, lineEndY, arcEndX, arcEndY);
           break;
        }
        case 3: {
           path.addArc(x, y, width, height, 270.0F, 300.0F);
           float halfWidth = width / 2.0F;
           // Here the cosine term is subtracted, placing the closing lines on the left side.
           float arcEndX = (float)((double)(x + halfWidth) - (double)halfWidth * Math.cos(AngleUtil.toRadians(315.0)));
           float halfHeight = height / 2.0F;
           float arcEndY = (float)((double)(y + halfHeight) + (double)halfHeight * Math.sin(AngleUtil.toRadians(315.0)));
           path.addLine(arcEndX, arcEndY, x, arcEndY);
           path.addLine(x, arcEndY, x, y);
           path.addLine(x, y, x + width / 2.0F, y);
           break;
        }
        case 4: {
           path.addArc(x, y, width, height, 90.0F, -300.0F);
           float halfWidth = width / 2.0F;
           float arcEndX = (float)((double)(x + halfWidth) - (double)halfWidth * Math.cos(AngleUtil.toRadians(315.0)));
           float halfHeight = height / 2.0F;
           float arcEndY = (float)((double)(y + halfHeight) - (double)halfHeight * Math.sin(AngleUtil.toRadians(315.0)));
           path.addLine(arcEndX, arcEndY, x, arcEndY);
           path.addLine(x, arcEndY, x, y + height);
           path.addLine(x, y + height, x + width / 2.0F, y + height);
           break;
        }
        // Unknown variants get an empty path.
        default:
           return path;
     }

     return path;
  }

  @Override
  void drawWithClip(Rect bounds) throws Exception {
     // The bounds pass through RectHelper.adjust before the base class clips and draws.
     super.drawWithClip(RectHelper.adjust(bounds));
  }
}
