/*
 * Renders a preset figure by packing the static tables below into a RouteConfig on a 21600 by
 * 21600 grid. The config goes to PresetGeometryRenderer together with the shape's truncated
 * bounds, line colour and width, settings and angle. drawShape first maps the shape's adjust
 * entries onto the three-slot sizeTable, then draws the figure, then the shape's content, and
 * finally clears the clip. sizeTable is per-instance state that carries over from one call to the
 * next.
 */
package app.sheet;

import java.util.ArrayList;

import app.sheet.UnitConverter;

/**
 * Draws the shape through PresetGeometryRenderer from static route tables written in a 21600 by 21600
 * coordinate space. Up to three adjust slots come from the shape.
 */
class ChartRenderer extends ShapeRenderer5 {
	
	ChartRenderer(RenderContext canvasInfo, float root3, float root4, ShapeStyle2 element) {
		super(canvasInfo, root3, root4, element);
	}
    
	@Override
    void drawShape() throws Exception {
    
        // Casting truncates, so a shape at x 10.7 is drawn from 10.
        int x = (int) shape.getX();
        int y = (int) shape.getY();
        int w = (int ) shape.getWidth();
        int h = (int ) shape.getHeight();
        
        geom2.Bounds localPath = new geom2.Bounds(x, y, w, h);


        this.canvas.getCanvasInfo();
        canvas.setFlag(4, true);
        
        // Each entry is a AdjustValue. Its height tags the slot (327, 328 or 329, the same values
        // entryTable refers to), and its width carries the value.
        ArrayList v = shape.itemList.items;
        // With no entries, sizeTable keeps whatever it held before: the field defaults on a first
        // call, or the values from an earlier draw of this instance. With any entries, all three
        // slots are rebuilt starting from the local defaults below.
        if(v.size() > 0) {
        	 int myadj1 = 13000;
        	 int myadj2 = 19400;
        	 int myadj3 = 14400;
        	
			switch(v.size()) {
			// One entry fills only the slot its tag names, and any tag other than 327 or 328 goes
			// to the third slot. Example: one entry tagged 328 with width 20000 gives {13000,
			// 20000, 14400}.
			case 1:
				if(((AdjustValue) v.get(0)).getHeight() == 327) {
					myadj1 = UnitConverter.toInt(((AdjustValue) v.get(0)).getWidth());
				} else if(((AdjustValue) v.get(0)).getHeight() == 328) {
					myadj2 = UnitConverter.toInt(((AdjustValue) v.get(0)).getWidth());
				} else {
					myadj3 = UnitConverter.toInt(((AdjustValue) v.get(0)).getWidth());
				}
				break;
			// Two entries are accepted only as an ascending pair of distinct tags (327 and 328,
			// 327 and 329, or 328 and 329); any other pair sets all three slots to zero.
			case 2:
				if(((AdjustValue) v.get(0)).getHeight() == 327 && ((AdjustValue) v.get(1)).getHeight() == 328) {
					myadj1 = UnitConverter.toInt(((AdjustValue) v.get(0)).getWidth());
					myadj2 = UnitConverter.toInt(((AdjustValue) v.get(1)).getWidth());
				} else if(((AdjustValue) v.get(0)).getHeight() == 327 && ((AdjustValue) v.get(1)).getHeight() == 329) {
					myadj1 = UnitConverter.toInt(((AdjustValue) v.get(0)).getWidth());
					myadj3 = UnitConverter.toInt(((AdjustValue) v.get(1)).getWidth());
				} else if(((AdjustValue) v.get(0)).getHeight() == 328 && ((AdjustValue) v.get(1)).getHeight() == 329) {
					myadj2 = UnitConverter.toInt(((AdjustValue) v.get(0)).getWidth());
					myadj3 = UnitConverter.toInt(((AdjustValue) v.get(1)).getWidth());
				} else {
					myadj1 = 0;
					myadj2 = 0;
					myadj3 = 0;
				}
				break;
			// Three entries are taken by position, and their tags are not checked. Four or more
			// entries match no case, so the three defaults are stored.
			case 3:
				myadj1 = UnitConverter.toInt(((AdjustValue) v.get(0)).getWidth());
				myadj2 = UnitConverter.toInt(((AdjustValue) v.get(1)).getWidth());
				myadj3 = UnitConverter.toInt(((AdjustValue) v.get(2)).getWidth());
				break;
        	}
			
			sizeTable = new int[] {myadj1, myadj2, myadj3};
        }

        // The two 21600 arguments give the width and height of the grid the tables are written in,
        // which the renderer fits to w by h.
        RouteConfig config = new RouteConfig(anglePoints, flagCodes, entryTable, sizeTable,
                fallbackEntry, 21600, 21600,
                Integer.MIN_VALUE, Integer.MIN_VALUE,
                altAnglePoints);
        
        // The state machine is given white only when it reports that it needs a colour, and this
        // happens before the renderer reads its settings.
        if (shape.getStateMachine().needsColor()) {
        	shape.getStateMachine().setColor(ArgbColor.white());
        }
        
        PresetGeometryRenderer renderer = new PresetGeometryRenderer(105, x, y, w, h,
                shape.getTimer().getLineColor(), shape.getTimer().getLineWidth(),
                shape.getStateMachine().getSettings(), config);
        renderer.setScale(shape.getAngle());
        renderer.drawShape(this.canvas, shape, localPath);

        // Content is drawn after the figure, so it paints over it; the clip is then reset to none.
        super.drawContent();
        this.canvas.setClip(null);
    }

    ////////////////////////////////////////////////////////////////////////
    // Constant data
    ////////////////////////////////////////////////////////////////////////

    static geom2.IntPoint[] anglePoints = {
        new geom2.IntPoint(0, 0), // 0
        new geom2.IntPoint(0x80000005, 43200), // 1
        new geom2.IntPoint(0, 21600), // 2 
        new geom2.IntPoint(0x8000000F, 0x8000000D), // 3
        new geom2.IntPoint(0x80000006, 0), //4
        new geom2.IntPoint(0x8000000E, 43200), //5
        new geom2.IntPoint(0x8000000F, 0x8000000D), //6
        new geom2.IntPoint(0x80000006, 21600), //7
        new geom2.IntPoint(0, 21600), //8
        new geom2.IntPoint(0, 0), //9
        new geom2.IntPoint(0x80000005, 43200), //10
        new geom2.IntPoint(0x80000009, 0), //11
        new geom2.IntPoint(0x8000000B, 0x80000002), //12
        new geom2.IntPoint(0x80000011, 0x80000002), //13
        new geom2.IntPoint(0x80000013, 21600), //14
        new geom2.IntPoint(0x80000012, 0x80000002), //15
        new geom2.IntPoint(0x80000010, 0x80000002), //16
        new geom2.IntPoint(0x80000006, 0), //17
        new geom2.IntPoint(0x8000000E, 43200), //18
        new geom2.IntPoint(0x80000010, 0x80000002), //19
        new geom2.IntPoint(0x80000008, 0), //20
        new geom2.IntPoint(0x80000009, 0) //21

    };
    
    /**
     * Passed as the last RouteConfig argument, while anglePoints goes first; flagCodes,
     * entryTable, sizeTable and fallbackEntry fill the slots between, in that order.
     */
    static geom2.IntPoint[] altAnglePoints = {
        new geom2.IntPoint(0x8000000F, 0), //0
        new geom2.IntPoint(0x80000016, 21600), //1
        new geom2.IntPoint(0x80000011, 0x80000002), //2
        new geom2.IntPoint(0x80000013, 21600), //3
        new geom2.IntPoint(0x80000012, 0x80000002) //4
        
    };
    
    static int[] flagCodes = { 
        0xa504, // 42244
        0xA304, // 41732
        1,
        0x6000, // 24576
        0x8002,
        0xa504,
        4,
        0xA304,
        1,
        0x6000,
        0x8000
    };

    
    static PathEntry[] entryTable = {
            new PathEntry(0x2000, 0x0147, 0, 0), // 0x0147=327
            new PathEntry(0x2000, 0x0148, 0, 0), // 0x0148=328
            new PathEntry(0x2000, 0x0149, 0, 0), // 0x0149=329
            new PathEntry(0x8000, 0x5460, 0X0000, 0x0148),
            new PathEntry(0x8000, 0x5460, 0X0000, 0x0149),
            new PathEntry(0x6000, 0x0147, 0X0403, 0x0000),
            new PathEntry(0xe000, 0x0148, 0x0148, 0x0407),
            new PathEntry(0x2000, 0x0147, 0x5460, 0x0000),
            new PathEntry(0x6000, 0x0409, 0x0406, 0x0000),
            new PathEntry(0x2001, 0x0405, 0x0001, 0x0002),
            new PathEntry(0xa00f, 0x0404, 0x5460, 0x0409), 
            new PathEntry(0x6000, 0x040A, 0x0409, 0x0000),
            new PathEntry(0x600f, 0x0406, 0x0405, 0x5460),
            new PathEntry(0x8000, 0x5460, 0x0000, 0x040C),
            new PathEntry(0x6000, 0x0405, 0x0406, 0x0000),
            new PathEntry(0x2001, 0x040E, 0x0001, 0x0002),
            new PathEntry(0x6000, 0x040B, 0x0406, 0x0000),
            new PathEntry(0xa000, 0x040B, 0x0000, 0x0403),
            new PathEntry(0x6000, 0x0410, 0x0403, 0x0000),
            new PathEntry(0x6000, 0x040F, 0x0409, 0x0000),
            new PathEntry(0x2001, 0x0147, 0x0002, 0x0007),
            new PathEntry(0xa000, 0x0148, 0x0000, 0x0414),
            new PathEntry(0x2001, 0x0406, 0x0001, 0x0002)
    };    
    
    static LineSegment[] fallbackEntry = {
    	new LineSegment(0x80000014, 0x00000B54, 0x80000015, 0x0000490C)
    };
    
    /**
     * Three adjust slots in grid units, passed to RouteConfig on every draw. drawShape replaces
     * the whole array whenever the shape has entries, so the field values here apply only until
     * then.
     */
    private int[] sizeTable = {
            13000,
            19400,
            14400
        };
}
