/*
 * Draws a bent connector preset (renderer id 103) from three adjust values. drawShape reads the
 * shape's bounds, sets canvas flag 4, derives the adjust values from the shape's item list when it
 * has entries, and bundles them with the static guide, segment, instruction, spec and limit tables
 * into a RouteConfig on a 21600 by 21600 grid. A PresetGeometryRenderer then draws that geometry,
 * after which the inherited content is drawn on top and the canvas clip is cleared. The computed
 * values are kept in a field, so a later call with an empty item list reuses them.
 */
package app.sheet;

import app.sheet.UnitConverter;
import geom2.IntPoint;
import geom2.Rect;

class BentConnectorShape extends ShapeRenderer5
{
	BentConnectorShape( final RenderContext painter, final float x, final float y, final ShapeStyle2 context ) {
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

		// With no items this block is skipped and adjustValues keeps its last contents, which
		// start as 13000, 19400, 7200.
		if( shape.itemList.items.size() > 0 ) {
			final int n = shape.itemList.items.size();
			// Defaults for the three slots; each branch below overwrites only the slots its items
			// address and restores the rest.
			int n2 = 13000;
			int midPos = 19400;
			int endPos = 7200;

			switch( n ) {
			case 1:
				{
					// A single item's height code picks the slot that its converted width fills:
					// 327 the first, 328 the second, and any other code the third. For example,
					// height 328 with width w gives {13000, convert(w), 7200}.
					if( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getHeight() == 327 ) {
						n2 = UnitConverter.convert( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getWidth() );
						midPos = 19400;
						endPos = 7200;
					} else if( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getHeight() == 328 ) {
						midPos = UnitConverter.convert( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getWidth() );
						n2 = 13000;
						endPos = 7200;
					} else {
						endPos = UnitConverter.convert( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getWidth() );
						n2 = 13000;
						midPos = 19400;
					}
					break;
				}
			case 2:
				{
					// Two items are accepted only as the ordered pairs 327/328, 327/329 or
					// 328/329, each filling its two slots. Any other pair, including a swapped
					// order, leaves all three defaults.
					if( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getHeight() == 327 && ( ( AdjustValue )shape.itemList.items.get( 1 ) ).getHeight() == 328 ) {
						n2 = UnitConverter.convert( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getWidth() );
						midPos = UnitConverter.convert( ( ( AdjustValue )shape.itemList.items.get( 1 ) ).getWidth() );
						endPos = 7200;
					} else if( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getHeight() == 327 && ( ( AdjustValue )shape.itemList.items.get( 1 ) ).getHeight() == 329 ) {
						n2 = UnitConverter.convert( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getWidth() );
						midPos = 19400;
						endPos = UnitConverter.convert( ( ( AdjustValue )shape.itemList.items.get( 1 ) ).getWidth() );
					} else if( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getHeight() == 328 && ( ( AdjustValue )shape.itemList.items.get( 1 ) ).getHeight() == 329 ) {
						n2 = 13000;
						midPos = UnitConverter.convert( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getWidth() );
						endPos = UnitConverter.convert( ( ( AdjustValue )shape.itemList.items.get( 1 ) ).getWidth() );
					} else {
						endPos = 7200;
						midPos = 19400;
						n2 = 13000;
					}
					break;
				}
			case 3:
				{
					// Three items fill the slots by position; their height codes are not checked.
					n2 = UnitConverter.convert( ( ( AdjustValue )shape.itemList.items.get( 0 ) ).getWidth() );
					midPos = UnitConverter.convert( ( ( AdjustValue )shape.itemList.items.get( 1 ) ).getWidth() );
					endPos = UnitConverter.convert( ( ( AdjustValue )shape.itemList.items.get( 2 ) ).getWidth() );
					break;
				}
			// Four or more items are not read, and the defaults are used.
			default:
				{
					endPos = 7200;
					midPos = 19400;
					n2 = 13000;
					break;
				}
			}

			final int[] adjustValues = new int[] { n2, midPos, endPos };
			this.adjustValues = adjustValues;
		}

		// adjustValues here is the field, because the local array above went out of scope once it
		// was stored into it.
		final RouteConfig fp = new RouteConfig( BentConnectorShape.defaultGuides, BentConnectorShape.pathSegments, BentConnectorShape.pathInstructions, adjustValues, BentConnectorShape.adjustSpecs,
				21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, BentConnectorShape.guideLimits );
		// When the state machine is enabled, its color is forced to white before the renderer
		// reads the fill from it.
		if( shape.getStateMachine().isEnabled() ) {
			shape.getStateMachine().setColor( ArgbColor.white() );
		}

		final PresetGeometryRenderer ps = new PresetGeometryRenderer( 103, x, y, width, height, shape.getTimer().getFillColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getFill(), fp );

		ps.setScale( shape.getAngle() );
		ps.drawShape( canvas, shape, r );
		// Content is drawn after the geometry so that it lands on top. The clip is reset last so
		// that later drawing on this canvas is not clipped.
		super.drawContent();
		canvas.setClip( null );
	}

	private int[] adjustValues = { 13000, 19400, 7200 };

	/**
	 * These static arrays are shared by every instance and passed by reference to RouteConfig.
	 * Changing an element changes what every later drawShape call hands over.
	 */
	static int[] pathSegments = { 42244, 1, 41732, 1, 24576, 32770, 42244, 4, 41732, 24576, 32768 };

	static IntPoint[] defaultGuides = { new IntPoint( -21600, 0 ), new IntPoint( 21600, -2147483643 ), new IntPoint( 0, 0 ), new IntPoint( 21600, -2147483639 ), new IntPoint( 21600, -2147483640 ),
			new IntPoint( -21600, -2147483642 ), new IntPoint( 21600, -2147483634 ), new IntPoint( 21600, -2147483640 ), new IntPoint( 0, -2147483642 ), new IntPoint( 0, 0 ),
			new IntPoint( -21600, 0 ), new IntPoint( 21600, -2147483643 ), new IntPoint( -2147483636, -2147483633 ), new IntPoint( -2147483646, -2147483637 ),
			new IntPoint( -2147483646, -2147483631 ), new IntPoint( 0, -2147483629 ), new IntPoint( -2147483646, -2147483630 ), new IntPoint( -2147483646, -2147483632 ),
			new IntPoint( -21600, -2147483642 ), new IntPoint( 21600, -2147483634 ), new IntPoint( -2147483646, -2147483632 ), new IntPoint( -2147483636, -2147483633 ) };

	static IntPoint[] guideLimits = { new IntPoint( 0, -2147483626 ), new IntPoint( -2147483646, -2147483631 ), new IntPoint( 0, -2147483629 ), new IntPoint( -2147483646, -2147483630 ),
			new IntPoint( 21600, -2147483633 ) };

	static LineSegment[] adjustSpecs = { new LineSegment( 2900, -2147483628, 18700, -2147483627 ) };

	static PathEntry[] pathInstructions = { new PathEntry( 8192, 327, 0, 0 ), new PathEntry( 8192, 328, 0, 0 ), new PathEntry( 8192, 329, 0, 0 ), new PathEntry( 32768, 21600, 0, 328 ),
			new PathEntry( 8192, 329, 0, 0 ), new PathEntry( 24576, 327, 1027, 0 ), new PathEntry( 57344, 328, 328, 1031 ), new PathEntry( 8192, 327, 21600, 0 ),
			new PathEntry( 24576, 1033, 1030, 0 ), new PathEntry( 8193, 1029, 1, 2 ), new PathEntry( 40975, 1028, 21600, 1033 ), new PathEntry( 24576, 1034, 1033, 0 ),
			new PathEntry( 24591, 1030, 1029, 21600 ), new PathEntry( 32768, 21600, 0, 1036 ), new PathEntry( 24576, 1029, 1030, 0 ), new PathEntry( 8193, 1038, 1, 2 ),
			new PathEntry( 24576, 1035, 1030, 0 ), new PathEntry( 40960, 1035, 0, 1027 ), new PathEntry( 24576, 1040, 1027, 0 ), new PathEntry( 24576, 1039, 1033, 0 ),
			new PathEntry( 8193, 327, 2, 7 ), new PathEntry( 40960, 328, 0, 1044 ), new PathEntry( 8193, 1030, 1, 2 ) };
}
