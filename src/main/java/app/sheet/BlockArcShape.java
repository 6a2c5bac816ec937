/*
 * Draws a block arc preset (renderer id 95) from two adjust values, an angle slot and a size slot.
 * drawShape derives these from the shape's item list with NumberConverter.toInt and stores them in
 * a field. It then builds a RouteConfig from the static tables, with no adjust specs, on a 21600
 * by 21600 grid, and draws it through a PresetGeometryRenderer before clearing the canvas clip.
 * Unlike the connector shape, it draws no inherited content afterwards.
 */
package app.sheet;

import app.sheet.UnitConverter;
import geom2.IntPoint;
import geom2.Rect;

class BlockArcShape extends ShapeRenderer5
{
	BlockArcShape( final RenderContext painter, final float x, final float y, final ShapeStyle2 context ) {
		super( painter, x, y, context );
	}

	@Override
	void drawShape( ) throws Exception {
		final int x = ( int )shape.getX();
		final int y = ( int )shape.getY();
		final int width = ( int )shape.getWidth();
		final int height = ( int )shape.getHeight();

		final Rect r = new Rect( x, y, width, height );
		canvas.getCanvasInfo();
		canvas.setFlag( 4, true );

		if( shape.itemList.items.size() > 0 ) {
			final int n = shape.itemList.items.size();
			// These defaults, 11796480 and 5400, match the field's initial values.
			int adjustAngle = 11796480;
			int adjustSize = 5400;

			switch( n ) {
			case 1:
				{
					// Height 327 sets the angle and 328 the size. Any other code sets both slots
					// to 0 rather than to the defaults.
					if( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getHeight() == 327 ) {
						adjustAngle = NumberConverter.toInt( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getWidth() );
						adjustSize = 5400;
					} else if( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getHeight() == 328 ) {
						adjustSize = NumberConverter.toInt( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getWidth() );
						adjustAngle = 11796480;
					} else {
						adjustSize = 0;
						adjustAngle = 0;
					}
					break;
				}
			case 2:
				{
					// Only the pairs 327/328, 327/329 and 328/329 are recognized, and any other
					// pair zeroes both slots. In the 327/329 case the second item is ignored and
					// size stays 5400. In the 328/329 case the size comes from the first item, the
					// second is ignored, and the angle stays 11796480.
					if( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getHeight() == 327 && ( ( AdjustValue )shape.itemList.items.get( 1 ) ).getHeight() == 328 ) {
						adjustAngle = NumberConverter.toInt( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getWidth() );
						adjustSize = NumberConverter.toInt( ( ( AdjustValue )shape.itemList.items.get( 1 ) ).getWidth() );
					} else if( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getHeight() == 327 && ( ( AdjustValue )shape.itemList.items.get( 1 ) ).getHeight() == 329 ) {
						adjustAngle = NumberConverter.toInt( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getWidth() );
						adjustSize = 5400;
					} else if( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getHeight() == 328 && ( ( AdjustValue )shape.itemList.items.get( 1 ) ).getHeight() == 329 ) {
						adjustAngle = 11796480;
						adjustSize = NumberConverter.toInt( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getWidth() );
					} else {
						adjustSize = 0;
						adjustAngle = 0;
					}
					break;
				}
			// Three or more items are not read, and both slots take their defaults.
			default:
				{
					adjustSize = 5400;
					adjustAngle = 11796480;
					break;
				}
			}

			final int[] adjustValues = new int[] { adjustAngle, adjustSize };
			this.adjustValues = adjustValues;
		}

		// The field is used here, so with an empty item list the values from the previous call, or
		// the initial defaults, are drawn.
		final RouteConfig fp = new RouteConfig( BlockArcShape.defaultGuides, BlockArcShape.pathSegments, BlockArcShape.pathInstructions, adjustValues, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, BlockArcShape.guideLimits );
		// White is forced before getSettings is read from the same state machine below.
		if( shape.getStateMachine().isEnabled() ) {
			shape.getStateMachine().setColor( ArgbColor.white() );
		}

		final PresetGeometryRenderer ps = new PresetGeometryRenderer( 95, x, y, width, height, shape.getTimer().getFillColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), fp );

		ps.setScale( shape.getAngle() );
		ps.drawShape( canvas, shape, r );
		canvas.setClip( null );
	}

	private int[] adjustValues = { 11796480, 5400 };

	static int[] pathSegments = { 41988, 42244, 24576, 32768 };

	static IntPoint[] defaultGuides = { new IntPoint( 0, 0 ), new IntPoint( 21600, 21600 ), new IntPoint( -2147483644, -2147483645 ), new IntPoint( -2147483646, -2147483645 ), new IntPoint( -2147483643, -2147483643 ), new IntPoint( -2147483642, -2147483642 ), new IntPoint( -2147483646, -2147483645 ), new IntPoint( -2147483644, -2147483645 ), new IntPoint( 0, 0 ), new IntPoint( 21600, 21600 ) };

	static PathEntry[] pathInstructions = { new PathEntry( 16394, 10800, 327, 0 ), new PathEntry( 16393, 10800, 327, 0 ), new PathEntry( 8192, 1024, 10800, 0 ),
			new PathEntry( 8192, 1025, 10800, 0 ), new PathEntry( 32768, 21600, 0, 1026 ), new PathEntry( 32768, 10800, 0, 328 ), new PathEntry( 16384, 10800, 328, 0 ),
			new PathEntry( 24586, 1029, 327, 0 ), new PathEntry( 24585, 1029, 327, 0 ), new PathEntry( 24586, 1035, 327, 0 ), new PathEntry( 24585, 1035, 327, 0 ),
			new PathEntry( 16386, 10800, 328, 0 ), new PathEntry( 8192, 1033, 10800, 0 ), new PathEntry( 8192, 1034, 10800, 0 ), new PathEntry( 32768, 21600, 0, 1036 ),
			new PathEntry( 8198, 1024, 21600, 0 ), new PathEntry( 57350, 1024, 1030, 1029 ) };

	static IntPoint[] guideLimits = { new IntPoint( 10800, -2147483633 ), new IntPoint( -2147483636, -2147483635 ), new IntPoint( 10800, -2147483632 ), new IntPoint( -2147483634, -2147483635 ) };
}
