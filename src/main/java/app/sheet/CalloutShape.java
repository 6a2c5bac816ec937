/*
 * Builds the outline of a vertical block arrow for a shape whose adjust entries use a 21600-unit
 * scale. createPath2 first derives the shaft width and the shaft length from zero, one or two
 * entries. When the shaft width is zero or less it falls back to two open figures; otherwise it
 * traces a closed seven-point polygon whose direction comes from the shape's variant. The points
 * array only stores corners so that later segments can reuse them.
 */
package app.sheet;

import geom2.Rect;

import geom2.Path;
import app.sheet.Point;
import app.sheet.UnitConverter;

class CalloutShape extends ShapeRenderer5 {
    
    CalloutShape(RenderContext canvasInfo, float root3, float root4, ShapeStyle2 element) {
        super(canvasInfo, root3, root4, element);
    }

    @Override
    Path createPath2(Rect boundsRect) {
        int numpoints = 7;
        float arrowWidth;
        // Length of the shaft: in variants 1 and 4 it runs down from the top edge, and in variants
        // 2 and 3 it runs up from the bottom edge.
        float baselksiowe;

        Point[] points = new Point[numpoints];
        ShapePath path = new ShapePath();

        // Default inset of the shaft from each side, as a fraction of the width; the shaft then
        // gets width times (1 - 2 x 0.24842593), about 0.503 of the width.
        float cornerAdjustment = 0.24842593f;
        
        int i = shape.itemList.items.size();
        switch(i) {
        case 1:
        	// A single entry tagged 327 sets the head height: its width over 21600, times the
        	// bounds height, is taken off the full height, so 5400 on a height of 100 gives a
        	// shaft of 75. Any other tag sets the per-side shaft inset instead, so 5400 on a width
        	// of 100 leaves a shaft 50 wide.
        	if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 327) {
        		baselksiowe = boundsRect.getHeight() - NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600f * boundsRect.getHeight();
				arrowWidth = boundsRect.getWidth()	- cornerAdjustment * boundsRect.getWidth() * 2f ;
				
        	} else {
        		baselksiowe = 0.74819446f * boundsRect.getHeight();
        		arrowWidth = boundsRect.getWidth()	- NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600f * 2f	* boundsRect.getWidth();
        	}
        	break;
        	
        case 2:
        	// With two entries, the first sets the shaft length directly and the second sets the
        	// per-side inset, whatever their tags.
        	baselksiowe = NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600f * boundsRect.getHeight();
        	arrowWidth  = boundsRect.getWidth() - NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth()) / 21600f * 2f * boundsRect.getWidth();
        	break;
        // No entries, or more than two, use both defaults: on a 100 by 100 bounds the shaft is
        // about 50.3 wide and 74.8 long.
        default:
        	baselksiowe = 0.74819446f * boundsRect.getHeight();
        	arrowWidth = boundsRect.getWidth() - cornerAdjustment * boundsRect.getWidth() * 2f;
        }

        // A shaft of width zero or less cannot be drawn as a polygon; an inset of 10800 on both
        // sides gives exactly zero. If the shaft length also equals the full height exactly, only
        // a T of open lines is drawn: the top edge split at its midpoint, plus a line from that
        // midpoint to the bottom centre.
        if (arrowWidth <= 0 && baselksiowe == boundsRect.getHeight()) {
        	
            points[0] = new Point(boundsRect.getX(), boundsRect.getY());
            points[1] = new Point(boundsRect.getX()+ boundsRect.getWidth()/2, boundsRect.getY());
            points[2] = new Point(boundsRect.getWidth()+ boundsRect.getX(), boundsRect.getY());
            points[3] = new Point(boundsRect.getWidth()/2+ boundsRect.getX(),boundsRect.getHeight()+ boundsRect.getY());
            
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[1], points[3]);
            
        } else if (arrowWidth <= 0 && baselksiowe <= 0) {
        	
            // With no shaft width and no shaft length, the figure reduces to a triangle with its
            // apex at top centre, drawn as three lines without close().
            points[0] = new Point(boundsRect.getWidth()/2+ boundsRect.getX(), boundsRect.getY());
            points[1] = new Point(boundsRect.getWidth()+ boundsRect.getX(), boundsRect.getHeight()+ boundsRect.getY());
            points[2] = new Point(boundsRect.getX(),boundsRect.getHeight()+ boundsRect.getY());
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[0]);


        } else {
            // Variants 1 and 4 trace the same down-pointing arrow, and variants 2 and 3 the same
            // up-pointing one. Each walks the seven corners in order and ends with a segment back
            // to points[0] before closing.
            switch(shape.variant) {
            case 1:
                // The shaft edges sit (width - arrowWidth)/2 in from each side, which keeps the
                // shaft centred. The wings reach the full width at y equal to the shaft length,
                // and the tip is at bottom centre.
                path.addLine((points[0] = new Point((boundsRect.getWidth() - arrowWidth)/2+ boundsRect.getX(), boundsRect.getY())), 
                       (points[1] = new Point((boundsRect.getWidth() - arrowWidth)/2+ arrowWidth+ boundsRect.getX(), boundsRect.getY())));
                path.addLine(points[1], 
                       (points[2] = new Point((boundsRect.getWidth() - arrowWidth)/2+ arrowWidth+ boundsRect.getX(), baselksiowe+ boundsRect.getY())));
                path.addLine(points[2], 
                       (points[3] = new Point(boundsRect.getWidth()+ boundsRect.getX(), baselksiowe+ boundsRect.getY())));
                path.addLine(points[3], 
                       (points[4] = new Point(boundsRect.getWidth()/2+ boundsRect.getX(),boundsRect.getHeight()+ boundsRect.getY())));
                path.addLine(points[4],
                       (points[5] = new Point(boundsRect.getX(), baselksiowe+ boundsRect.getY())));
                path.addLine(points[5], 
                	   (points[6] = new Point((boundsRect.getWidth() - arrowWidth)/2+ boundsRect.getX(), baselksiowe+ boundsRect.getY())));
                path.addLine(points[6], points[0]);
                path.close();
                break;  
            case 2:
            	// The head spans the top: the wings reach full width at height minus shaft length,
            	// the apex is at top centre, and the shaft runs down to the bottom edge.
            	path.addLine((points[0] = new Point(boundsRect.getX(), (boundsRect.getHeight() - baselksiowe)+ boundsRect.getY())), 
                       (points[1] = new Point(boundsRect.getWidth()/2+ boundsRect.getX(), boundsRect.getY())));
            	path.addLine(points[1], 
                       (points[2] = new Point(boundsRect.getWidth()+ boundsRect.getX(), (boundsRect.getHeight() - baselksiowe)+ boundsRect.getY())));
            	path.addLine(points[2], 
            		   (points[3] = new Point(arrowWidth + (boundsRect.getWidth() - arrowWidth)/2
            				   	   + boundsRect.getX(), (boundsRect.getHeight() - baselksiowe)+ boundsRect.getY())));
            	path.addLine(points[3], 
            		   (points[4] = new Point(arrowWidth + (boundsRect.getWidth() - arrowWidth)/2
            				   + boundsRect.getX(), boundsRect.getHeight()+ boundsRect.getY())));
            	path.addLine(points[4],
            		   (points[5] = new Point((boundsRect.getWidth() - arrowWidth)/2+ boundsRect.getX(), boundsRect.getHeight()+ boundsRect.getY())));
            	path.addLine(points[5], 
            		   (points[6] = new Point((boundsRect.getWidth() - arrowWidth)/2+ boundsRect.getX(), (boundsRect.getHeight() - baselksiowe)+ boundsRect.getY())));
                path.addLine(points[6], points[0]);
                path.close();
              
            	break;
            case 3:
            	path.addLine((points[0] = new Point(boundsRect.getX(), (boundsRect.getHeight() - baselksiowe)+ boundsRect.getY())), 
                       (points[1] = new Point(boundsRect.getWidth()/2+ boundsRect.getX(), boundsRect.getY())));
            	path.addLine(points[1], 
                       (points[2] = new Point(boundsRect.getWidth()+ boundsRect.getX(), (boundsRect.getHeight() - baselksiowe)+ boundsRect.getY())));
            	path.addLine(points[2], 
            		   (points[3] = new Point(arrowWidth + (boundsRect.getWidth() - arrowWidth)/2
            				   	   + boundsRect.getX(), (boundsRect.getHeight() - baselksiowe)+ boundsRect.getY())));
            	path.addLine(points[3], 
            		   (points[4] = new Point(arrowWidth + (boundsRect.getWidth() - arrowWidth)/2
            				   + boundsRect.getX(), boundsRect.getHeight()+ boundsRect.getY())));
            	path.addLine(points[4],
            		   (points[5] = new Point((boundsRect.getWidth() - arrowWidth)/2+ boundsRect.getX(), boundsRect.getHeight()+ boundsRect.getY())));
            	path.addLine(points[5], 
            		   (points[6] = new Point((boundsRect.getWidth() - arrowWidth)/2+ boundsRect.getX(), (boundsRect.getHeight() - baselksiowe)+ boundsRect.getY())));
                path.addLine(points[6], points[0]);
                path.close();
            	break;
            case 4:
            	 path.addLine((points[0] = new Point((boundsRect.getWidth() - arrowWidth)/2+ boundsRect.getX(), boundsRect.getY())), 
                        (points[1] = new Point((boundsRect.getWidth() - arrowWidth)/2+ arrowWidth+ boundsRect.getX(), boundsRect.getY())));
                 path.addLine(points[1], 
                        (points[2] = new Point((boundsRect.getWidth() - arrowWidth)/2+ arrowWidth+ boundsRect.getX(), baselksiowe+ boundsRect.getY())));
                 path.addLine(points[2], 
                        (points[3] = new Point(boundsRect.getWidth()+ boundsRect.getX(), baselksiowe+ boundsRect.getY())));
                 path.addLine(points[3], 
                        (points[4] = new Point(boundsRect.getWidth()/2+ boundsRect.getX(),boundsRect.getHeight()+ boundsRect.getY())));
                 path.addLine(points[4],
                        (points[5] = new Point(boundsRect.getX(), baselksiowe+ boundsRect.getY())));
                 path.addLine(points[5], 
                	    (points[6] = new Point((boundsRect.getWidth() - arrowWidth)/2+ boundsRect.getX(), baselksiowe+ boundsRect.getY())));
                 path.addLine(points[6], points[0]);
                 path.close();
                 break;
            default:
                 // no points are set for other directions
                 if (points[0] != null) {
                 path.addLine(points[0], points[1]);
                 path.addLine(points[1], points[2]);
                 path.addLine(points[2], points[3]);
                 path.addLine(points[3], points[4]);
                 path.addLine(points[4], points[5]);
                 path.addLine(points[5], points[6]);
                 path.addLine(points[6], points[0]);
                 path.close();
                 }
            }
           
            
        }
           
        return path;
    }
    

    
}
