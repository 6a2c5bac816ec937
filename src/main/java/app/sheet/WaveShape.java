/*
 * Builds a closed wave outline from four curves, two for a wavy top edge and two for a wavy bottom
 * edge, with wave height and horizontal shift taken from the shape's adjust items or from
 * defaults. The shift offsets the two edges against each other, and the flip flags choose which
 * direction each edge is traced.
 */
package app.sheet;

class WaveShape extends ShapeRenderer5{

	WaveShape(RenderContext p, float absoluteX, float absoluteY, ShapeStyle2 ClientAnchor) {
		super(p,absoluteX,absoluteY,ClientAnchor);
	}

	@Override
	ShapePath createPath2(geom2.Rect b) {
		// The rectangle argument is not used; geometry comes from the shape's own bounds.
		return buildWavePath(shape.getX(),shape.getY(),shape.getWidth(),shape.getHeight());
	}
	
	
	public ShapePath buildWavePath(float boundx,float boundy, float boundw, float boundh) {

	    ShapePath shapePath = new ShapePath();
	    
	    // adjust values give the wave height and the horizontal shift of the wave
	    float wave_height;
	    float yOffset;
	    final int adj_updateCount=shape.itemList.items.size();
	    // With one item, a height other than 0x147 keeps the default wave height and reads the
	    // shift from the item's width, while 0x147 reads the wave height from the width and uses
	    // no shift.
	    if (adj_updateCount==1) {
	    	 final AdjustValue g1=(AdjustValue)shape.itemList.items.get(0); 
	    	 if(g1.getHeight()!=0x147) {
		    	 // The default wave height is 2880/21600 of the height: a 216-unit-tall box gives
		    	 // 28.8.
		    	 wave_height=boundh*2880/21600f;
	    	     AdjustValue g2=(AdjustValue)shape.itemList.items.get((0));
	    	     yOffset=(app.sheet.UnitConverter.convert(g2.getWidth())-10800.0f)*boundw;
	    	 }
	    	 else {		    	 
		    	 yOffset=(float)0.0*boundw;
		    	 wave_height=app.sheet.UnitConverter.convert(g1.getWidth())*boundh/21600f;
	    	 }
	    }
	    else if (adj_updateCount==2) {	
	        // With two items the first gives the wave height and the second gives the shift.
	        wave_height=app.sheet.UnitConverter.convert(((AdjustValue)shape.itemList.items.get(0)).getWidth())*boundh/21600f;
	        AdjustValue g2=(AdjustValue)shape.itemList.items.get((1));
	    	yOffset=(app.sheet.UnitConverter.convert(g2.getWidth())-10800.0f)*boundw;  
	    }
	    else{
	    	wave_height=boundh*2880.0f/21600.0f;
	    	yOffset=(float)0.0*boundw;
	    }
	    // A converted shift of 11880 on a 200-wide box gives (11880−10800)·200/21600 = 10, so
	    // xoffset is 10 and bound_width is 200 − 20 = 180.
	    float xoffset=yOffset/21600.0F;
	    
	    // Each edge spans the width minus twice the shift, leaving room to offset one edge against
	    // the other by 2·|xoffset|.
	    float bound_width=boundw-Math.abs(xoffset)*2;
	
	    // Neither flip or both flips draw the same orientation; exactly one flip draws the
	    // horizontally mirrored one.
	    boolean bflag=shape.isFlipH()==shape.isFlipV();
	    if(bflag){
		    // With a non-negative shift the top edge starts at boundx and the bottom edge ends
		    // 2·|xoffset| further right; a negative shift swaps which edge is moved right.
		    if(xoffset>=0){
			    // Each curveTo receives four points, and the first point of the second curve on an
			    // edge matches the end of the first; the control points sit 2 wave heights above
			    // and 4 below the edge line, making one crest and one trough per curve.
			    shapePath.curveTo(
			    		boundx, boundy+wave_height,
			    		boundx+bound_width/4, boundy-wave_height*2,
			    		boundx+bound_width/4, boundy+wave_height*4,
			    		boundx+bound_width/2, boundy+wave_height
			    		);
			    shapePath.curveTo(
			    		boundx+bound_width/2, boundy+wave_height,
			    		boundx+bound_width/2+bound_width/4, boundy-wave_height*2,
			    		boundx+bound_width/2+bound_width/4, boundy+wave_height*4,
			    		boundx+bound_width, boundy+wave_height
			    		);
			    // The bottom edge runs right to left, mirroring the top edge's control points
			    // vertically about its own line.
			    shapePath.curveTo(
			    		boundx+boundw, boundy+boundh-wave_height,
			    		boundx+Math.abs(xoffset)*2+bound_width*3/4, boundy+boundh+wave_height*2,
			    		boundx+Math.abs(xoffset)*2+bound_width*3/4, boundy+boundh-wave_height*4,
			    		boundx+Math.abs(xoffset)*2+bound_width/2, boundy+boundh-wave_height
			    		);
			    shapePath.curveTo(
			    		boundx+Math.abs(xoffset)*2+bound_width/2, boundy+boundh-wave_height,
			    		boundx+Math.abs(xoffset)*2+bound_width/4, boundy+boundh+wave_height*2,
			    		boundx+Math.abs(xoffset)*2+bound_width/4, boundy+boundh-wave_height*4,
			    		boundx+Math.abs(xoffset)*2, boundy+boundh-wave_height
			    		);
			    shapePath.close();
		    }
		    else{
		    	shapePath.curveTo(
		    			boundx+Math.abs(xoffset)*2, boundy+wave_height,
		    			boundx+Math.abs(xoffset)*2+bound_width/4, boundy-wave_height*2,
		    			boundx+Math.abs(xoffset)*2+bound_width/4, boundy+wave_height*4,
		    			boundx+Math.abs(xoffset)*2+bound_width/2, boundy+wave_height
		    			);
		    	shapePath.curveTo(
		    			boundx+Math.abs(xoffset)*2+bound_width/2, boundy+wave_height,
		    			boundx+Math.abs(xoffset)*2+bound_width/2+bound_width/4, boundy-wave_height*2,
		    			boundx+Math.abs(xoffset)*2+bound_width/2+bound_width/4, boundy+wave_height*4,
		    			boundx+boundw, boundy+wave_height
		    			);
		    	shapePath.curveTo(
		    			boundx+bound_width, boundy+boundh-wave_height,
		    			boundx+bound_width*3/4, boundy+boundh+wave_height*2,
		    			boundx+bound_width*3/4, boundy+boundh-wave_height*4,
		    			boundx+bound_width/2, boundy+boundh-wave_height
		    			);
		    	shapePath.curveTo(
		    			boundx+bound_width/2, boundy+boundh-wave_height,
		    			boundx+bound_width/4, boundy+boundh+wave_height*2,
		    			boundx+bound_width/4, boundy+boundh-wave_height*4,
		    			boundx, boundy+boundh-wave_height
		    			);
		    	shapePath.close();
		    }
	    }
	    else{
	    	if(xoffset>=0){
	    		// In the mirrored orientation the top edge is traced right to left and the bottom
	    		// edge left to right, with the shift applied on the opposite side.
	    		shapePath.curveTo(
	    				boundx+boundw, boundy+wave_height,
	    				boundx+Math.abs(xoffset)*2+bound_width*3/4, boundy-wave_height*2,
	    				boundx+Math.abs(xoffset)*2+bound_width*3/4, boundy+wave_height*4,
	    				boundx+Math.abs(xoffset)*2+bound_width/2, boundy+wave_height
	    				);
	    		shapePath.curveTo(
	    				boundx+Math.abs(xoffset)*2+bound_width/2, boundy+wave_height,
	    				boundx+Math.abs(xoffset)*2+bound_width/4, boundy-wave_height*2,
	    				boundx+Math.abs(xoffset)*2+bound_width/4, boundy+wave_height*4,
	    				boundx+Math.abs(xoffset)*2, boundy+wave_height
	    				);
	    		shapePath.curveTo(
	    				boundx, boundy+boundh-wave_height,
	    				boundx+bound_width/4, boundy+boundh+wave_height*2,
	    				boundx+bound_width/4, boundy+boundh-wave_height*4,
	    				boundx+bound_width/2, boundy+boundh-wave_height
	    				);
	    		shapePath.curveTo(
	    				boundx+bound_width/2, boundy+boundh-wave_height,
	    				boundx+bound_width*3/4, boundy+boundh+wave_height*2,
	    				boundx+bound_width*3/4, boundy+boundh-wave_height*4,
	    				boundx+bound_width, boundy+boundh-wave_height
	    				);
	    		shapePath.close();
	    	  }
	    	  else{
	    		  shapePath.curveTo(
	    				  boundx+bound_width, boundy+wave_height,
	    				  boundx+bound_width*3/4, boundy-wave_height*2,
	    				  boundx+bound_width*3/4, boundy+wave_height*4,
	    				  boundx+bound_width/2, boundy+wave_height
	    				  );
	    		  shapePath.curveTo(
	    				  boundx+bound_width/2, boundy+wave_height,
	    				  boundx+bound_width/4, boundy-wave_height*2,
	    				  boundx+bound_width/4, boundy+wave_height*4,
	    				  boundx, boundy+wave_height
	    				  );
	    		  shapePath.curveTo(
	    				  boundx+Math.abs(xoffset)*2, boundy+boundh-wave_height,
	    				  boundx+Math.abs(xoffset)*2+bound_width/4, boundy+boundh+wave_height*2,
	    				  boundx+Math.abs(xoffset)*2+bound_width/4, boundy+boundh-wave_height*4,
	    				  boundx+Math.abs(xoffset)*2+bound_width/2, boundy+boundh-wave_height
	    				  );
	    		  shapePath.curveTo(
	    				  boundx+Math.abs(xoffset)*2+bound_width/2, boundy+boundh-wave_height,
	    				  boundx+Math.abs(xoffset)*2+bound_width*3/4, boundy+boundh+wave_height*2,
	    				  boundx+Math.abs(xoffset)*2+bound_width*3/4, boundy+boundh-wave_height*4,
	    				  boundx+boundw, boundy+boundh-wave_height
	    				  );
	    		  shapePath.close();
	    	  }
	     }
	     return shapePath;
	}
}
