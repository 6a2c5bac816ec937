/*
 * Turns the shape state's code into drawing commands on a render context. draw() picks a path
 * builder for codes 1 to 9, fills that path with the model's fill style and strokes it with the
 * model's painter, and for codes 10 to 13 calls a method that draws its own box and callout line,
 * all between canvas.prepare and canvas.complete. Every builder except the oval chooses adjusted
 * or default geometry by whether the axis count equals TextStyle.mapCode of the code. The rounded
 * box, the oval and the rounded and elliptical callouts lay out on bounds grown by the square root
 * of two about its centre, while the arrows, the square-cornered callout and the line callouts use
 * the plain size. shapeState.orientation is shared: the callouts read it as an absolute tip or
 * line point, and the two box callouts overwrite it in the adjusted case.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Shape;
import geom2.SizeF;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

/**
 * Draws one preset shape or line callout into the render context, chosen by
 * shapeState.getRotation(). The geometry comes from bounds. When the axis count matches, the axis
 * adjust values apply as fractions of the box; otherwise fixed defaults apply. The rectangle and
 * rounded-rectangle callouts write their tip back into shapeState.orientation.
 */
class PresetShapeRenderer {
	/**
	 * Render target for every fill and stroke in this class; draw() wraps all use of it in
	 * prepare, setMode(4) and complete(null), and the builders never touch it.
	 */
	private RenderContext canvas;
	/**
	 * Layout box for the shape. Builders read its x, y, width and height through
	 * ArrayUtil.copyRect(bounds) and then grow, move or offset that working rect.
	 */
	private Rect bounds;
	/**
	 * Supplies the code that picks the shape in draw(), the axis adjust list, the orientation
	 * point shared with other draws, and the model whose fill style and painter turn a path into a
	 * fill shape and a stroke pen.
	 */
	private ShapeState shapeState;

    /**
     * Stores the three references as given and computes nothing, so any change made to shapeState
     * or bounds before draw() runs is what the builders see.
     */
    PresetShapeRenderer(RenderContext canvas, ShapeState shapeState, Rect bounds) {
        this.canvas = canvas;
        this.shapeState = shapeState;
        this.bounds = bounds;

    }

	/**
	 * Grows the rect about its centre by the square root of two on both axes: diameter is
	 * sqrt(2)·w/2 and squashedHeight reduces to sqrt(2)·h/2, so the aspect ratio is kept. Example:
	 * (0, 0, 100, 50) has centre (50, 25), diameter 70.71 and squashedHeight 35.36, giving
	 * (-20.71, -10.36, 141.42, 70.71). A zero width makes squashedHeight 0/0, which is NaN in
	 * float arithmetic.
	 */
	private Rect expandedBounds(Rect rect) {
		float halfWidth = rect.getWidth() / 2;
		float halfHeight = rect.getHeight() / 2;
		float diameter = (float)Math.sqrt(2) * halfWidth;
		
		// Determine the squashed / squished height, which keeps the same aspect ratio.
		float squashedHeight = (halfHeight * diameter) / halfWidth;
		
		// Centre of the input rect; the result is positioned so that this point stays its centre.
		FloatPoint p = FloatPoint.origin();
		p.setXCoord(rect.getX() + rect.getWidth() / 2f);
		p.setYCoord(rect.getY() + rect.getHeight() / 2f);

		return new Rect(
			p.getXCoord() - diameter,
			p.getYCoord() - squashedHeight,
			diameter * 2,
			squashedHeight * 2
		);
	}
	
	
	
	
	// ROUND RECT
	private ShapePath roundRectPath() {
		// Working rect is the grown box, so the rounded outline covers about 1.41 times the width
		// and height of bounds.
		Rect bounds = expandedBounds(ArrayUtil.copyRect(this.bounds));

		// Create the path
		ShapePath path = new ShapePath();
		
		// A radius of zero or below selects the square-cornered rectangle branch; a negative first
		// adjust value lands there too.
		float radius;
		
		// Calculate the radius, using the adjustable corner offset
        if(shapeState.getAxis().getCount() == TextStyle.mapCode(shapeState.getRotation())) {
            // Radius is the smaller side of the grown rect times the first adjust value, so 0.5
            // makes the two short sides fully rounded.
            radius = Math.min(bounds.getWidth(), bounds.getHeight()) * UnitConverter.toFloat(shapeState.getAxis().get(0).getValue());
        } else {
            // Default radius is a fifth of the smaller side: for a grown rect of 141.42 by 70.71
            // that is 14.14, so each corner arc is drawn in a 28.28 square.
            radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.2f;
        }
        
        // If the corner radius is zero, create a rectangle
        if(radius <= 0) {
        	// Simple Rect
        	path.addRect(bounds);
        } else {
        	// Diameter of each corner arc
        	float diameter = radius * 2;
        	
        	SizeF cornerShapeSize = new SizeF(diameter, diameter);
        	// One square of side 2·radius, starting at the grown rect's top-left, is reused for
        	// all four corners. The moves below change x, then y, then x back, so they must keep
        	// this order for the square to visit top-right, bottom-right and bottom-left in turn.
        	Rect cornerShapeRect = new Rect(bounds.getLocation(), cornerShapeSize);
        	
    
        	// TOP LEFT
        	path.addArc(cornerShapeRect, 180, 90);
        
			// TOP RIGHT
			cornerShapeRect.setX(bounds.getRight() - diameter);
			path.addArc(cornerShapeRect, 270, 90);

			// BOTTOM RIGHT        
			cornerShapeRect.setY(bounds.getBottom() - diameter);
			// y is now at the bottom edge while x still sits at the right, which gives the
			// bottom-right square; the arc starts at 0 degrees and sweeps 90.
			path.addArc(cornerShapeRect, 0, 90);

			// BOTTOM LEFT 
			cornerShapeRect.setX(bounds.getLeft());
			path.addArc(cornerShapeRect, 90, 90);
		}
        
        // Runs for both branches, after either the rectangle or the four arcs.
        path.closePath();

        return path;
	}






	// Oval within the expanded bounds
	private ShapePath rectPath() {
		// Reads neither the axis list nor orientation, so the ellipse depends only on bounds;
		// bounds (0, 0, 100, 50) give an oval filling (-20.71, -10.36, 141.42, 70.71).
		Rect bounds = expandedBounds(ArrayUtil.copyRect(this.bounds));

		// Create the path
		ShapePath path = new ShapePath();
		path.addOval(bounds);

		return path;
	}
	
	
	
	
	/**
	 * Builds an 11-point arrow whose body spans the bounds width and whose head sticks out past
	 * the right edge by preferredWidth minus width. The tip sits at left + preferredWidth on the
	 * vertical middle, and the lower points mirror the upper ones about centreY.
	 */
	private ShapePath leftArrowPath() {
        Rect r = ArrayUtil.copyRect(bounds);
        float left = r.getX();
        float top = r.getY();
        float height = r.getHeight();
        float width = r.getWidth();
        
        float preferredWidth;
        float arrowHeadHeight = 0.25f;
        // Default neck thickness as a fraction of the limiting side, and the default share of the
        // full length taken by the body; dividing width by that share sets the full length.
        float length = 0.64616f;

		// shortHeadWidth becomes the notch x, preferredWidth − headLength, where the neck widens
		// into the head.
		float shortHeadWidth, headHeight, headLength, longHeadWdith, shortHeadHeight;
		
        // Adjusted case: axis 3 is the body's share of the full length and must be nonzero, since
        // width is divided by it; axes 0, 1 and 2 scale the neck thickness, the head's
        // half-breadth and the head length by limit, the smaller of preferredWidth and height.
        if(shapeState.getAxis().getCount() == TextStyle.mapCode(shapeState.getRotation())) {
            // length is specified in terms of width
            preferredWidth = width / UnitConverter.toFloat(shapeState.getAxis().get(3).getValue());

            // Limit it to the smallest dimension
            float limit = Math.min(preferredWidth, height);
            
            headHeight = UnitConverter.toFloat(shapeState.getAxis().get(0).getValue()) * limit;
            
            shortHeadHeight = UnitConverter.toFloat(shapeState.getAxis().get(1).getValue()) * limit;
            
            // head length
            headLength = limit * UnitConverter.toFloat(shapeState.getAxis().get(2).getValue());

			// long head length  
            longHeadWdith = UnitConverter.toFloat(shapeState.getAxis().get(3).getValue()) * preferredWidth;
        
        } else {
			// prefered length is width
            preferredWidth = width / length;
            
			// Smallest height
            headHeight = Math.min(preferredWidth, height) * arrowHeadHeight;
            // width / 0.64616 · 0.64616 gives back width, so the body ends at the bounds right
            // edge here just as it does when multiplied back by axis 3 in the adjusted case.
            longHeadWdith = preferredWidth * length;
            // Default head length and head half-breadth both equal the neck thickness. Example
            // width 100, height 40: preferredWidth 154.76, headHeight 10, headLength 10,
            // shortHeadHeight 10, so the notch is at 144.76.
            headLength = headHeight;
            shortHeadHeight = headLength;
        }

		// Head width
		shortHeadWidth = preferredWidth - headLength;
        
        // Centre
        float centreY = height / 2.0f;
        // Continuing width 100, height 40: centreY 20, shortArrowHeadTop 10 and longArrowHeadTop
        // 15, so the neck runs from y 15 to 25, the head from 10 to 30 and the tip is at (154.76,
        // 20), all relative to the bounds corner.
        float shortArrowHeadTop = centreY - shortHeadHeight;
        // Halving headHeight centres the neck on the middle line; shortHeadHeight is not halved,
        // so the head reaches that full distance above and below centreY.
        float longArrowHeadTop = centreY - headHeight / 2.0f;
         

		// Generate the new path
		FloatPoint points[] = new FloatPoint[] {
	        new FloatPoint(left,                                top),                     				// TOP LEFT
	        new FloatPoint(left + longHeadWdith,                top),                     				// TOP RIGHT
	        new FloatPoint(left + longHeadWdith,                top + longArrowHeadTop),           	    // SECOND RIGHT
	        new FloatPoint(left + shortHeadWidth,               top + longArrowHeadTop),             	// TOP NOTCH
	        new FloatPoint(left + shortHeadWidth,               top + shortArrowHeadTop),             	// SECOND NOTCH
	        new FloatPoint(left + preferredWidth,               top + centreY),                       	// POINT
	        new FloatPoint(left + shortHeadWidth,               top + height - shortArrowHeadTop),      // BOTTOM TOP NOTCH
	        new FloatPoint(left + shortHeadWidth,               top + height - longArrowHeadTop),       // BOTTOM SECOND NOTCH
	        new FloatPoint(left + longHeadWdith,                top + height - longArrowHeadTop),       // BOTTOM SECOND RIGHT
	        new FloatPoint(left + longHeadWdith,                top + height),                          // BOTTOM RIGHT
	        new FloatPoint(left,                                top + height),                          // BOTTOM LEFT
		};

       	// The points run along the top edge, down the right side around the head to the tip, back
       	// along the bottom and up to the start.
       	ShapePath path = new ShapePath();
       	path.addPolygon(points);

        return path;
    }


	
	/**
	 * Vertical counterpart of leftArrowPath: the body spans the bounds height from top, the head
	 * extends past the bottom edge to top + preferredHeight, and the tip sits at the horizontal
	 * middle. Axis 0 scales the neck width, axis 1 the head's half-width and axis 2 the head
	 * length.
	 */
	private ShapePath upArrowPath() {
        Rect r = ArrayUtil.copyRect(bounds);
        float left = r.getX();
        float top = r.getY();
        float width = r.getWidth();
        float height = r.getHeight();

        float preferredHeight;
        float arrowHeadWidth = 0.25f;
        float length = 0.66019f;
        float headWidth = 0.0f;
        
        // headHeight is the y where the head starts, preferredHeight − headLength; longHeadWdith
        // is the body's length down from top, which equals the bounds height in both branches.
        float shortHeadWidth, headHeight, headLength, longHeadWdith;
        
        // If the arrow has been adjusted
        if(shapeState.getAxis().getCount() == TextStyle.mapCode(shapeState.getRotation())) {
            // length is specified in terms of height
            preferredHeight = height / UnitConverter.toFloat(shapeState.getAxis().get(3).getValue());

            // Limit it to the smallest dimension
            float limit = Math.min(width, preferredHeight);
            
            shortHeadWidth = UnitConverter.toFloat(shapeState.getAxis().get(0).getValue()) * limit;
            
            headWidth = UnitConverter.toFloat(shapeState.getAxis().get(1).getValue()) * limit;
            
            // head length
            headLength = limit * UnitConverter.toFloat(shapeState.getAxis().get(2).getValue());

			// long head breadth  
            longHeadWdith = UnitConverter.toFloat(shapeState.getAxis().get(3).getValue()) * preferredHeight;
        } else {
            // Default full length is height / 0.66019, and longHeadWdith below multiplies back to
            // the bounds height.
            preferredHeight = height / length;
            
			// Smallest breadth
            shortHeadWidth = Math.min(width, preferredHeight) * arrowHeadWidth;
            longHeadWdith = preferredHeight * length;
            // Default head length and head half-width both equal the neck width, a quarter of the
            // smaller of width and preferredHeight.
            headLength = shortHeadWidth;
            headWidth = headLength;
        }

		// Head height
		headHeight = preferredHeight - headLength;
        
        // Centred position
        float verticalCentre = width / 2.0f;
        // Worked default for width 40 and height 100: preferredHeight 151.47, neck width 10 and
        // head half-width 10, so sideAHorizontal is 10 and sideCHorizontalShort 15; the neck runs
        // x 15 to 25 from y 100 to 141.47 and the tip is at (20, 151.47), relative to the bounds
        // corner.
        float sideAHorizontal = verticalCentre - headWidth;
        // The right half mirrors these offsets as width minus each one, e.g. 40 − 10 = 30 and 40 −
        // 15 = 25, so both sides stay symmetric about verticalCentre.
        float sideCHorizontalShort = verticalCentre - shortHeadWidth / 2.0f;

		// Generate a new path
	    FloatPoint points[] = new FloatPoint[] {
	        new FloatPoint(left,                    top),
	        new FloatPoint(left,                    top + longHeadWdith),
	        new FloatPoint(left + sideCHorizontalShort, top + longHeadWdith),
	        new FloatPoint(left + sideCHorizontalShort, top + headHeight),
	        new FloatPoint(left + sideAHorizontal,  top + headHeight),
	        new FloatPoint(left + verticalCentre,   top + preferredHeight),                       // POINT
	        new FloatPoint(left + width - sideAHorizontal,  top + headHeight),
	        new FloatPoint(left + width - sideCHorizontalShort,  top + headHeight),
	        new FloatPoint(left + width - sideCHorizontalShort,  top + longHeadWdith),
	        new FloatPoint(left + width,                        top + longHeadWdith),
	        new FloatPoint(left + width,                        top),
	    };

       	ShapePath path = new ShapePath();
       	path.addPolygon(points);

        return path;
    }





	/**
	 * Mirror of leftArrowPath along x: the same sizes and defaults, but the tip points left and
	 * the head extends past the left edge of bounds while the body still covers the bounds.
	 */
	private ShapePath rightArrowPath() {
        Rect r = ArrayUtil.copyRect(bounds);
        float left = r.getX();
        float top = r.getY();
        float height = r.getHeight();
        float width = r.getWidth();
        
        float preferredWidth;
        float arrowHeadHeight = 0.25f;
        float length = 0.64616f;

		// Same meanings as in leftArrowPath; headLength here is measured from the shifted left, so
		// the notch x is left + headLength.
		float headHeight, headLength, longHeadWdith, shortHeadHeight;
		
        if(shapeState.getAxis().getCount() == TextStyle.mapCode(shapeState.getRotation())) {
            // length is specified in terms of width
            preferredWidth = width / UnitConverter.toFloat(shapeState.getAxis().get(3).getValue());

            // Limit it to the smallest dimension
            float limit = Math.min(preferredWidth, height);
            
            headHeight = UnitConverter.toFloat(shapeState.getAxis().get(0).getValue()) * limit;
            
            shortHeadHeight = UnitConverter.toFloat(shapeState.getAxis().get(1).getValue()) * limit;
            
            // head length
            headLength = limit * UnitConverter.toFloat(shapeState.getAxis().get(2).getValue());

			// long head length  
            longHeadWdith = UnitConverter.toFloat(shapeState.getAxis().get(3).getValue()) * preferredWidth;
        
        } else {
			// prefered length is width
            preferredWidth = width / length;
            
			// Smallest height
            headHeight = Math.min(preferredWidth, height) * arrowHeadHeight;
            longHeadWdith = preferredWidth * length;
            headLength = headHeight;
            shortHeadHeight = headLength;
        }

		// The point lies left of the bounds by the extra length
		left -= (preferredWidth - width);
        
        // Centre
        float centreY = height / 2.0f;
        // Worked default for left 0, width 100, height 40: preferredWidth 154.76, so left becomes
        // −54.76; the body spans x 0 to 100, the notch is at −44.76 and the tip at (−54.76, 20).
        float shortArrowHeadTop = centreY - shortHeadHeight;
        float longArrowHeadTop = centreY - headHeight / 2.0f;
         

		// Generate the new path
		FloatPoint points[] = new FloatPoint[] {
			new FloatPoint(left + preferredWidth - longHeadWdith,       top),
	        new FloatPoint(left + preferredWidth,                       top),
	        new FloatPoint(left + preferredWidth,                       top + height),
	        new FloatPoint(left + preferredWidth - longHeadWdith,       top + height),
	        new FloatPoint(left + preferredWidth - longHeadWdith,       top + height - longArrowHeadTop),
	        new FloatPoint(left + headLength,                           top + height - longArrowHeadTop),
	        new FloatPoint(left + headLength,                           top + height - shortArrowHeadTop),
	        new FloatPoint(left,                                        top + centreY),       // POINT
	        new FloatPoint(left + headLength,                           top + shortArrowHeadTop),
	        new FloatPoint(left + headLength,                           top + longArrowHeadTop),
	        new FloatPoint(left + preferredWidth - longHeadWdith,       top + longArrowHeadTop),
		};

       	ShapePath path = new ShapePath();
       	path.addPolygon(points);

        return path;
    }








	/**
	 * Vertical mirror of upArrowPath: top is raised by preferredHeight − height so the body still
	 * covers the bounds and the tip sits above them at the horizontal middle.
	 */
	private ShapePath downArrowPath() {
        Rect r = ArrayUtil.copyRect(bounds);
        float left = r.getX();
        float top = r.getY();
        float width = r.getWidth();
        float height = r.getHeight();

        float preferredHeight;
        float arrowHeadWidth = 0.25f;
        float length = 0.66019f;
        float headWidth = 0.0f;
        
        // Same meanings as in upArrowPath; headLength is measured from the raised top, so the head
        // shoulders sit at top + headLength.
        float shortHeadWidth, headLength, longHeadWdith;
        
        // If the arrow has been adjusted
        if(shapeState.getAxis().getCount() == TextStyle.mapCode(shapeState.getRotation())) {
            // length is specified in terms of height
            preferredHeight = height / UnitConverter.toFloat(shapeState.getAxis().get(3).getValue());

            // Limit it to the smallest dimension
            float limit = Math.min(width, preferredHeight);
            
            shortHeadWidth = UnitConverter.toFloat(shapeState.getAxis().get(0).getValue()) * limit;
            
            headWidth = UnitConverter.toFloat(shapeState.getAxis().get(1).getValue()) * limit;
            
            // head length
            headLength = limit * UnitConverter.toFloat(shapeState.getAxis().get(2).getValue());

			// long head breadth  
            longHeadWdith = UnitConverter.toFloat(shapeState.getAxis().get(3).getValue()) * preferredHeight;
        } else {
            // Default full length is height / 0.66019, the same ratio as upArrowPath, so the body
            // again matches the bounds height.
            preferredHeight = height / length;
            
			// Smallest breadth
            shortHeadWidth = Math.min(width, preferredHeight) * arrowHeadWidth;
            longHeadWdith = preferredHeight * length;
            headLength = shortHeadWidth;
            headWidth = headLength;
        }

        // The point lies above the bounds by the extra length
        top -= (preferredHeight - height);
        // Worked default for top 0, width 40, height 100: preferredHeight 151.47, top becomes
        // −51.47, the body starts at y 0, the shoulders are at −41.47 and the tip at (20, −51.47);
        // x offsets match upArrowPath.
        float verticalCentre = width / 2.0f;
        float sideAHorizontal = verticalCentre - headWidth;
        float sideCHorizontalShort = verticalCentre - shortHeadWidth / 2.0f;

		// Generate a new path
	    FloatPoint points[] = new FloatPoint[] {
	        new FloatPoint(left,                                 top + preferredHeight - longHeadWdith),
	        new FloatPoint(left + sideCHorizontalShort,          top + preferredHeight - longHeadWdith),
	        new FloatPoint(left + sideCHorizontalShort,          top + headLength),
	        new FloatPoint(left + sideAHorizontal,               top + headLength),
	        new FloatPoint(left + verticalCentre,                top),                                      // POINT
	        new FloatPoint(left + width - sideAHorizontal,       top + headLength),
	        new FloatPoint(left + width - sideCHorizontalShort,  top + headLength),
	        new FloatPoint(left + width - sideCHorizontalShort,  top + preferredHeight - longHeadWdith),
	        new FloatPoint(left + width,                         top + preferredHeight - longHeadWdith),
	        new FloatPoint(left + width,                         top + preferredHeight),
	        new FloatPoint(left,                                 top + preferredHeight),
	    };

       	ShapePath path = new ShapePath();
       	path.addPolygon(points);

        return path;
    }



 




	/**
	 * Builds a box with a triangular pointer to the tip on the plain bounds. wedgeX and wedgeY are
	 * the tip's distances from the box edge on the far side, half the side plus the side times
	 * |adj|, so a tip inside the box gives values no larger than the side.
	 */
	private ShapePath wedgeRectCalloutPath() {
		Rect bounds = ArrayUtil.copyRect(this.bounds);
	
		ShapePath path = new ShapePath();
		

		// Seven slots: the tip, the four box corners and the two points where the pointer meets
		// the side, filled by whichever angle branch matches.
		FloatPoint points[] = new FloatPoint[7];
		FloatPoint boundsCentre = FloatPoint.origin();
		boundsCentre.setXCoord(bounds.getX() + bounds.getWidth() / 2.0f);
		boundsCentre.setYCoord(bounds.getY() + bounds.getHeight() / 2.0f);

		// The same object as shapeState.orientation, so setting its coordinates below changes the
		// point that later draws and other callers read.
		FloatPoint orientation = shapeState.orientation;
		// adj1 and adj2 are the tip's signed offsets from the centre as fractions of width and
		// height; both branches must leave them set, since their signs pick the quadrant below.
		float adj1, adj2, wedgeX, wedgeY;
        if(shapeState.getAxis().getCount() == TextStyle.mapCode(shapeState.getRotation())) {
            // Adjusted case: the first two axis values are the tip offsets.
            adj1 = UnitConverter.toFloat(shapeState.getAxis().get(0).getValue());
            adj2 = UnitConverter.toFloat(shapeState.getAxis().get(1).getValue());

            // Example: width 100, height 50, adj1 1.0 and adj2 1.5 give wedgeX 150 and wedgeY 100,
            // and orientation is written as centre (50, 25) plus (100, 75) = (150, 100).
            wedgeX = bounds.getWidth() / 2 + bounds.getWidth() * Math.abs(adj1);
            wedgeY = bounds.getHeight() / 2 + bounds.getHeight() * Math.abs(adj2);

			// Set the orientation, relative XY
			orientation.setXCoord(boundsCentre.getXCoord() + (bounds.getWidth() * adj1));
			orientation.setYCoord(boundsCentre.getYCoord() + (bounds.getHeight() * adj2));

			// Expand the calculated bounds if the wedge point goes outside of it
			if(orientation.getXCoord() < bounds.getX()) {
				// Happens only when adj1 is below −0.5, since centre + w·adj1 < x means the tip
				// lies left of the box; the y move likewise needs adj2 below −0.5. The later
				// branches undo the move with slope and slopeY.
				bounds.setX(orientation.getXCoord());
			}
			if(orientation.getYCoord() < bounds.getY()) {
				bounds.setY(orientation.getYCoord());
			}
        }
        else
        {
        	// Defaults put the tip straight below the centre: with width 100 and height 50, wedgeX
        	// is 50 and wedgeY 25 + 80 = 105.
        	adj1 = 0.0f;
            adj2 = 1.6f;
			
			wedgeX = bounds.getWidth() / 2 + bounds.getWidth() * Math.abs(adj1);
			wedgeY = bounds.getHeight() / 2 + bounds.getHeight() * Math.abs(adj2);

        	// A nonzero orientation overrides the defaults and is read as the absolute tip
        	// position.
        	if(!orientation.isZero()) {
        		// Orientation is absolute, convert it to relative values
				wedgeX = bounds.getWidth() / 2 + Math.abs(orientation.getXCoord() - boundsCentre.getXCoord());
				wedgeY = bounds.getHeight() / 2 + Math.abs(orientation.getYCoord() - boundsCentre.getYCoord());
				
				// Reverses the adjusted formula: bounds (0, 0, 100, 50) and tip (150, 100) give
				// wedgeX 150, wedgeY 100, adj1 (150 − 50) / 100 = 1.0 and adj2 (100 − 25) / 50 =
				// 1.5, each negated when the tip lies left of or above the centre. Width and
				// height are divisors here.
				adj1 = (wedgeX - bounds.getWidth() / 2) / bounds.getWidth();
				if(orientation.getXCoord() < boundsCentre.getXCoord()) {
					adj1 = -adj1;
				}

				adj2 = (wedgeY - bounds.getHeight() / 2) / bounds.getHeight();
				if(orientation.getYCoord() < boundsCentre.getYCoord()) {
					adj2 = -adj2;
				}

				// Expand the calculated bounds if the wedge point goes outside of it
				if(orientation.getXCoord() < bounds.getX()) {
					// Same corner move as the adjusted case, so both paths leave bounds' corner on
					// the tip when the tip lies left of or above the box.
					bounds.setX(orientation.getXCoord());
				}
				if(orientation.getYCoord() < bounds.getY()) {
					bounds.setY(orientation.getYCoord());
				}
        	}
        	        
		}

        // --------------- SIMPLE RECT CASE
        //
        if(wedgeX <= bounds.getWidth() && wedgeY <= bounds.getHeight()) {
            // Reached when |adj1| and |adj2| are both at most one half, which also means neither
            // corner move happened, so the unmoved box is returned with no pointer.
            path.addRect(bounds);
            return path;
        }

		// ------------- ANGULAR POSITION OF THE POINT
		// Angle of the diagonal
		float beta = (float)(Math.atan(bounds.getWidth() / bounds.getHeight()) * 180 / Math.PI);
		// Angle between the origin and the point
		float angle;
		
		// beta is the diagonal's angle from the vertical in degrees, e.g. atan(100 / 50) = 63.43
		// for a 100 by 50 box. atan(wedgeY / wedgeX) stays between 0 and 90, and the signs of adj1
		// and adj2 place it in a quadrant with 0 along +x and 90 along +y; adj1 of exactly zero
		// counts with the negative side.
		if(adj1 > 0 && adj2 > 0) {
			// 0 < A < 90
			angle = (float)(Math.atan(wedgeY / wedgeX) * 180 / Math.PI);
		} else if(adj1 <= 0 && adj2 > 0) {
			// 90 < A < 180		
			angle = 180 - (float)(Math.atan(wedgeY / wedgeX) * 180 / Math.PI);
		} else if(adj1 < 0 && adj2 <= 0) {
			// 180 < A < 270
			angle = (float)(Math.atan(wedgeY / wedgeX) * 180 / Math.PI) + 180f;
		} else {
			// 270 < A < 360
			angle = 360 - (float)(Math.atan(wedgeY / wedgeX) * 180 / Math.PI);
		}
        
		
		
        // Split points 90 − beta, 90 + beta, 270 − beta and 270 + beta are the directions of the
        // four box corners from the centre, so each range picks the side the tip faces; where two
        // ranges share an end value the earlier branch wins. Example: tip (150, 100) on a 100 by
        // 50 box gives angle 33.69, above 26.57, so the second branch sets the base on the bottom
        // edge at x 58 and 83.
        if(angle >= 0 && angle <= 90f - beta) {
            // Right side, lower half: the pointer leaves the right edge between 58% and 83% of the
            // height and the points then run around the box.
            points[0] = new FloatPoint(bounds.getX() + wedgeX , bounds.getY() + wedgeY);
            points[1] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.83f);
            points[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
            points[3] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight());
            points[4] = new FloatPoint(bounds.getX(), bounds.getY());
            points[5] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY());
            points[6] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.58f);
        }
        else if(angle >= 90f - beta && angle <= 90f) {
            points[0] = new FloatPoint(bounds.getX() + wedgeX , bounds.getY() + wedgeY);
            points[1] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.58f, bounds.getY() + bounds.getHeight());
            points[2] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight());
            points[3] = new FloatPoint(bounds.getX(), bounds.getY());
            points[4] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY());
            points[5] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
            points[6] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.83f, bounds.getY() + bounds.getHeight());
        }
        else if(angle > 90f && angle <= 90f + beta) {
        	// The point lies left of the box, so shift the box right
        	if(wedgeX > bounds.getWidth()) {
        		// slope is how far the tip lies beyond the far edge. Since bounds x was moved to
        		// the tip, x + slope lands back on the original left edge: centre x 50, width 100,
        		// adj1 −1 give tip and bounds x −50, wedgeX 150 and slope 50, so the box spans 0
        		// to 100.
        		float slope = wedgeX - bounds.getWidth();
				
	            points[0] = new FloatPoint(bounds.getX(), bounds.getY() + wedgeY);
	            points[1] = new FloatPoint(bounds.getX() + slope + bounds.getWidth() * 0.17f, bounds.getY() + bounds.getHeight());
	            points[2] = new FloatPoint(bounds.getX() + slope, bounds.getY() + bounds.getHeight());
	            points[3] = new FloatPoint(bounds.getX() + slope, bounds.getY());
	            points[4] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY());
	            points[5] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY() + bounds.getHeight());
	            points[6] = new FloatPoint(bounds.getX() + slope + bounds.getWidth() * 0.42f, bounds.getY() + bounds.getHeight());
        	} else {
	            // Tip within the width, so no x move took place; the tip x is width − wedgeX from
	            // the left, i.e. w·|adj1| left of the centre. Default example: 100 − 50 = 50,
	            // giving tip (50, 105) with the base at x 17 and 42 on the bottom edge.
	            points[0] = new FloatPoint(bounds.getX() + bounds.getWidth() - wedgeX, bounds.getY() + wedgeY);
	            points[1] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.17f, bounds.getY() + bounds.getHeight());
	            points[2] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight());
	            points[3] = new FloatPoint(bounds.getX(), bounds.getY());
	            points[4] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY());
	            points[5] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
	            points[6] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.42f, bounds.getY() + bounds.getHeight());
			}
        }
        else if(angle >= 90f + beta && angle <= 180f) {
			// Left side: the box is restored with slope as in the branch above, and the pointer
			// meets the left edge at 58% and 83% of the height.
			float slope = wedgeX - bounds.getWidth();
			
            points[0] = new FloatPoint(bounds.getX() , bounds.getY() + wedgeY);
            points[1] = new FloatPoint(bounds.getX() + slope, bounds.getY() + bounds.getHeight() * 0.58f);
            points[2] = new FloatPoint(bounds.getX() + slope, bounds.getY());
            points[3] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY());
            points[4] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY() + bounds.getHeight());
            points[5] = new FloatPoint(bounds.getX() + slope, bounds.getY() + bounds.getHeight());
            points[6] = new FloatPoint(bounds.getX() + slope, bounds.getY() + bounds.getHeight() * 0.83f);
        }
        else if(angle > 180f && angle <= 180f + (90f - beta)) {
        	// Tip above and left of the box: both x and y were moved to it, so the tip is bounds'
        	// corner itself and slope and slopeY shift the box back to its original place.
        	if(wedgeY > bounds.getHeight()) {
				float slope = wedgeX - bounds.getWidth();
				float slopeY = wedgeY - bounds.getHeight();
				
	            points[0] = new FloatPoint(bounds.getX(), bounds.getY());
	            points[1] = new FloatPoint(bounds.getX() + slope, bounds.getY() + slopeY + bounds.getHeight() * 0.17f);
	            points[2] = new FloatPoint(bounds.getX() + slope, bounds.getY() + slopeY);
	            points[3] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY() + slopeY);
	            points[4] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY() + wedgeY);
	            points[5] = new FloatPoint(bounds.getX() + slope, bounds.getY() + wedgeY);
	            points[6] = new FloatPoint(bounds.getX() + slope, bounds.getY() + slopeY + bounds.getHeight() * 0.42f);
        	} else {
				// Tip left of the box but not above it: only x moved, and the tip y is height −
				// wedgeY below bounds' top.
				float slope = wedgeX - bounds.getWidth();
            
	            points[0] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight() - wedgeY);
	            points[1] = new FloatPoint(bounds.getX() + slope, bounds.getY() + bounds.getHeight() * 0.17f);
	            points[2] = new FloatPoint(bounds.getX() + slope, bounds.getY());
	            points[3] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY());
	            points[4] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY() + bounds.getHeight());
	            points[5] = new FloatPoint(bounds.getX() + slope, bounds.getY() + bounds.getHeight());
	            points[6] = new FloatPoint(bounds.getX() + slope, bounds.getY() + bounds.getHeight() * 0.42f);
        	}
        }
        else if(angle >= 180f + (90f - beta) && angle <= 270f) {
        	
        	// Top edge, left half: the pointer rises from the top edge between 17% and 42% of the
        	// width; when the tip is also left of the box, slopeX and slopeY undo both moves.
        	if(wedgeX > bounds.getWidth()) {
        		float slopeY = wedgeY - bounds.getHeight();
        		float slopeX = wedgeX - bounds.getWidth();
            
	            points[0] = new FloatPoint(bounds.getX(), bounds.getY());
	            points[1] = new FloatPoint(bounds.getX() + slopeX + bounds.getWidth() * 0.42f, bounds.getY() + slopeY);
	            points[2] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY() + slopeY);
	            points[3] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY() + wedgeY);
	            points[4] = new FloatPoint(bounds.getX() + slopeX, bounds.getY() + wedgeY);
	            points[5] = new FloatPoint(bounds.getX() + slopeX, bounds.getY() + slopeY);
	            points[6] = new FloatPoint(bounds.getX() + slopeX + bounds.getWidth() * 0.17f, bounds.getY() + slopeY);
        	}
        	else {
            
	    		// Only y moved here, so the tip x is width − wedgeX from the left edge and the box
	    		// top is lowered by slopeY.
	    		float slopeY = wedgeY - bounds.getHeight();
	            points[0] = new FloatPoint(bounds.getX() + bounds.getWidth() - wedgeX, bounds.getY());
	            points[1] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.42f, bounds.getY() + slopeY);
	            points[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + slopeY);
	            points[3] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + wedgeY);
	            points[4] = new FloatPoint(bounds.getX(), bounds.getY() + wedgeY);
	            points[5] = new FloatPoint(bounds.getX(), bounds.getY() + slopeY);
	            points[6] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.17f, bounds.getY() + slopeY);
            }
        }
        else if(angle > 270f && angle <= 270f + beta) {
            // Top edge, right half: adj1 is zero or above, so x never moved and the tip x is
            // wedgeX from the left; slopeY lowers the box below the raised top and the base sits
            // at 58% and 83% of the width.
            float slopeY = wedgeY - bounds.getHeight();
            points[0] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY());
            points[1] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.83f, bounds.getY() + slopeY);
            points[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + slopeY);
            points[3] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + wedgeY);
            points[4] = new FloatPoint(bounds.getX(), bounds.getY() + wedgeY);
            points[5] = new FloatPoint(bounds.getX(), bounds.getY() + slopeY);
            points[6] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.58f, bounds.getY() + slopeY);
        }
        else if(angle >= 270f + beta && angle <= 360f) {
        	// Right side, upper half: if the tip is above the box, the box starts slopeY lower;
        	// otherwise the tip y is height − wedgeY from the top.
        	if(wedgeY > bounds.getHeight()) {
	            float slopeY = wedgeY - bounds.getHeight();
	            points[0] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY());
	            points[1] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + slopeY + bounds.getHeight() * 0.42f);
	            points[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + wedgeY);
	            points[3] = new FloatPoint(bounds.getX(), bounds.getY() + wedgeY);
	            points[4] = new FloatPoint(bounds.getX(), bounds.getY() + slopeY);
	            points[5] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + slopeY);
	            points[6] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + slopeY + bounds.getHeight() * 0.17f);
			} else {            
	            points[0] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY() + bounds.getHeight() - wedgeY);
	            points[1] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.42f);
	            points[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
	            points[3] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight());
	            points[4] = new FloatPoint(bounds.getX(), bounds.getY());
	            points[5] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY());
	            points[6] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.17f);
			}
        }

        // The seven points form the box outline with the pointer spliced into the side facing the
        // tip.
        path.addPolygon(points);
		path.closePath();

        return path;
	}





	/**
	 * Same tip, quadrant and side logic as wedgeRectCalloutPath, but on the grown rect and with
	 * four corner arcs joined by segments; the pointer goes in as two segments between the arcs of
	 * the side the tip faces.
	 */
	private ShapePath wedgeRoundRectCalloutPath() {
		Rect bounds = expandedBounds(ArrayUtil.copyRect(this.bounds));
		
		ShapePath path = new ShapePath();
		

		// Only the first three slots are used here, in the order base, tip, base.
		FloatPoint points[] = new FloatPoint[7];
		FloatPoint boundsCentre = FloatPoint.origin();
		boundsCentre.setXCoord(bounds.getX() + bounds.getWidth() / 2.0f);
		boundsCentre.setYCoord(bounds.getY() + bounds.getHeight() / 2.0f);

		FloatPoint orientation = shapeState.orientation;
		float adj1, adj2, wedgeX, wedgeY;
        if(shapeState.getAxis().getCount() == TextStyle.mapCode(shapeState.getRotation())) {
            adj1 = UnitConverter.toFloat(shapeState.getAxis().get(0).getValue());
            adj2 = UnitConverter.toFloat(shapeState.getAxis().get(1).getValue());

            wedgeX = bounds.getWidth() / 2 + bounds.getWidth() * Math.abs(adj1);
            wedgeY = bounds.getHeight() / 2 + bounds.getHeight() * Math.abs(adj2);

			// Set the orientation, relative XY
			orientation.setXCoord(boundsCentre.getXCoord() + (bounds.getWidth() * adj1));
			// Orientation is written in grown-rect units measured from its centre, which is also
			// the centre of bounds.
			orientation.setYCoord(boundsCentre.getYCoord() + (bounds.getHeight() * adj2));

			// Expand the calculated bounds if the wedge point goes outside of it
			if(orientation.getXCoord() < bounds.getX()) {
				bounds.setX(orientation.getXCoord());
			}
			if(orientation.getYCoord() < bounds.getY()) {
				bounds.setY(orientation.getYCoord());
			}
        }
        else
        {
        	adj1 = 0.0f;
            // Same defaults as the rect callout applied to the grown size: for bounds 100 by 50,
            // grown to 141.42 by 70.71, wedgeX is 70.71 and wedgeY 35.36 + 113.14 = 148.49.
            adj2 = 1.6f;
			
			wedgeX = bounds.getWidth() / 2 + bounds.getWidth() * Math.abs(adj1);
			wedgeY = bounds.getHeight() / 2 + bounds.getHeight() * Math.abs(adj2);

        	if(!orientation.isZero()) {
        		// Orientation is absolute, convert it to relative values
				wedgeX = bounds.getWidth() / 2 + Math.abs(orientation.getXCoord() - boundsCentre.getXCoord());
				wedgeY = bounds.getHeight() / 2 + Math.abs(orientation.getYCoord() - boundsCentre.getYCoord());
				
				adj1 = (wedgeX - bounds.getWidth() / 2) / bounds.getWidth();
				if(orientation.getXCoord() < boundsCentre.getXCoord()) {
					adj1 = -adj1;
				}

				adj2 = (wedgeY - bounds.getHeight() / 2) / bounds.getHeight();
				if(orientation.getYCoord() < boundsCentre.getYCoord()) {
					adj2 = -adj2;
				}

				// Expand the calculated bounds if the wedge point goes outside of it
				if(orientation.getXCoord() < bounds.getX()) {
					bounds.setX(orientation.getXCoord());
				}
				if(orientation.getYCoord() < bounds.getY()) {
					bounds.setY(orientation.getYCoord());
				}
        	}
        	        
		}

        
        // --------------- SIMPLE RECT CASE
        //
        if(wedgeX <= bounds.getWidth() && wedgeY <= bounds.getHeight()) {
            path.addRect(bounds);
            return path;
        }

		// ------------- ANGULAR POSITION OF THE POINT
		// Angle of the diagonal
		float beta = (float)(Math.atan(bounds.getWidth() / bounds.getHeight()) * 180 / Math.PI);
		// Angle between the origin and the point
		float angle;
		
		if(adj1 > 0 && adj2 > 0) {
			// 0 < A < 90
			angle = (float)(Math.atan(wedgeY / wedgeX) * 180 / Math.PI);
		} else if(adj1 <= 0 && adj2 > 0) {
			// 90 < A < 180		
			angle = 180 - (float)(Math.atan(wedgeY / wedgeX) * 180 / Math.PI);
		} else if(adj1 < 0 && adj2 <= 0) {
			// 180 < A < 270
			angle = (float)(Math.atan(wedgeY / wedgeX) * 180 / Math.PI) + 180f;
		} else {
			// 270 < A < 360
			angle = 360 - (float)(Math.atan(wedgeY / wedgeX) * 180 / Math.PI);
		}
        
		
		// RECT SIZE
		float widthOffset = Math.min(bounds.getWidth(), bounds.getHeight()) * 2.0f;
		
        // Diameter of the corner arcs
        float circleSize = widthOffset * 0.15f;
        // circleSize is 0.3 of the smaller grown side (minimum × 2 × 0.15), e.g. 21.21 for 141.42
        // by 70.71; it is the side of the square each corner arc is drawn in.
        SizeF corner;
        Rect circleRect;
        


        if(angle >= 0 && angle <= 90f - beta) {
			corner = new SizeF(circleSize, circleSize);
			// Each branch builds a fresh corner square at bounds' top-left and moves it corner to
			// corner as roundRectPath does, adding the pointer segments at the point in that walk
			// where the tip's side comes up so the outline order holds.
			circleRect = new Rect(bounds.getLocation(), corner);
			
            points[0] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.58f);
            points[1] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY() + wedgeY);
            points[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.83f);

			// TOP LEFT
        	path.addArc(circleRect, 180, 90);
        
			// TOP RIGHT
			circleRect.setX(bounds.getRight() - circleSize);
			path.addArc(circleRect, 270, 90);

			// Wedge on the right side
			path.addSegment(points[0], points[1]);
			path.addSegment(points[1], points[2]);

			// BOTTOM RIGHT        
			circleRect.setY(bounds.getBottom() - circleSize);
			path.addArc(circleRect, 0, 90);

			// BOTTOM LEFT 
			circleRect.setX(bounds.getLeft());
			path.addArc(circleRect, 90, 90);			
        }
        else if(angle >= 90f - beta && angle <= 90f) {
			corner = new SizeF(circleSize, circleSize);
			circleRect = new Rect(bounds.getLocation(), corner);

            points[0] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.83f, bounds.getY() + bounds.getHeight());
            points[1] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY() + wedgeY);
            points[2] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.58f, bounds.getY() + bounds.getHeight());

			// TOP LEFT
        	path.addArc(circleRect, 180, 90);

			// TOP RIGHT
			circleRect.setX(bounds.getRight() - circleSize);
			path.addArc(circleRect, 270, 90);

			// BOTTOM RIGHT
			circleRect.setY(bounds.getBottom() - circleSize);
			// The bottom edge is reached after this arc, so the pointer segments follow here,
			// running from 83% to 58% of the width.
			path.addArc(circleRect, 0, 90);

			// Wedge below
			path.addSegment(points[0], points[1]);
			path.addSegment(points[1], points[2]);

			// BOTTOM LEFT
			circleRect.setX(bounds.getLeft());
			path.addArc(circleRect, 90, 90);
        }
        else if(angle > 90f && angle <= 90f + beta) {
        	// The point lies left of the box, so shift the box right
        	if(wedgeX > bounds.getWidth()) {
        	    corner = new SizeF(circleSize, circleSize);
        		float slope = wedgeX - bounds.getWidth();
				
	            points[0] = new FloatPoint(bounds.getX() + slope + bounds.getWidth() * 0.42f, bounds.getY() + bounds.getHeight());
	            points[1] = new FloatPoint(bounds.getX(), bounds.getY() + wedgeY);
	            points[2] = new FloatPoint(bounds.getX() + slope + bounds.getWidth() * 0.17f, bounds.getY() + bounds.getHeight());

				// TOP LEFT
				circleRect = new Rect(bounds.getLocation(), corner);
				// As in the plain callout, slope moves the corner squares back from the tip to the
				// box's original left edge; with slope 50 the top-left square sits 50 right of
				// bounds x.
				circleRect.setX(circleRect.getX() + slope);
				path.addArc(circleRect, 180, 90);
				
				// TOP RIGHT
				circleRect.setX(bounds.getRight() - circleSize + slope);
				path.addArc(circleRect, 270, 90);
	
				// BOTTOM RIGHT        
				circleRect.setY(bounds.getBottom() - circleSize);
				path.addArc(circleRect, 0, 90);
	
				// Wedge bottom
				path.addSegment(points[0], points[1]);
				path.addSegment(points[1], points[2]);
				
				// BOTTOM LEFT
				circleRect.setX(bounds.getLeft() + slope);
				path.addArc(circleRect, 90, 90);			        		
        	} else {
        	    corner = new SizeF(circleSize, circleSize);
				circleRect = new Rect(bounds.getLocation(), corner);

	            points[0] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.42f, bounds.getY() + bounds.getHeight());
	            points[1] = new FloatPoint(bounds.getX() + bounds.getWidth() - wedgeX, bounds.getY() + wedgeY);
	            points[2] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.17f, bounds.getY() + bounds.getHeight());

				// TOP LEFT
        		path.addArc(circleRect, 180, 90);

				// TOP RIGHT
				circleRect.setX(bounds.getRight() - circleSize);
				path.addArc(circleRect, 270, 90);

				// BOTTOM RIGHT
				circleRect.setY(bounds.getBottom() - circleSize);
        		path.addArc(circleRect, 0, 90);

				// Wedge bottom
				path.addSegment(points[0], points[1]);
				path.addSegment(points[1], points[2]);

				// BOTTOM LEFT
				circleRect.setX(bounds.getLeft());
				path.addArc(circleRect, 90, 90);			        		
			}
        }
        else if(angle >= 90f + beta && angle <= 180f) {
		    corner = new SizeF(circleSize, circleSize);
			circleRect = new Rect(bounds.getLocation(), corner);
			float slope = wedgeX - bounds.getWidth();

            points[0] = new FloatPoint(bounds.getX() + slope, bounds.getY() + bounds.getHeight() * 0.83f);
            points[1] = new FloatPoint(bounds.getX(), bounds.getY() + wedgeY);
            points[2] = new FloatPoint(bounds.getX() + slope, bounds.getY() + bounds.getHeight() * 0.58f);

			// TOP LEFT
			circleRect.setX(circleRect.getX() + slope);
	    	path.addArc(circleRect, 180, 90);
			
			// TOP RIGHT
			circleRect.setX(bounds.getRight() - circleSize + slope);
			path.addArc(circleRect, 270, 90);

			// BOTTOM RIGHT
			circleRect.setY(bounds.getBottom() - circleSize);
			path.addArc(circleRect, 0, 90);

			// BOTTOM LEFT
			circleRect.setX(bounds.getLeft() + slope);
			path.addArc(circleRect, 90, 90);

			// Wedge on the left side
			path.addSegment(points[0], points[1]);
			// Left side: the pointer segments follow the bottom-left arc, going from 83% up to 58%
			// of the height before the outline is closed toward the top-left arc.
			path.addSegment(points[1], points[2]);
        }
        else if(angle > 180f && angle <= 180f + (90f - beta)) {
        	if(wedgeY > bounds.getHeight()) {
			    corner = new SizeF(circleSize, circleSize);
				circleRect = new Rect(bounds.getLocation(), corner);
				float slope = wedgeX - bounds.getWidth();
				float slopeY = wedgeY - bounds.getHeight();
				
	            points[0] = new FloatPoint(bounds.getX() + slope, bounds.getY() + slopeY + bounds.getHeight() * 0.42f);
	            points[1] = new FloatPoint(bounds.getX(), bounds.getY());
	            points[2] = new FloatPoint(bounds.getX() + slope, bounds.getY() + slopeY + bounds.getHeight() * 0.17f);

				// TOP LEFT
				circleRect.setX(circleRect.getX() + slope);
				// Both offsets apply because the tip lies left of and above the box, where bounds
				// x and y were moved to it.
				circleRect.setY(circleRect.getY() + slopeY);
				path.addArc(circleRect, 180, 90);

				// TOP RIGHT
				circleRect.setX(bounds.getRight() - circleSize + slope);
				path.addArc(circleRect, 270, 90);
				
				// BOTTOM RIGHT
				circleRect.setY(bounds.getBottom() - circleSize + slopeY);
				path.addArc(circleRect, 0, 90);
					
				// BOTTOM LEFT
				circleRect.setX(bounds.getLeft() + slope);
				path.addArc(circleRect, 90, 90);

				// Wedge side
				path.addSegment(points[0], points[1]);
				path.addSegment(points[1], points[2]);
        	} else {
 			    corner = new SizeF(circleSize, circleSize);
				circleRect = new Rect(bounds.getLocation(), corner);
				float slope = wedgeX - bounds.getWidth();
				
	            points[0] = new FloatPoint(bounds.getX() + slope, bounds.getY() + bounds.getHeight() * 0.42f);
	            points[1] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight() - wedgeY);
	            points[2] = new FloatPoint(bounds.getX() + slope, bounds.getY() + bounds.getHeight() * 0.17f);

				// TOP LEFT
				circleRect.setX(circleRect.getX() + slope);
				path.addArc(circleRect, 180, 90);

				// TOP RIGHT
				circleRect.setX(bounds.getRight() - circleSize + slope);
				path.addArc(circleRect, 270, 90);

				// BOTTOM RIGHT
				circleRect.setY(bounds.getBottom() - circleSize);
				path.addArc(circleRect, 0, 90);
					
				// BOTTOM LEFT
				circleRect.setX(bounds.getLeft() + slope);
				path.addArc(circleRect, 90, 90);

				// Wedge side
				path.addSegment(points[0], points[1]);
				path.addSegment(points[1], points[2]);
        	}
        }
        else if(angle >= 180f + (90f - beta) && angle <= 270f) {
        	
        	if(wedgeX > bounds.getWidth()) {
			    corner = new SizeF(circleSize, circleSize);
				circleRect = new Rect(bounds.getLocation(), corner);

        		float slopeX = wedgeX - bounds.getWidth();
        		float slopeY = wedgeY - bounds.getHeight();
            
	            points[0] = new FloatPoint(bounds.getX() + slopeX + bounds.getWidth() * 0.17f, bounds.getY() + slopeY);
	            points[1] = new FloatPoint(bounds.getX(), bounds.getY());
	            points[2] = new FloatPoint(bounds.getX() + slopeX + bounds.getWidth() * 0.42f, bounds.getY() + slopeY);

				// TOP LEFT
				circleRect.setX(circleRect.getX() + slopeX);
				circleRect.setY(circleRect.getY() + slopeY);
				path.addArc(circleRect, 180, 90);

				// Wedge above
				path.addSegment(points[0], points[1]);
				path.addSegment(points[1], points[2]);
				
				// TOP RIGHT
				circleRect.setX(bounds.getRight() - circleSize + slopeX);
				path.addArc(circleRect, 270, 90);
	
				// BOTTOM RIGHT
				circleRect.setY(bounds.getBottom() - circleSize + slopeY);
				path.addArc(circleRect, 0, 90);
					
				// BOTTOM LEFT
				circleRect.setX(bounds.getLeft() + slopeX);
				path.addArc(circleRect, 90, 90);
				// This branch closes and returns here; the result is the same as falling through
				// to the closePath at the end.
				path.closePath();
				return path;
        	}
        	else {
			    corner = new SizeF(circleSize, circleSize);
				circleRect = new Rect(bounds.getLocation(), corner);
				float slopeY = wedgeY - bounds.getHeight();
            
	            points[0] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.17f, bounds.getY() + slopeY);
	            points[1] = new FloatPoint(bounds.getX() + bounds.getWidth() - wedgeX, bounds.getY());
	            points[2] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.42f, bounds.getY() + slopeY);

				// TOP LEFT
				circleRect.setY(circleRect.getY() + slopeY);
	        	path.addArc(circleRect, 180, 90);
				
				// Wedge above
				path.addSegment(points[0], points[1]);
				path.addSegment(points[1], points[2]);
				
				// TOP RIGHT
				circleRect.setX(bounds.getRight() - circleSize);
				path.addArc(circleRect, 270, 90);
					
				// BOTTOM RIGHT
				circleRect.setY(bounds.getBottom() - circleSize + slopeY);
	        	path.addArc(circleRect, 0, 90);
					
				// BOTTOM LEFT
				circleRect.setX(bounds.getLeft());
				path.addArc(circleRect, 90, 90);
            }
        }
        else if(angle > 270f && angle <= 270f + beta) {
			corner = new SizeF(circleSize, circleSize);
			circleRect = new Rect(bounds.getLocation(), corner);
	        // Top edge, right half: x never moved, so the tip x is wedgeX from the left, and the
	        // pointer spans 58% to 83% of the width at slopeY below the raised top.
	        float slopeY = wedgeY - bounds.getHeight();
			
            points[0] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.58f, bounds.getY() + slopeY);
            points[1] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY());
            points[2] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.83f, bounds.getY() + slopeY);

			// TOP LEFT
			circleRect.setY(circleRect.getY() + slopeY);
			path.addArc(circleRect, 180, 90);

			// Wedge above
			path.addSegment(points[0], points[1]);
			path.addSegment(points[1], points[2]);

			// TOP RIGHT
			circleRect.setX(bounds.getRight() - circleSize);
			path.addArc(circleRect, 270, 90);

			// BOTTOM RIGHT
			circleRect.setY(bounds.getBottom() - circleSize + slopeY);
			path.addArc(circleRect, 0, 90);
				
			// BOTTOM LEFT
			circleRect.setX(bounds.getLeft());
			path.addArc(circleRect, 90, 90);			
        }
        else if(angle >= 270f + beta && angle <= 360f) {
        	if(wedgeY > bounds.getHeight()) {
			    corner = new SizeF(circleSize, circleSize);
				circleRect = new Rect(bounds.getLocation(), corner);
				bounds.getWidth();
	            // The corner squares start slopeY lower because the tip lies above the box, where
	            // bounds y was moved.
	            float slopeY = wedgeY - bounds.getHeight();
				
	            points[0] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + slopeY + bounds.getHeight() * 0.17f);
	            points[1] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY());
	            points[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + slopeY + bounds.getHeight() * 0.42f);

				// TOP LEFT
				circleRect.setY(circleRect.getY() + slopeY);
				path.addArc(circleRect, 180, 90);
	
				// TOP RIGHT
				circleRect.setX(bounds.getRight() - circleSize);
				path.addArc(circleRect, 270, 90);

				// Wedge on the right side
				path.addSegment(points[0], points[1]);
				path.addSegment(points[1], points[2]);
				
				// BOTTOM RIGHT
				circleRect.setY(bounds.getBottom() - circleSize + slopeY);
				path.addArc(circleRect, 0, 90);
					
				// BOTTOM LEFT
				circleRect.setX(bounds.getLeft());
				path.addArc(circleRect, 90, 90);
			} else {
			    corner = new SizeF(circleSize, circleSize);
				circleRect = new Rect(bounds.getLocation(), corner);
				bounds.getWidth();
            
	            points[0] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.17f);
	            points[1] = new FloatPoint(bounds.getX() + wedgeX, bounds.getY() + bounds.getHeight() - wedgeY);
	            points[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.42f);

				// TOP LEFT
	        	path.addArc(circleRect, 180, 90);

				// TOP RIGHT
				circleRect.setX(bounds.getRight() - circleSize);
				path.addArc(circleRect, 270, 90);

				// Wedge on the right side
				path.addSegment(points[0], points[1]);
				path.addSegment(points[1], points[2]);

				// BOTTOM RIGHT
				circleRect.setY(bounds.getBottom() - circleSize);
	        	path.addArc(circleRect, 0, 90);
					
				// BOTTOM LEFT
				circleRect.setX(bounds.getLeft());
				path.addArc(circleRect, 90, 90);
			}
        }
		
        // All other branches end here; arcs and segments were appended in outline order, so
        // closing joins the last arc back toward the first.
        path.closePath();

        return path;
	}






	/**
	 * Builds an ellipse callout on the expanded bounds. Here orientation is only read, and bounds
	 * is not moved toward the tip. A tip inside the expanded box gives a plain oval. Otherwise the
	 * outline comes from the formula set, fed with the tip offsets.
	 */
	private ShapePath wedgeEllipseCalloutPath() {
		// Tip offsets and the oval test are measured in grown-rect units.
		Rect bounds = expandedBounds(ArrayUtil.copyRect(this.bounds));
		
		FloatPoint boundsCentre = FloatPoint.origin();
		boundsCentre.setXCoord(bounds.getX() + bounds.getWidth() / 2.0f);
		boundsCentre.setYCoord(bounds.getY() + bounds.getHeight() / 2.0f);

		FloatPoint orientation = shapeState.orientation;
		float adj1, adj2, wedgeX, wedgeY;
        if(shapeState.getAxis().getCount() == TextStyle.mapCode(shapeState.getRotation())) {
            adj1 = UnitConverter.toFloat(shapeState.getAxis().get(0).getValue());
            adj2 = UnitConverter.toFloat(shapeState.getAxis().get(1).getValue());

            wedgeX = bounds.getWidth() / 2 + bounds.getWidth() * Math.abs(adj1);
            wedgeY = bounds.getHeight() / 2 + bounds.getHeight() * Math.abs(adj2);
        }
        else
        {
        	// Defaults are −20833 and 62500 on a 100000 scale, i.e. −0.20833 and 0.625. With a
        	// grown rect of 141.42 by 70.71 they give wedgeX 100.17 and wedgeY 79.55, so the tip
        	// lies below the rect and the formula path is used.
        	adj1 = NumberConverter.toFloat(-20833L / 100000.0F);
            adj2 = NumberConverter.toFloat(62500L / 100000.0F);
			
			wedgeX = bounds.getWidth() / 2 + bounds.getWidth() * Math.abs(adj1);
			wedgeY = bounds.getHeight() / 2 + bounds.getHeight() * Math.abs(adj2);

        	if(!orientation.isZero()) {
        		// Orientation is absolute, convert it to relative values
				wedgeX = bounds.getWidth() / 2 + Math.abs(orientation.getXCoord() - boundsCentre.getXCoord());
				wedgeY = bounds.getHeight() / 2 + Math.abs(orientation.getYCoord() - boundsCentre.getYCoord());
				
				// Reverses the adjusted formula exactly as the box callouts do; width and height
				// are divisors here.
				adj1 = (wedgeX - bounds.getWidth() / 2) / bounds.getWidth();
				if(orientation.getXCoord() < boundsCentre.getXCoord()) {
					adj1 = -adj1;
				}

				adj2 = (wedgeY - bounds.getHeight() / 2) / bounds.getHeight();
				if(orientation.getYCoord() < boundsCentre.getYCoord()) {
					adj2 = -adj2;
				}
        	}
        	        
		}

        
		// Back to the 100000 scale the guides take, so adj1 −0.20833 becomes about −20833.
		long ADJ_1 = NumberConverter.toLong(adj1 * 100000.0f);
		long ADJ_2 = NumberConverter.toLong(adj2 * 100000.0f);		
		
		// --------------- SIMPLE OVAL CASE
        //
        if(wedgeX <= bounds.getWidth() && wedgeY <= bounds.getHeight()) {
		    // A tip inside the grown rect, meaning |adj1| and |adj2| at most one half, gives an
		    // oval filling that rect.
		    ShapePath pa = new ShapePath();
            pa.addOval(new Rect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
            return pa;
        }
		
		// Only the two values named adj1 and adj2 change from call to call. The rest of the table
		// is fixed data handed to the formula set.
		ShapeFormulaSet shad = new ShapeFormulaSet(
			new GeometryGuide[] {
				new GeometryGuide("adj1", ADJ_1),
				new GeometryGuide("adj2", ADJ_2)
			},
			new ShapeVertex[] {
				new ShapeVertex("dxPos", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false),
				new ShapeVertex("dyPos", (byte) 0, -27273042329603L, 27273042316902L, 100000L, false),
				new ShapeVertex("xPos", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
				new ShapeVertex("yPos", (byte) 1, -27273042329607L, -27273042329613L, 0L, false),
				new ShapeVertex("sdx", (byte) 0, -27273042329612L, -27273042329603L, 1L, false),
				new ShapeVertex("sdy", (byte) 0, -27273042329613L, -27273042329602L, 1L, false),
				new ShapeVertex("pang", (byte) 5, -27273042329616L, -27273042329617L, 0L, false),
				new ShapeVertex("stAng", (byte) 1, -27273042329618L, 660000L, 0L, false),
				new ShapeVertex("enAng", (byte) 1, -27273042329618L, 0L, 660000L, false),
				new ShapeVertex("dx1", (byte) 7, -27273042329640L, -27273042329619L, 0L, false),
				new ShapeVertex("dy1", (byte) 13, -27273042329641L, -27273042329619L, 0L, false),
				new ShapeVertex("x1", (byte) 1, -27273042329606L, -27273042329621L, 0L, false),
				new ShapeVertex("y1", (byte) 1, -27273042329607L, -27273042329622L, 0L, false),
				new ShapeVertex("dx2", (byte) 7, -27273042329640L, -27273042329620L, 0L, false),
				new ShapeVertex("dy2", (byte) 13, -27273042329641L, -27273042329620L, 0L, false),
				new ShapeVertex("x2", (byte) 1, -27273042329606L, -27273042329625L, 0L, false),
				new ShapeVertex("y2", (byte) 1, -27273042329607L, -27273042329626L, 0L, false),
				new ShapeVertex("stAng1", (byte) 5, -27273042329621L, -27273042329622L, 0L, false),
				new ShapeVertex("enAng1", (byte) 5, -27273042329625L, -27273042329626L, 0L, false),
				new ShapeVertex("swAng1", (byte) 1, -27273042329630L, 0L, -27273042329629L, false),
				new ShapeVertex("swAng2", (byte) 1, -27273042329631L, 21600000L, 0L, false),
				new ShapeVertex("swAng", (byte) 3, -27273042329631L, -27273042329631L, -27273042329632L, false),
				new ShapeVertex("idx", (byte) 7, -27273042329640L, 2700000L, 0L, false),
				new ShapeVertex("idy", (byte) 13, -27273042329641L, 2700000L, 0L, false),
				new ShapeVertex("il", (byte) 1, -27273042329606L, 0L, -27273042329634L, false),
				new ShapeVertex("ir", (byte) 1, -27273042329606L, -27273042329634L, 0L, false),
				new ShapeVertex("it", (byte) 1, -27273042329607L, 0L, -27273042329635L, false),
				new ShapeVertex("ib", (byte) 1, -27273042329607L, -27273042329635L, 0L, false),
				new ShapeVertex("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
				new ShapeVertex("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
				new ShapeVertex("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
				new ShapeVertex("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
			},
			new ScheduledRange[] {
				new ScheduledRange(-27273042329606L, -27273042329609L, -27273042329642L),
				new ScheduledRange(-27273042329636L, -27273042329638L, -27273042329642L),
				new ScheduledRange(-27273042329636L, -27273042329639L, -27273042329643L),
				new ScheduledRange(-27273042329606L, -27273042329611L, -27273042329643L),
				new ScheduledRange(-27273042329637L, -27273042329639L, -27273042329643L),
				new ScheduledRange(-27273042329610L, -27273042329607L, 0L),
				new ScheduledRange(-27273042329637L, -27273042329638L, -27273042329642L),
				new ScheduledRange(-27273042329614L, -27273042329615L, -27273042329618L)
			},
			new PathSegment[] {
				new PathSegment(false, 27273042316901L, -2147483647L, 2147483647L, 27273042316902L, -2147483647L,
					2147483647L, -27273042329614L, -27273042329615L)
			},
			new ShapePath[] {
				new ShapePath(new byte[] {1, 2, 3, 0},
					new long[] {-27273042329614L, -27273042329615L, -27273042329623L, -27273042329624L, -27273042329640L,
						-27273042329641L, -27273042329629L, -27273042329633L}, 0L, 0L, (byte) 1, true, true)
			},
			new LongPair(-27273042329636L, -27273042329638L),
			new LongPair(-27273042329637L, -27273042329639L));
		// setSource(0) is called before buildPaths, which lays the outline over the grown rect's
		// x, y, width and height.
		shad.setSource(0);
		ShapePath[] paths = shad.buildPaths(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		// An empty result yields null, which draw() treats as nothing to fill or stroke.
		if(paths.length > 0) {
			return paths[0];
		}
		return null;
	}
	
	



	/**
	 * Draws a box and one straight callout line. adj1 and adj3 are the line's start and end y,
	 * adj2 and adj4 its x, as offsets from the bounds corner; the drawing is shifted right and
	 * down by how far the line reaches left of or above that corner.
	 */
	private void strokeLeftBracket() throws Exception {
		Rect bounds = ArrayUtil.copyRect(this.bounds);
		
		// Defaults as fractions of the size: start at (−0.08333w, 0.1875h), end at (−0.38333w,
		// 1.125h), so the line falls to the lower left outside the box.
		float topIndent = 0.1875f;
		float bottomIndent = 1.125f;
		float leftMargin = 0.08333f;
		float rightSlope = 0.38333f;

		float left = bounds.getX();
		float top1 = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		
		// The shifts are non-negative distances computed after both branches.
		float width_shift, height_shift;
		float adj1, adj2, adj3, adj4;		
		FloatPoint orientation = shapeState.orientation;

        if(shapeState.getAxis().getCount() == TextStyle.mapCode(shapeState.getRotation())) {
            // Adjusted case reads axes 0 and 2 as fractions of height and axes 1 and 3 as
            // fractions of width.
            adj1 = UnitConverter.toFloat(shapeState.getAxis().get(0).getValue()) * height;
            adj2 = UnitConverter.toFloat(shapeState.getAxis().get(1).getValue()) * width;
            adj3 = UnitConverter.toFloat(shapeState.getAxis().get(2).getValue()) * height;
            adj4 = UnitConverter.toFloat(shapeState.getAxis().get(3).getValue()) * width;

			// Move the left position further to the left if the line goes past it
			if(bounds.getX() + adj2 < left) {
				// left and top1 move only for negative offsets, so they end as bounds x + min(0,
				// adj2, adj4) and bounds y + min(0, adj1, adj3).
				left = bounds.getX() + adj2;
			}
		
			if(bounds.getX() + adj4 < left) {
				left = bounds.getX() + adj4;
			}
		
			if(bounds.getY() + adj1 < top1) {
				top1 = bounds.getY() + adj1;
			}

			if(bounds.getY() + adj3 < top1) {
				top1 = bounds.getY() + adj3;
			}
        
        }
        else
        {
        	adj1 = topIndent * height;
            adj2 = -leftMargin * width;
			adj3 = bottomIndent * height;
			adj4 = -rightSlope * width;

        	if(!orientation.isZero()) {
        		// Orientation is absolute, convert it to relative values
        		adj3 = orientation.getYCoord() - bounds.getY();
        		// The line end becomes the orientation point measured from the bounds corner; the
        		// start keeps its default.
        		adj4 = orientation.getXCoord() - bounds.getX();

				// Expand the calculated bounds if the line end goes outside of it
				if(bounds.getX() + adj2 < left) {
					left = bounds.getX() + adj2;
				}
			
				if(bounds.getX() + adj4 < left) {
					left = bounds.getX() + adj4;
				}
			
				if(bounds.getY() + adj1 < top1) {
					top1 = bounds.getY() + adj1;
				}

				if(bounds.getY() + adj3 < top1) {
					top1 = bounds.getY() + adj3;
				}
        	}
        	        
		}
		
		// width_shift and height_shift become the depth of the most negative offset, or zero;
		// together with a moved left this puts the leftmost point back on bounds x.
		if(adj2 > adj4) {
			width_shift = adj4;
		} else {
			width_shift = adj2;
		}
		
		if(adj1 > adj3) {
			height_shift = adj3;
		} else {
			height_shift = adj1;
		}

		// Default, zero orientation, width 100, height 40: adj2 −8.33 and adj4 −38.33 give
		// width_shift 38.33, while adj1 7.5 and adj3 45 give height_shift 0. left was not moved in
		// that case, so the box lands at x + 38.33 and the line runs from (x + 30, y + 7.5) to (x,
		// y + 45).
		if(width_shift < 0) {
			width_shift = -width_shift;
		} else {
			width_shift = 0;
		}
		
		if(height_shift < 0) {
			height_shift = -height_shift;
		} else {
			height_shift = 0;
		}
		
		ShapePath path = new ShapePath();
		path.addRect(new Rect(left + width_shift, top1 + height_shift, width, height));
       	// The fill shape and frame are made while path holds only the box; the line is appended
       	// afterwards, so the stroke below covers both the box outline and the line.
       	Shape shape = shapeState.getModel().getFillStyle().createShape(path);

		canvas.drawFrame(shape, path);
		path.startFigure();
		path.addLine(adj2 + left + width_shift, adj1 + top1 + height_shift, left + adj4 + width_shift, top1 + adj3 + height_shift);
		
       	DrawingPen strokeCanvas = shapeState.getModel().getPainter().createCanvas(path);
		// The pen is made from the combined path, and path is disposed only after clipPath has
		// used it.
		canvas.clipPath(strokeCanvas, path);
		path.dispose();
	}



	/**
	 * Box plus a two-segment callout line from start to bend to end, using the shift rule of
	 * strokeLeftBracket over three points.
	 */
	private void strokeBentLineCallout() throws Exception {
		Rect bounds = ArrayUtil.copyRect(this.bounds);

		float left = bounds.getX();
		float top1 = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();

		FloatPoint orientation = shapeState.orientation;
		float endX, endY, startX, startY, bendX, bendY;

        if(shapeState.getAxis().getCount() == TextStyle.mapCode(shapeState.getRotation())) {
            // Axis pairs are read y then x: axes 0 and 1 give the start, 2 and 3 the bend, 4 and 5
            // the end.
            endX = UnitConverter.toFloat(shapeState.getAxis().get(5).getValue()) * width;
            endY = UnitConverter.toFloat(shapeState.getAxis().get(4).getValue()) * height;
            startX = UnitConverter.toFloat(shapeState.getAxis().get(1).getValue()) * width;
            startY = UnitConverter.toFloat(shapeState.getAxis().get(0).getValue()) * height;
            bendX = UnitConverter.toFloat(shapeState.getAxis().get(3).getValue()) * width;
            bendY = UnitConverter.toFloat(shapeState.getAxis().get(2).getValue()) * height;

			// Move the left/top position if the line goes past it
			if(bounds.getX() + endX < left) {
				left = bounds.getX() + endX;
			}
			if(bounds.getX() + startX < left) {
				left = bounds.getX() + startX;
			}
			if(bounds.getX() + bendX < left) {
				left = bounds.getX() + bendX;
			}
			if(bounds.getY() + endY < top1) {
				top1 = bounds.getY() + endY;
			}
			if(bounds.getY() + startY < top1) {
				top1 = bounds.getY() + startY;
			}
			if(bounds.getY() + bendY < top1) {
				top1 = bounds.getY() + bendY;
			}
        }
        else
        {
			// Defaults: end (−0.46667w, 1.125h), start (−0.08333w, 0.1875h) and bend at −0.16667w
			// on the start's height, so the first segment is horizontal.
			endX = -0.46667f * width;
			endY = 1.125f * height;
			startX = -0.08333f * width;
			startY = 0.1875f * height;
			bendX = -0.16667f * width;
			bendY = startY;

        	if(!orientation.isZero()) {
        		// Orientation is absolute, convert it to relative values
				endY = orientation.getYCoord() - bounds.getY();
				// Only the end follows orientation; start and bend keep their defaults.
				endX = orientation.getXCoord() - bounds.getX();

				if(bounds.getX() + endX < left) {
					left = bounds.getX() + endX;
				}
				if(bounds.getX() + startX < left) {
					left = bounds.getX() + startX;
				}
				if(bounds.getX() + bendX < left) {
					left = bounds.getX() + bendX;
				}
				if(bounds.getY() + endY < top1) {
					top1 = bounds.getY() + endY;
				}
				if(bounds.getY() + startY < top1) {
					top1 = bounds.getY() + startY;
				}
				if(bounds.getY() + startY < top1) {
					top1 = bounds.getY() + startY;
				}
        	}
		}

		float minX;
		// minX ends as the smallest of startX, endX and bendX: the outer test compares bendX with
		// the smaller of the other two.
		if(bendX > (endX > startX ? startX : endX)) {
			if(endX > startX) {
				minX = startX;
			} else {
				minX = endX;
			}
		} else {
			minX = bendX;
		}
		float maxX = endX < startX ? startX : endX;
		int bendXOrder = bendX < maxX ? -1 : bendX == maxX ? 0 : 1;

		float minY;
		// minY is likewise the smallest of the three y offsets.
		if(bendY > (endY > startY ? startY : endY)) {
			if(endY > startY) {
				minY = startY;
			} else {
				minY = endY;
			}
		} else {
			minY = bendY;
		}
		float maxY = endY < startY ? startY : endY;
		int bendYOrder = bendY < maxY ? -1 : bendY == maxY ? 0 : 1;

		float height_shift = 0.0f;
		float width_shift;
		// Worked default for width 100, height 40, zero orientation: minX −46.67 gives width_shift
		// 46.67 and minY 7.5 gives no vertical shift, so start is (x + 38.33, y + 7.5), bend (x +
		// 30, y + 7.5), end (x, y + 45) and the box starts at x + 46.67.
		if(minX < 0) {
			width_shift = -minX;
		} else {
			width_shift = 0;
		}
		// height_shift grows only from a negative minimum; points at or below the top leave the
		// box at top1.
		if(minY < 0) {
			height_shift = -minY;
		}

		ShapePath path = new ShapePath();
		path.addRect(new Rect(left + width_shift, top1 + height_shift, width, height));
       	// As in strokeLeftBracket, the box is filled and framed before the line is appended, and
       	// the stroke then uses box plus both segments.
       	Shape shape = shapeState.getModel().getFillStyle().createShape(path);
		canvas.drawFrame(shape, path);
		path.startFigure();

		float bendPointX = bendX + left + width_shift;
		float bendPointY = bendY + top1 + height_shift;
		// The two addLine calls share the bend point, so the segments meet there.
		path.addLine(startX + left + width_shift, startY + top1 + height_shift, bendPointX, bendPointY);
		path.addLine(bendPointX, bendPointY, left + endX + width_shift, top1 + endY + height_shift);

       	DrawingPen strokeCanvas = shapeState.getModel().getPainter().createCanvas(path);
		canvas.clipPath(strokeCanvas, path);
		path.dispose();
	}



	/**
	 * Fills the box without an outline, then strokes a separate path holding the callout line and
	 * a vertical accent bar at the start's x that spans the box height.
	 */
	private void strokeAccentLineCallout() throws Exception {
		Rect bounds = ArrayUtil.copyRect(this.bounds);

		float left = bounds.getX();
		float top1 = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();

		FloatPoint orientation = shapeState.orientation;
		float endX, endY, startY, startX;

        if(shapeState.getAxis().getCount() == TextStyle.mapCode(shapeState.getRotation())) {
            UnitConverter.toFloat(shapeState.getAxis().get(1).getValue());
            UnitConverter.toFloat(shapeState.getAxis().get(0).getValue());
            // Adjusted case takes the end from axes 2 and 3 and the start from orientation
            // measured from the bounds corner; the default case below uses orientation for the end
            // instead.
            endX = UnitConverter.toFloat(shapeState.getAxis().get(3).getValue()) * width;
            endY = UnitConverter.toFloat(shapeState.getAxis().get(2).getValue()) * height;
            startY = orientation.getYCoord() - bounds.getY();
            startX = orientation.getXCoord() - bounds.getX();

			// Move the left/top position if the line goes past it
			if(bounds.getX() + startX < left) {
				left = bounds.getX() + startX;
			}
			if(bounds.getX() + endX < left) {
				left = bounds.getX() + endX;
			}
			if(bounds.getY() + startY < top1) {
				top1 = bounds.getY() + startY;
			}
			if(bounds.getY() + endY < top1) {
				top1 = bounds.getY() + endY;
			}
        }
        else
        {
			// Defaults match strokeLeftBracket: start (−0.08333w, 0.1875h), end (−0.38333w,
			// 1.125h).
			startX = -0.08333f * width;
			startY = height * 0.1875f;
			endX = -0.38333f * width;
			endY = 1.125f * height;

        	if(!orientation.isZero()) {
        		// Orientation is absolute, convert it to relative values
				endY = orientation.getYCoord() - bounds.getY();
				endX = orientation.getXCoord() - bounds.getX();

				if(bounds.getX() + startX < left) {
					left = bounds.getX() + startX;
				}
				if(bounds.getX() + endX < left) {
					left = bounds.getX() + endX;
				}
				if(bounds.getY() + startY < top1) {
					top1 = bounds.getY() + startY;
				}
				if(bounds.getY() + endY < top1) {
					top1 = bounds.getY() + endY;
				}
        	}
		}

		float width_shift, height_shift;
		// Same shift rule as strokeLeftBracket over the start and end points.
		if(startX > endX) {
			width_shift = endX;
		} else {
			width_shift = startX;
		}

		if(startY > endY) {
			height_shift = endY;
		} else {
			height_shift = startY;
		}

		if(width_shift < 0) {
			width_shift = -width_shift;
		} else {
			width_shift = 0;
		}

		if(height_shift < 0) {
			height_shift = -height_shift;
		} else {
			height_shift = 0;
		}

		// Filled box without border
		ShapePath path = new ShapePath();
		// rectTop is kept so the accent bar can begin at the box's top edge.
		float rectTop = top1 + height_shift;
		path.addRect(new Rect(left + width_shift, rectTop, width, height));
       	Shape shape = shapeState.getModel().getFillStyle().createShape(path);
		canvas.drawFrame(shape, path);
		// The fill path is disposed right after framing, so the box gets no stroke; only linePath
		// reaches clipPath.
		path.dispose();

		// Callout line and accent bar
		ShapePath linePath = new ShapePath();
		linePath.startFigure();
		float accentX = startX + left + width_shift;
		// Worked default for width 100, height 40, zero orientation: width_shift 38.33, so accentX
		// is x + 30, the line runs to (x, y + 45) and the bar, 8.33 left of the box at x + 38.33,
		// spans y to y + 40.
		linePath.addLine(accentX, startY + top1 + height_shift, left + endX + width_shift, endY + top1 + height_shift);
		linePath.startFigure();
		// top1 + height + height_shift equals rectTop + height, so the bar matches the box height.
		linePath.addLine(accentX, rectTop, accentX, top1 + height + height_shift);

       	DrawingPen strokeCanvas = shapeState.getModel().getPainter().createCanvas(linePath);
		canvas.clipPath(strokeCanvas, linePath);
		linePath.dispose();
	}



	/**
	 * Accent version of strokeBentLineCallout with the same points, defaults and shifts, but the
	 * box is filled without outline and the stroked path runs end to bend to start, followed by
	 * the accent bar at the start's x.
	 */
	private void strokeAccentBentLineCallout() throws Exception {
		Rect bounds = ArrayUtil.copyRect(this.bounds);

		float left = bounds.getX();
		float top1 = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();

		FloatPoint orientation = shapeState.orientation;
		float endX, endY, startX, startY, bendX, bendY;

        if(shapeState.getAxis().getCount() == TextStyle.mapCode(shapeState.getRotation())) {
            endX = UnitConverter.toFloat(shapeState.getAxis().get(5).getValue()) * width;
            endY = UnitConverter.toFloat(shapeState.getAxis().get(4).getValue()) * height;
            startX = UnitConverter.toFloat(shapeState.getAxis().get(1).getValue()) * width;
            startY = UnitConverter.toFloat(shapeState.getAxis().get(0).getValue()) * height;
            bendX = UnitConverter.toFloat(shapeState.getAxis().get(3).getValue()) * width;
            bendY = UnitConverter.toFloat(shapeState.getAxis().get(2).getValue()) * height;

			// Move the left/top position if the line goes past it
			if(bounds.getX() + endX < left) {
				left = bounds.getX() + endX;
			}
			if(bounds.getX() + startX < left) {
				left = bounds.getX() + startX;
			}
			if(bounds.getX() + bendX < left) {
				left = bounds.getX() + bendX;
			}
			if(bounds.getY() + endY < top1) {
				top1 = bounds.getY() + endY;
			}
			if(bounds.getY() + startY < top1) {
				top1 = bounds.getY() + startY;
			}
			if(bounds.getY() + bendY < top1) {
				top1 = bounds.getY() + bendY;
			}
        }
        else
        {
			endX = -0.46667f * width;
			endY = 1.125f * height;
			startX = -0.08333f * width;
			startY = 0.1875f * height;
			bendX = -0.16667f * width;
			bendY = startY;

        	if(!orientation.isZero()) {
        		// Orientation is absolute, convert it to relative values
				endY = orientation.getYCoord() - bounds.getY();
				endX = orientation.getXCoord() - bounds.getX();

				if(bounds.getX() + endX < left) {
					left = bounds.getX() + endX;
				}
				if(bounds.getX() + startX < left) {
					left = bounds.getX() + startX;
				}
				if(bounds.getX() + bendX < left) {
					left = bounds.getX() + bendX;
				}
				if(bounds.getY() + endY < top1) {
					top1 = bounds.getY() + endY;
				}
				if(bounds.getY() + startY < top1) {
					top1 = bounds.getY() + startY;
				}
				if(bounds.getY() + startY < top1) {
					top1 = bounds.getY() + startY;
				}
        	}
		}

		float minX;
		if(bendX > (endX > startX ? startX : endX)) {
			if(endX > startX) {
				minX = startX;
			} else {
				minX = endX;
			}
		} else {
			minX = bendX;
		}
		float maxX = endX < startX ? startX : endX;
		int bendXOrder = bendX < maxX ? -1 : bendX == maxX ? 0 : 1;

		float minY;
		if(bendY > (endY > startY ? startY : endY)) {
			if(endY > startY) {
				minY = startY;
			} else {
				minY = endY;
			}
		} else {
			minY = bendY;
		}
		float maxY = endY < startY ? startY : endY;
		int bendYOrder = bendY < maxY ? -1 : bendY == maxY ? 0 : 1;

		float height_shift = 0.0f;
		float width_shift;
		if(minX < 0) {
			width_shift = -minX;
		} else {
			width_shift = 0;
		}
		if(minY < 0) {
			height_shift = -minY;
		}

		// Filled box without border
		ShapePath path = new ShapePath();
		new Rect();
		// The bar starts at rectTop and ends at rectTop + height.
		float rectTop = top1 + height_shift;
		path.addRect(new Rect(left + width_shift, rectTop, width, height));
       	Shape shape = shapeState.getModel().getFillStyle().createShape(path);
		canvas.drawFrame(shape, path);
		path.dispose();

		// Callout line and accent bar
		ShapePath linePath = new ShapePath();
		linePath.startFigure();
		float bendPointX = bendX + left + width_shift;
		float bendPointY = bendY + top1 + height_shift;
		// Drawn from the end toward the bend, so the second segment finishes at the accent bar's
		// x.
		linePath.addLine(endX + left + width_shift, endY + top1 + height_shift, bendPointX, bendPointY);
		float accentX = left + startX + width_shift;
		linePath.addLine(bendPointX, bendPointY, accentX, top1 + startY + height_shift);
		linePath.startFigure();
		// Worked default for width 100, height 40: width_shift 46.67, so accentX is x + 38.33 and
		// the box begins at x + 46.67, with the bar 8.33 to its left.
		linePath.addLine(accentX, rectTop, accentX, height + rectTop);

       	DrawingPen strokeCanvas = shapeState.getModel().getPainter().createCanvas(linePath);
		canvas.clipPath(strokeCanvas, linePath);
		linePath.dispose();
	}



	/**
	 * Works in three steps inside one prepare/complete pair: build and paint a path for codes 1 to
	 * 9, let codes 10 to 13 draw their own box and line, then complete. Any other code only
	 * prepares and completes the canvas.
	 */
	void draw() throws Exception {
		ShapePath path;
		// Codes 1 to 9 each map to one builder; every other code leaves path null, including 10 to
		// 13, which draw in the second switch.
		switch (shapeState.getRotation()) {
			case 1:
				path = roundRectPath();
				break;
			case 2:
				path = rectPath();
				break;
			case 3:
				path = leftArrowPath();
				break;
			case 4:
				path = upArrowPath();
				break;
			case 5:
				path = rightArrowPath();
				break;
			case 6:
				path = downArrowPath();
				break;
			case 7:
				path = wedgeRectCalloutPath();
				break;
			case 8:
				path = wedgeRoundRectCalloutPath();
				break;
			case 9:
				path = wedgeEllipseCalloutPath();
				break;
			default:
				path = null;
				break;
		}
		// prepare and setMode(4) come after the path is built and before any drawFrame or
		// clipPath, so building never touches the canvas.
		canvas.prepare();
		canvas.setMode(4);
		// path is null for codes outside 1 to 9, or when wedgeEllipseCalloutPath gets no paths
		// back from the formula set.
		if (path != null) {
			// Fill first through the model's fill style, then stroke through its painter, then
			// dispose the path.
			Shape shape = shapeState.getModel().getFillStyle().createShape(path);
			canvas.drawFrame(shape, path);
			DrawingPen strokeCanvas = shapeState.getModel().getPainter().createCanvas(path);
			canvas.clipPath(strokeCanvas, path);
			path.dispose();
		}
		// Line callouts fill and stroke their own paths
		switch (shapeState.getRotation()) {
			// Reached after the fill step, which did nothing for these codes since path stayed
			// null.
			case 10:
				strokeLeftBracket();
				break;
			case 11:
				strokeBentLineCallout();
				break;
			case 12:
				strokeAccentLineCallout();
				break;
			case 13:
				strokeAccentBentLineCallout();
				break;
			default:
				break;
		}
		// Ends the work begun by prepare; an exception from a stroke method leaves draw before
		// this line.
		canvas.complete(null);
	}
}
