/*
 * Builds the outline of a rectangle whose corners are rounded in pairs: the two corners along one
 * horizontal edge take one radius, the two along the other edge take a second radius, and the
 * element's variant decides which pair gets which. Both radii come from the first two adjust
 * values, scaled by the shorter side over 100000. With fewer than two adjust values, one pair gets
 * 0.16 of the shorter side and the other pair stays square. createPath traces the outline as
 * quarter arcs and straight edges, and drawWithClip returns the text rectangle that cornerInset
 * derives from the same radii.
 */
package app.sheet;

import geom2.SizeF;

import geom2.FloatPoint;

import geom2.Rect;

import app.sheet.ShapePath;
import geom2.Bounds;
import app.sheet.UnitConverter;

class RoundedRectShape extends DrawnShape {
    
    RoundedRectShape(RenderContext canvas, float x, float y, ShapeModel node) throws Exception {
        super(canvas, x, y, node);
    }
    
    /**
     * Shrinks rect by a third of each corner size, using the same radius rules as createPath; when
     * roundness is not positive and inc is zero, the same rect object is returned untouched.
     */
    private Rect cornerInset(Rect rect) {
        float roundness = 0.16f;
        float inc = 0.0f;
        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 1) {
            // Example: a 200 by 100 rect with adjust values 50000 and 25000 gives roundness
            // 100*50000/100000 = 50 and inc 25.
            roundness = Math.min(rect.width(), rect.height()) * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0f;
            inc = Math.min(rect.width(), rect.height()) * NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0f;
        }
        else {
            roundness = Math.min(rect.width(), rect.height()) * roundness;
            inc = 0.0f;
        }
        if (roundness <= 0 && inc == 0)
            return rect;
        
        // Works on a new Bounds built from rect's coordinates, so the setters below do not touch
        // rect itself.
        Rect insetRect = new Bounds(rect.left(), rect.top(),
                rect.width(), rect.height());
        
        // the text area is inset by a third of the corner sizes
        inc /= 3;
        // Continuing the example, roundness becomes about 16.67 and inc about 8.33.
        roundness /= 3;
        float h_inc = 0, v_inc = 0, v_inc2 = 0;
        
        // Variants 1 and 4 put the roundness corners on top and the inc corners on the bottom,
        // matching createPath; every other variant swaps them. Horizontally the larger of the two
        // is used, because each side edge touches one corner from each pair.
        switch (this.element.getVariant()) {
            case 1:
            case 4:
                h_inc = roundness > inc ? roundness : inc;
                v_inc = roundness;
                v_inc2 = inc;
                break;
            default:
                h_inc = roundness > inc ? roundness : inc;
                v_inc = inc;
                v_inc2 = roundness;
                break;
        }
        
        // In the example the left edge moves in by 16.67/2, about 8.33.
        insetRect.setLeft(insetRect.left() + h_inc/2);
        insetRect.setRight(insetRect.width() - h_inc / 2);
        insetRect.setRight(insetRect.width() - h_inc / 2);
        insetRect.setTop(insetRect.top() + v_inc / 2);
        insetRect.setBottom(insetRect.height() - v_inc / 2);
        // The bottom edge takes its final value from v_inc2, the inset for the pair of corners
        // along the bottom edge.
        insetRect.setBottom(insetRect.height() - v_inc2 / 2);
        
        // rotated shape clip
        if (this.element.getTextElements().size() > 0 && this.element.getAngle() != 0.0)
            insetRect = LabelUtil.rotateBounds(element.getRect(), this.element.getAngle(), insetRect);
        // When the element has text and a nonzero angle, the result is the bounds LabelUtil
        // computes for the inset rotated about the element's rect.
        return insetRect;
    }
    
    /**
     * Returns a closed outline for rect: a plain rectangle when roundness is not positive and inc
     * is zero; otherwise the branch is chosen by which of the two radii are nonzero.
     */
    @Override
    ShapePath createPath(Rect rect) {

        FloatPoint points[] = new FloatPoint[5];
        final ShapePath path = new ShapePath();
        
        float roundness = 0.16f;
        float inc = 0.0f;
        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 1) {
            // Default example: with no adjust values, a 200 by 100 rect gets roundness 0.16*100 =
            // 16 and inc 0, so the roundness-only branch runs and variants 1 and 4 get 16-unit top
            // corners.
            roundness = Math.min(rect.width(), rect.height()) * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0f;
            inc = Math.min(rect.width(), rect.height()) * NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0f;
        }
        else {
            roundness = Math.min(rect.width(), rect.height()) * roundness;
            inc = 0.0f;
        }
        
        if (roundness <= 0 && inc == 0) {
            path.addRect(rect);
            path.close();
            return path;
        }
        
        FloatPoint p1, p2;
        Rect ellipse = null, ellipse2 = null;
        Rect arc2 = null;
        // Both radii nonzero: variants 1 and 4 round the top pair with roundness and the bottom
        // pair with inc; variants 2 and 3 do the opposite.
        if (roundness != 0.0f && inc != 0.0f) {
            
           switch (this.element.getVariant()) {
           case 1: case 4:
                p1 = rect.topLeft();
                // Each arc's bounding box is a square with sides twice the radius, placed in the
                // corner it rounds, then repositioned with setLeft and setTop for the following
                // corners.
                ellipse = new Bounds(p1, new SizeF(2 * roundness, 2 * roundness));
                arc2 = new Bounds(rect.topLeft(), new SizeF(2 * inc, 2 * inc));
                // top left arc
                path.addArc(ellipse, 180, 90);
                
                // top right arc
                ellipse.setLeft(rect.right() - 2 * roundness);
                path.addArc(ellipse, 270, 90);
                
                // bottom right arc
                arc2.setLeft(rect.right() - 2 * inc);
                arc2.setTop(rect.bottom() - 2 * inc);
                path.addArc(arc2, 0, 90);
                
                // bottom left arc
                arc2.setLeft(rect.left());
                path.addArc(arc2, 90, 90);
                
                // close the path
                path.close();
                
                break;
           case 2: case 3:
                ellipse2 = new Bounds(
                        rect.topLeft(),
                        new SizeF(2 * roundness, 2 * roundness)
                );
                p1 = rect.topLeft();
                ellipse = new Bounds(p1, new SizeF(2 * inc, 2 * inc));
                
                // top left arc
                path.addArc(ellipse, 180, 90);
                
                // top right
                ellipse.setLeft(rect.right() - (2 * inc));
                path.addArc(ellipse, 270, 90);
                
                // bottom right arc
                ellipse2.setLeft(rect.right() - 2 * roundness);
                ellipse2.setTop(rect.bottom() - 2 * roundness);
                path.addArc(ellipse2, 0, 90);
                
                // bottom left arc
                ellipse2.setLeft(rect.left());
                path.addArc(ellipse2, 90, 90);
                
                // close
                path.close();
                break;
           }
        }
        else if (roundness != 0.0f && inc == 0.0f) {
            // Only roundness is set: variants 1 and 4 round the two top corners and run a straight
            // bottom edge; variants 2 and 3 round the two bottom corners and run a straight top
            // edge.
            float width, height;
            width = roundness * 2;
            height = width;
            
            switch (this.element.getVariant()) {
            case 1: case 4:
                ellipse =  new Bounds(rect.topLeft(),
                        new SizeF(width, height));
                // top left arc
                path.addArc(ellipse, 180, 90);
                
                // top right arc
                ellipse.setLeft(rect.right() - 2 * roundness);
                path.addArc(ellipse, 270, 90);
                
                // straight edge between the two points
                points[0] = new FloatPoint(rect.right(), rect.bottom());
                points[1] = new FloatPoint(rect.left(), rect.bottom());
                p1 = points[0];
                p2 = points[1];
                path.addLine(p1, p2);
                
                // close the path
                path.close();
                break;
            case 2: case 3:
                ellipse2 =  new Bounds(rect.topLeft(),
                        new SizeF(width, height));
                // bottom right arc
                ellipse2.setLeft(rect.right()  - 2 * roundness);
                ellipse2.setTop(rect.bottom() - 2 * roundness);
                path.addArc(ellipse2, 0, 90);
                
                // bottom left arc
                ellipse2.setLeft(rect.left());
                path.addArc(ellipse2, 90, 90);
                
                // straight edge between the two points
                points[0] = new FloatPoint(rect.left(), rect.top());
                points[1] = new FloatPoint(rect.right(), rect.top());
                p1 = points[0];
                p2 = points[1];
                path.addLine(p1, p2);
                
                // close the path
                path.close();
                break;
            }
            
        }
        else if (roundness == 0.0f && inc != 0.0f) {
            
            // Only inc is set, and the sides swap relative to the roundness-only case: variants 2
            // and 3 round the top corners, while variants 1 and 4 round the bottom ones.
            switch (this.element.getVariant()) {
            case 2: case 3:
                ellipse2 = new Bounds(
                        rect.topLeft(),
                        new SizeF(2 * inc, 2 * inc)
                );
                // top left arc
                path.addArc(ellipse2, 180, 90);
                
                // top right arc
                ellipse2.setLeft(rect.right() - 2 * inc);
                path.addArc(ellipse2, 270, 90);
                
                // straight edge between the two points
                points[0] = new FloatPoint(rect.right(), rect.bottom());
                points[1] = new FloatPoint(rect.left(), rect.bottom());
                p1 = points[0];
                p2 = points[1];
                path.addLine(p1, p2);
                
                // close the path
                path.close();
                break;
            case 1: case 4:
                ellipse = new Bounds(rect.topLeft(), new SizeF(2 * inc, 2 * inc));
                // bottom right arc
                ellipse.setLeft(rect.right() - 2 * inc);
                ellipse.setTop(rect.bottom() - 2 * inc);
                path.addArc(ellipse, 0, 90);
                
                // bottom left arc
                ellipse.setLeft(rect.left());
                path.addArc(ellipse, 90, 90);
                
                // straight edge between the two points
                points[0] = new FloatPoint(rect.left(), rect.top());
                points[1] = new FloatPoint(rect.right(), rect.top());
                p1 = points[0];
                p2 = points[1];
                path.addLine(p1, p2);
                
                // close the path
                path.close();
                break;
            }
            
        }

        // Every case above already closes its path; this call also runs when the variant is not 1
        // to 4, where no case matches and nothing has been added.
        path.close();
        return path;
    }
    
    /**
     * Answers with cornerInset(rect): the rect shrunk by a third of the corner sizes, and rotated
     * when the element has text and an angle.
     */
    @Override
    Rect drawWithClip(Rect rect) {
        return cornerInset(rect);
    }
}
