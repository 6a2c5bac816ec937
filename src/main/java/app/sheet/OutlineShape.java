/*
 * Draws a shape as three stacked panels: a front panel with a curved lower edge, and two L-shaped
 * strips that step up and to the right behind it. drawShape sets the gaps from the shape's size,
 * fills the three outlines when the state machine needs no recalculation, and clips to the same
 * three outlines when the timer is not auto-colored. It then draws the content and clears the
 * clip. drawWithClip narrows the clip to a content area built from the same gaps, so it relies on
 * drawShape having set them first.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Shape;
import geom2.Path;

class OutlineShape extends ShapeRenderer5
{

	/**
	 * Horizontal step between panels, set by drawShape to 7.4% of the shape width (width 100 gives
	 * 7.4); it stays 0 until then.
	 */
	private float hGap = 0;
	/**
	 * Vertical step between panels, set by drawShape to 9.2% of the shape height (height 50 gives
	 * 4.6).
	 */
	private float vGap = 0;
	
	OutlineShape(RenderContext canvas, float originalLeft, float originalTop, ShapeStyle2 shape)
	{
		super(canvas, originalLeft, originalTop, shape);		
	}

	/**
	 * Keeps x, moves y down by two vertical gaps, takes two horizontal gaps off the width and uses
	 * 90% of the height less two vertical gaps; bounds (0, 0, 100, 50) with gaps 7.4 and 4.6 give
	 * (0, 9.2, 85.2, 35.8).
	 */
	private Rect getContentBounds(Rect bounds)
	{
		float tWidth = bounds.getWidth() - 2 * hGap;
		float tHeight = bounds.getHeight() * 0.90F - 2 * vGap;
		float x = bounds.getX();
		float y = bounds.getY() +vGap * 2;

		return new Rect(x, y, tWidth, tHeight);		
	}
	
	@Override
	void drawShape() throws Exception
	{		
		// The gaps are recomputed on every draw so they track the current size, and drawWithClip
		// reads them afterwards.
		hGap = 0.074F * shape.getRect().getWidth();
		vGap = 0.092F * shape.getRect().getHeight();
		
		canvas.getCanvasInfo();
		canvas.setFlag(4, true);
        // Front panel: its top sits two vertical gaps below the shape's top, its left edge is
        // unchanged, and it loses two gaps of each from the width and height, so its top-right
        // corner meets the inner corner of the middle strip.
        Rect pictureBounds = new Rect(originalLeft , originalTop + 2 * vGap,  shape.getRect().getWidth() - 2 * hGap, shape.getRect().getHeight() - 2* vGap);
        // globalParts is used only by the clip calls below, localParts only by the fills.
        DrawingPen globalParts = LabelUtil.toCanvas(shape.getTimer());
        Path shapeOutline = new Path();
        // This rectangle path serves only to build localParts; the variable is then replaced by
        // each outline that follows.
        shapeOutline.addRect(shape.getRect());
        Shape localParts = LabelUtil.buildShape(shape.getStateMachine(), shapeOutline);
        
        // Fills run only when no recalculation is pending; the clip branch below is tested
        // separately, so both, one or neither may run.
        if (shape.getStateMachine().needsRecalc() == false)
        {
	        // front outline with a curved lower edge
	        shapeOutline = new Path();        
	        FloatPoint[] bPList = new FloatPoint[]
			{
	        	new FloatPoint(pictureBounds.getX(), pictureBounds.getY()),            	
	        	new FloatPoint(pictureBounds.getX() + pictureBounds.getWidth(), pictureBounds.getY()),              	
	        	new FloatPoint(pictureBounds.getX() + pictureBounds.getWidth(), pictureBounds.getY() + pictureBounds.getHeight() * 0.8f),
	        	new FloatPoint(pictureBounds.getX(), pictureBounds.getY() + pictureBounds.getHeight() * 0.93f),                
			};
	        // The curve runs from the right side at 80% of the height to the left side at 93%,
	        // with both control points at mid-width, at 80% and 113%. The second lies below the
	        // bounds, so the edge bows downward; with height 100 the controls sit at y + 80 and y
	        // + 113.
	        FloatPoint f2_5 = new FloatPoint(pictureBounds.getX() + pictureBounds.getWidth() / 2, pictureBounds.getY() + pictureBounds.getHeight() * 1.13f);
	        FloatPoint f2_6 = new FloatPoint(pictureBounds.getX() +  pictureBounds.getWidth() / 2, pictureBounds.getY() + pictureBounds.getHeight() * 0.8f);
				
	        shapeOutline.addLine(bPList[0], bPList[1]);
	        shapeOutline.addLine(bPList[1],bPList[2]);
	        shapeOutline.addCurve(bPList[2], f2_6, f2_5, bPList[3]);   	             	        
	        shapeOutline.addLine(bPList[3], bPList[0]);
	        shapeOutline.close();
	        canvas.fillPath(localParts, shapeOutline);
	        
	        shapeOutline = new Path();
	        
			// Middle strip: an L-shape between one and two vertical gaps below the top and between
			// two gaps and one gap in from the right, reaching down to one gap plus 66% of the
			// height. It borders the front panel's top and right edges without covering them.
			bPList = new FloatPoint[]
			{
	        	new FloatPoint(originalLeft + hGap, originalTop + 2 * vGap),            	
	        	new FloatPoint(originalLeft + hGap , originalTop + vGap),             	
	        	new FloatPoint(originalLeft + shape.getWidth() - hGap,  originalTop +  vGap),
	        	new FloatPoint(originalLeft +  shape.getWidth() - hGap,  originalTop + vGap + shape.getHeight() * 0.66f),
	        	new FloatPoint(originalLeft + shape.getWidth() - 2 * hGap, originalTop  + vGap + shape.getHeight() * 0.66f),
	        	new FloatPoint(originalLeft + shape.getWidth() - 2 * hGap, originalTop  + 2 * vGap),
			};

			shapeOutline.addPolygon(bPList);
	                        
	        canvas.fillPath(localParts, shapeOutline);    

	        shapeOutline = new Path();
	        
			// Back strip: the same L-shape moved one gap up and one gap right, ending at the
			// shape's top-right corner and bordering the middle strip.
			bPList = new FloatPoint[]
			{
	        	new FloatPoint(originalLeft + 2 * hGap, originalTop  + vGap),            	
	        	new FloatPoint(originalLeft + 2 * hGap , originalTop ),             	
	        	new FloatPoint(originalLeft + shape.getWidth(),  originalTop),
	        	new FloatPoint(originalLeft + shape.getWidth(),  originalTop  + shape.getHeight() * 0.66f),
	        	new FloatPoint(originalLeft + shape.getWidth() - hGap,  originalTop  + shape.getHeight() * 0.66f),
	        	new FloatPoint(originalLeft + shape.getWidth() - hGap,  originalTop  + vGap),
			};

			shapeOutline.addPolygon(bPList);
	                                
	        canvas.fillPath(localParts, shapeOutline);                   
        }
	      
        // The same three outlines as above, this time passed to clipPath with globalParts instead
        // of being filled.
        if (shape.getTimer().isAutoColor() == false)
        {
	        shapeOutline = new Path();        
			FloatPoint[] bPList = new FloatPoint[]
			{
	        	new FloatPoint(pictureBounds.getX(), pictureBounds.getY()),            	
	        	new FloatPoint(pictureBounds.getX() + pictureBounds.getWidth(), pictureBounds.getY()),              	
	        	new FloatPoint(pictureBounds.getX() + pictureBounds.getWidth(), pictureBounds.getY() + pictureBounds.getHeight() * 0.8f),
	        	new FloatPoint(pictureBounds.getX(), pictureBounds.getY() + pictureBounds.getHeight() * 0.93f),                
			};
	        FloatPoint f2_5 = new FloatPoint(pictureBounds.getX() + pictureBounds.getWidth() / 2, pictureBounds.getY() + pictureBounds.getHeight() * 1.13f);
	        FloatPoint f2_6 = new FloatPoint(pictureBounds.getX() +  pictureBounds.getWidth() / 2, pictureBounds.getY() + (pictureBounds.getHeight()) * 0.8f);        
	        shapeOutline.addLine(bPList[0], bPList[1]);
	        shapeOutline.addLine(bPList[1],bPList[2]);
	        shapeOutline.addCurve(bPList[2], f2_6, f2_5, bPList[3]);   	             	        
	        shapeOutline.addLine(bPList[3], bPList[0]);
	        shapeOutline.close();
	        canvas.clipPath(globalParts, shapeOutline);
	             	
	        shapeOutline = new Path();
			bPList = new FloatPoint[]
			{
	        	new FloatPoint(originalLeft + (hGap), originalTop + 2 * vGap),            	
	        	new FloatPoint(originalLeft + (hGap) , originalTop + (vGap)),             	
	        	new FloatPoint(originalLeft + shape.getWidth() - (hGap),  originalTop +  (vGap)),
	        	new FloatPoint(originalLeft +  shape.getWidth() - (hGap),  originalTop + (vGap) + shape.getHeight() * 0.66f),
	        	new FloatPoint(originalLeft + shape.getWidth() - 2 * (hGap), originalTop  + (vGap) + shape.getHeight() * 0.66f),
	        	new FloatPoint(originalLeft + shape.getWidth() - 2 * (hGap), originalTop  + 2 * (vGap)),
			};        
	
			shapeOutline.addPolygon(bPList);
	                                
	        canvas.clipPath(globalParts, shapeOutline);
	
	        shapeOutline = new Path();
	        
			bPList = new FloatPoint[]
			{
		    	new FloatPoint(originalLeft + 2 * (hGap), originalTop  + (vGap)),            	
		    	new FloatPoint(originalLeft + 2 * (hGap) , originalTop ),             	
		    	new FloatPoint(originalLeft + shape.getWidth(),  originalTop),
		    	new FloatPoint(originalLeft + shape.getWidth(),  originalTop  + shape.getHeight() * 0.66f),
		    	new FloatPoint(originalLeft + shape.getWidth() - (hGap),  originalTop  + shape.getHeight() * 0.66f),
		    	new FloatPoint(originalLeft + shape.getWidth() - (hGap),  originalTop  + (vGap)),
			};
			shapeOutline.addPolygon(bPList);
	                                
	        canvas.clipPath(globalParts, shapeOutline);        
        }
        // draw the content
        drawContent();
        
        // finally clear the clip.
        canvas.setClip(null);
	}

	@Override
	void drawWithClip(Rect clip) throws Exception 
	{
		// Narrows the incoming clip to the content area before the base class draws. It uses the
		// gaps from the last drawShape; before any draw they are 0, so only the 90% height cut
		// applies.
		clip = getContentBounds(clip);
		super.drawWithClip(clip);
	}

}
