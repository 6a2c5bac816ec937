/*
 * Builds a fixed 20-byte record (id 4175) that says where a shape, chart text or object sits. The
 * constructor sets bytes 0 and 2, and a write method then fills four 4-byte integer fields at
 * offsets 4, 8, 12 and 16. For absolute or fixed anchors, the writers turn the anchor's extent
 * (width minus left, height minus top) into thousandths of the owning chart's plot size. Otherwise
 * they copy the anchor's stored X and Y. Bytes 12 and 16 carry row and column spans, or a computed
 * offset in writeOffset. The write methods overwrite the same fields, so calling several leaves
 * the later values in place.
 */
package app.sheet;

import app.sheet.ByteReader;

class AnchorRecord extends RecordBase {
	
	/**
	 * The flag selects 0x05 or 0x02 for byte 0. Byte 2 starts at 0x02, and writeOffset may later
	 * set it to 0x01. Every other byte starts at zero, as in any new Java array.
	 */
	AnchorRecord(boolean flag)
	{
		setRecordId(4175);
		setLength( 20 );  
		data = new byte[ 20 ];
		if( flag )
		{
			data[ 0 ] = 0x05;
		}
		else
			data[ 0 ] = 0x02;
		

		data[ 2 ] = 0x02;
		
	}
	
	/**
	 * Copies the shape's width, height, right and rotation values toward offsets 4, 8, 12 and 16,
	 * with no plot scaling or anchor-mode check.
	 */
	void writeRectangle(ShapeBase2 shapeBase)
	{
		shapeBase.getRight();
		shapeBase.getRotation();
		
		 System.arraycopy( ByteCodec.toBytes( shapeBase.getWidth() )  , 0, data, 4,  2 );

		 System.arraycopy( ByteCodec.toBytes( shapeBase.getHeight() ), 0, data, 8,  4 );
		 
		 
		 System.arraycopy( ByteCodec.toBytes( shapeBase.getRight() ), 0, data, 12,  4 );
		 
		 System.arraycopy( ByteCodec.toBytes( shapeBase.getRotation() ), 0, data, 16,  4 );
		 
	}
	
	void writeShapeAnchor( TextStyle shapeAnchor)
    {
        // Absolute and fixed anchors are stored relative to the plot; any other anchor mode keeps
        // its stored anchor X and Y unchanged.
        if( shapeAnchor.isAbsolute() || shapeAnchor.isFixed() )
        {
            int dx = ( shapeAnchor.getWidth() - shapeAnchor.getLeft() );
            int dy = ( shapeAnchor.getHeight() - shapeAnchor.getTop() );
            
            // The width factor and the 4000 divisor appear in both hor and width, so they cancel:
            // x is in effect dx * 1000 / plot width, i.e. thousandths of the plot width.
            float hor = dx * shapeAnchor.getOwner().getReferenceResolver().getWidthFactor() / 4000.0F;
            float ver = dy * shapeAnchor.getOwner().getReferenceResolver().getHeightFactor() / 4000.0F;
            float width = shapeAnchor.getOwner().getPlotSize().getWidth() * shapeAnchor.getOwner().getReferenceResolver().getWidthFactor() / 4000.0F;
            float height = shapeAnchor.getOwner().getPlotSize().getHeight() * shapeAnchor.getOwner().getReferenceResolver().getHeightFactor() / 4000.0F;

            // Adding 0.5 before the int cast rounds non-negative results to nearest. Worked
            // example: dx 400 with plot width 2000 gives 200.5, stored as 200. A zero plot size
            // makes the division give Infinity or NaN, which the cast turns into
            // Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
            int x = (int) ( hor * 1000.0F / width + 0.5 );
            int y = (int) ( ver * 1000.0F / height + 0.5 );
            // Node type 6 stores both offsets negated, so 200 becomes -200.
            if(shapeAnchor.getNodeType() == 6)
            {
                x = -x;
                y = -y;
            }
            System.arraycopy( ByteCodec.toBytes( x ), 0, data, 4,  4 );
            System.arraycopy( ByteCodec.toBytes( y ), 0, data, 8,  4 );
        }
        else
        {
            System.arraycopy( ByteCodec.toBytes( shapeAnchor.getAnchorX() ), 0, data, 4,  4 );
            System.arraycopy( ByteCodec.toBytes( shapeAnchor.getAnchorY() ), 0, data, 8,  4 );
        }
     // The row and column spans go into bytes 12 and 16 as the getters return them, zero included.
     int row = shapeAnchor.getRowSpan();
     int col = shapeAnchor.getColSpan();
     if(row == 0 || col == 0)
     {
    	 row = shapeAnchor.getRowSpan();
    	 col = shapeAnchor.getColSpan();
     }
     
     
     System.arraycopy( ByteCodec.toBytes(row), 0, data, 12,  4 );
 	 System.arraycopy( ByteCodec.toBytes(col), 0, data, 16,  4 );	 
    }
    
    /**
     * Uses the same plot-relative conversion as writeShapeAnchor, but takes the chart from the
     * anchor's axis painter and never flips the signs.
     */
    void writeObjectAnchor(NumberUnitsAxis anAnchor)
    {
        if(anAnchor.isAbsolute() || anAnchor.isFixed())
        {
            int dx = ( anAnchor.getWidth() - anAnchor.getLeft() );
            int dy = ( anAnchor.getHeight() - anAnchor.getTop() );
            Painter ownerq = anAnchor.getAxis();
            
            float hor = dx * ownerq.getChart().getReferenceResolver().getWidthFactor() / 4000.0F;
            float ver = dy * ownerq.getChart().getReferenceResolver().getHeightFactor() / 4000.0F;
            float width = ownerq.getChart().getPlotSize().getWidth() * ownerq.getChart().getReferenceResolver().getWidthFactor() / 4000.0F;
            float height = ownerq.getChart().getPlotSize().getHeight() * ownerq.getChart().getReferenceResolver().getHeightFactor() / 4000.0F;

            System.arraycopy( ByteCodec.toBytes( (int) ( hor * 1000.0F / width + 0.5 ) ), 0, data, 4,  4 );
            System.arraycopy( ByteCodec.toBytes( (int) ( ver * 1000.0F / height + 0.5 ) ), 0, data, 8,  4 );
           
        }
        else
        {
        	System.arraycopy( ByteCodec.toBytes( anAnchor.getAnchorX() ), 0, data, 4,  4 );
	        System.arraycopy( ByteCodec.toBytes( anAnchor.getAnchorY() ), 0, data, 8,  4 );
        }
     int row = anAnchor.getRowSpan();
     int col = anAnchor.getColSpan();
     if(row == 0 || col == 0)
     {
    	  row = anAnchor.getRowSpan();
    	  col = anAnchor.getColSpan();
     }
     
     // The spans are written straight from the anchor's getters, so a zero span is stored as zero.
     System.arraycopy( ByteCodec.toBytes(anAnchor.getRowSpan()), 0, data, 12,  4 );
	 System.arraycopy( ByteCodec.toBytes(anAnchor.getColSpan()), 0, data, 16,  4 );
       
    }
    
	/**
	 * The anchor type chooses the conversion. Type 3 writes the raw extent. Type 4 converts to
	 * thousandths of the plot and orients the pair by the painter's placement. Any other type, or
	 * an anchor that is neither absolute nor fixed, copies the stored anchor X and Y.
	 */
	void writeAnchor( SubChart ctx ) throws Exception
    {
		if(ctx.getType() == 3 && (ctx.isAbsolute() || ctx.isFixed()))
		{
            int dx = ( ctx.getWidth() - ctx.getLeft() );
            int dy = ( ctx.getHeight() - ctx.getTop() );
            
            // Type 3 writes dx and dy unscaled; for example, width 500 and left 100 store 400.
            System.arraycopy( ByteCodec.toBytes( dx ), 0, data, 4,  4 );
            System.arraycopy( ByteCodec.toBytes( dy ), 0, data, 8,  4 );
		}else if(ctx.getType() == 4 && (ctx.isAbsolute() || ctx.isFixed()))
        {
			Painter ownerq = ctx.painter;
            // Without a painter there is no chart to scale by, so the stored anchor X and Y are
            // written instead.
            if(null != ownerq && ownerq instanceof Painter)
            {
                int dx = ( ctx.getWidth() - ctx.getLeft() );
                int dy = ( ctx.getHeight() - ctx.getTop() );
                Painter axis = ctx.painter;

                float hor = dx * axis.getChart().getReferenceResolver().getWidthFactor() / 4000.0F;
                float ver = dy * axis.getChart().getReferenceResolver().getHeightFactor() / 4000.0F;
                float width = axis.getChart().getPlotSize().getWidth() * axis.getChart().getReferenceResolver().getWidthFactor() / 4000.0F;
                float height = axis.getChart().getPlotSize().getHeight() * axis.getChart().getReferenceResolver().getHeightFactor() / 4000.0F;

                int horOffset = (int) ( hor * 1000.0F / width + 0.5 );
                int verOffset = (int) ( ver * 1000.0F / height + 0.5 );
                
                // A placement outside 0 to 3 leaves both offsets at 0.
                int x = 0 , y = 0;

                // the placement decides the signs and the order of the offsets
                if(axis.getPlacement() == 0)
                {
                    x = horOffset;
                    y = -verOffset;
                }
                else if(axis.getPlacement() == 1)
                {
                    x = -horOffset;
                    y = -verOffset;
                }
                else if(axis.getPlacement() == 3)
                {
                    // Placements 3 and 2 swap the axes. Worked example: horOffset 200 and
                    // verOffset 50 under placement 3 give x = -50 and y = 200.
                    x = -verOffset;
                    y = horOffset;
                }
                else if(axis.getPlacement() == 2)
                {
                    x = verOffset;
                    y = horOffset;
                }
                
                System.arraycopy( ByteCodec.toBytes( x ), 0, data, 4,  4 );
                System.arraycopy( ByteCodec.toBytes( y ), 0, data, 8,  4 );
            }
            else
            {
                System.arraycopy( ByteCodec.toBytes( ctx.getAnchorX() ), 0, data, 4,  4 );
                System.arraycopy( ByteCodec.toBytes( ctx.getAnchorY() ), 0, data, 8,  4 );
            }
        }
        else
        {
            System.arraycopy( ByteCodec.toBytes( ctx.getAnchorX() ), 0, data, 4,  4 );
            System.arraycopy( ByteCodec.toBytes( ctx.getAnchorY() ), 0, data, 8,  4 );
        }
        // A zero row span writes only the low byte of each span field, 0x19 at 12 and 0x17 at 16.
        // Bytes 13-15 and 17-19 keep their earlier contents, which are zero on a fresh record.
        if(ctx.getRowSpan() == 0)
        {
            data[12] = 0x19;
            data[16] = 0x17;
        }
        else
        {
        	int row1 = ctx.getRowSpan();
        	int col1 = ctx.getColSpan();
        	// Only the column span can be zero here. The spans are those the chart's layout
        	// pass left on the text (ChartLayoutPass, not built yet), as the model holds them.
        System.arraycopy( ByteCodec.toBytes( row1 ), 0, data, 12,  4 );

        System.arraycopy( ByteCodec.toBytes( col1 ), 0, data, 16,  4 );
        }
    }
    
    
    /**
     * Always copies the view's X and Y to bytes 4 and 8. Only for a view whose position is not
     * locked does it also compute an offset pair, write it to 12 and 16, set byte 2 to 0x01 and
     * return it. A locked view returns {0, 0} and leaves bytes 2 and 12-19 as they were.
     */
    int[] writeOffset( ShapeView offset)
    {
    	
    	int []arr = new int[2];
    	
    	System.arraycopy( ByteCodec.toBytes( offset.getX() ), 0, data, 4,  4 );
        System.arraycopy( ByteCodec.toBytes( offset.getY() ), 0, data, 8,  4 );
        if( !offset.isPositionLocked() )
        {
            // Scales the width value by scaleX / 4000, subtracts offsetX and truncates toward
            // zero; for example, width value 8000, scaleX 100 and offsetX 10 give 190.
            int x = (int)( offset.getWidthValue() / 4000.0F * offset.getOwner().getReferenceResolver().getScaleX() - offset.getOffsetX() );
            int y = (int)( offset.getHeightValue() / 4000.0F * offset.getOwner().getReferenceResolver().getScaleY() - offset.getOffsetY() );
            // A minimum of 0 turns snapping off. Otherwise x snaps to minX when within 4 units, so
            // 190 with minX 193 becomes 193.
            if( offset.getMinX() != 0 )
            {
                int minX = offset.getMinX();
                if( Math.abs( minX - x ) < 5 )
                    x = minX;
            }
            // y snaps only when within 1 unit of minY, a tighter window than the one used for x.
            if( offset.getMinY() != 0 )
            {
                int minY = offset.getMinY();
                if( Math.abs( minY - y ) < 2 )
                    y = minY;
            }
            
            arr[0] = x;
            arr[1] = y;
            
            System.arraycopy( ByteCodec.toBytes( x ), 0, data, 12,  4 );
            System.arraycopy( ByteCodec.toBytes( y ), 0, data, 16,  4 ); 
            data[2] = 0x01;
        }

        return arr;
    }
}
