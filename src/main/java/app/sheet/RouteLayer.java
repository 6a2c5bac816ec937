/*
 * Draws a preset shape by bundling five class-wide constant tables and three per-instance sizes
 * into a RouteConfig, which a PresetGeometryRenderer with id 108 then renders into the shape's
 * bounds. The sizes start at 5400, 16200 and 2700, and drawShape overrides some or all of them
 * from the shape's item list. Each entry in that list is cast to AdjustValue, with getWidth read
 * as the size and getHeight read as the key. Before rendering, drawShape sets canvas flag 4 and
 * gives an unset state machine a white color. After rendering, it draws the superclass content and
 * clears the clip.
 */
package app.sheet;

import geom2.IntPoint;
import geom2.Rect;

class RouteLayer extends ShapeRenderer5 {
    /**
     * The five static arrays are filled once when the class loads, and the same array objects are
     * passed to every RouteConfig. Nothing in this class changes them afterwards.
     */
    static IntPoint[] dayOffsets;
    static LineSegment[] stopSets;
    static PathEntry[] stepTable;
    static int[] stepCodes;
    static IntPoint[] angleRanges;

    static {
        // Second coordinates written as 0-Integer.MAX_VALUE+k evaluate without overflow to
        // Integer.MIN_VALUE+1+k. So +12 gives -2147483635 and +35 gives -2147483612, values that
        // also appear among angleRanges.
        dayOffsets = new IntPoint[]{
                new IntPoint(10800, 0),
                new IntPoint(2700, 0-Integer.MAX_VALUE+12),
                new IntPoint(10800, 0-Integer.MAX_VALUE+35),
                new IntPoint(18900, 0-Integer.MAX_VALUE+12),
        };

        // A single LineSegment whose four values, like many in angleRanges, lie just above
        // Integer.MIN_VALUE.
        stopSets = new LineSegment[]{new LineSegment(-2147483643, -2147483619, -2147483632, -2147483641)};

        // Each PathEntry takes four ints, and the table goes unchanged into RouteConfig, so an
        // edit here reaches every RouteLayer's RouteConfig.
        stepTable = new PathEntry[]{
                new PathEntry(24576, 329, 1061, 0),
                new PathEntry(8193, 327, 1, 3),
                new PathEntry(24576, 1024, 1063, 0),
                new PathEntry(8193, 327, 2, 3),
                new PathEntry(40960, 1030, 0, 1072),
                new PathEntry(8192, 327, 0, 0),
                new PathEntry(24576, 1053, 1061, 0),
                new PathEntry(24576, 1053, 328, 0),
                new PathEntry(8192, 327, 2700, 0),
                new PathEntry(24576, 1081, 328, 0),
                new PathEntry(40960, 1033, 0, 1082),
                new PathEntry(8192, 1063, 21600, 0),
                new PathEntry(57345, 1086, 1086, 1071),
                new PathEntry(24576, 1042, 1088, 0),
                new PathEntry(32768, 21600, 0, 1025),
                new PathEntry(32768, 21600, 0, 1027),
                new PathEntry(32768, 21600, 0, 327),
                new PathEntry(32768, 21600, 0, 1032),
                new PathEntry(24576, 1036, 1061, 0),
                new PathEntry(8192, 327, 900, 0),
                new PathEntry(24576, 1031, 1093, 0),
                new PathEntry(8192, 327, 1800, 0),
                new PathEntry(24576, 1048, 1100, 0),
                new PathEntry(8192, 327, 2700, 0),
                new PathEntry(24576, 1097, 328, 0),
                new PathEntry(24576, 1048, 1061, 0),
                new PathEntry(32768, 21600, 0, 1043),
                new PathEntry(32768, 21600, 0, 1045),
                new PathEntry(32768, 21600, 0, 1047),
                new PathEntry(57345, 1069, 1069, 1071),
                new PathEntry(8193, 1091, 2, 3),
                new PathEntry(24576, 1053, 1094, 0),
                new PathEntry(8193, 1092, 1, 3),
                new PathEntry(32768, 21600, 0, 1056),
                new PathEntry(32768, 21600, 0, 1054),
                new PathEntry(24576, 328, 1055, 0),
                new PathEntry(8192, 328, 0, 0),
                new PathEntry(32768, 21600, 0, 1062),
                new PathEntry(24576, 328, 329, 0),
                new PathEntry(24577, 1064, 1065, 1),
                new PathEntry(16385, 10800, 1066, 1),
                new PathEntry(8192, 1067, 0, 1),
                new PathEntry(24577, 329, 1, 5400),
                new PathEntry(32768, 1, 0, 1068),
                new PathEntry(8193, 1025, 1, 10800),
                new PathEntry(32768, 1, 0, 1070),
                new PathEntry(8193, 327, 1, 10800),
                new PathEntry(32769, 1, 1, 329),
                new PathEntry(24577, 1073, 1074, 1),
                new PathEntry(24577, 1075, 1066, 1),
                new PathEntry(40960, 1069, 0, 1076),
                new PathEntry(32768, 10800, 0, 327),
                new PathEntry(32768, 1, 0, 1077),
                new PathEntry(8193, 1027, 1, 10800),
                new PathEntry(57345, 1079, 1079, 1071),
                new PathEntry(32768, 1, 0, 1080),
                new PathEntry(8193, 1032, 1, 10800),
                new PathEntry(24576, 1078, 1061, 0),
                new PathEntry(24577, 1083, 1084, 1),
                new PathEntry(24577, 1085, 1066, 1),
                new PathEntry(40960, 1079, 0, 1069),
                new PathEntry(32768, 10800, 0, 1032),
                new PathEntry(32768, 1, 0, 1087),
                new PathEntry(1, 2700, 1, 10800),
                new PathEntry(8193, 328, 1, 2),
                new PathEntry(32768, 1, 0, 1090),
                new PathEntry(8193, 1054, 1, 10800),
                new PathEntry(8192, 327, 5400, 0),
                new PathEntry(8192, 327, 21600, 0),
                new PathEntry(24577, 1073, 1, -12),
                new PathEntry(24577, 1073, 1095, 1),
                new PathEntry(40960, 1089, 0, 1069),
                new PathEntry(8193, 1043, 1, 10800),
                new PathEntry(57345, 1098, 1098, 1071),
                new PathEntry(32768, 1, 0, 1099),
                new PathEntry(8193, 1047, 1, 10800),
                new PathEntry(24577, 1101, 1066, -12),
                new PathEntry(32768, 10800, 0, 1047),
        };

        // A flat int list passed to RouteConfig alongside stepTable. This class never reads it
        // itself.
        stepCodes = new int[]{
                8193, 2, 8193, 2, 24576, 32768,
                8193, 2, 8193, 2, 24576, 32768,
                8193, 2, 24576, 32770, 8193, 2,
                24576, 32770, 8194, 1, 8194,
                1, 24576, 32768,
        };

        // Pairs are written either as plain ints such as 10800 and 21600 or as literals near
        // Integer.MIN_VALUE. RouteConfig receives this array as its first constructor argument.
        angleRanges = new IntPoint[]{
                new IntPoint(0, Integer.MIN_VALUE),
                new IntPoint(-2147483647, -2147483646),
                new IntPoint(-2147483645, -2147483644),
                new IntPoint(-2147483643, -2147483642),
                new IntPoint(-2147483643, -2147483641),
                new IntPoint(-2147483640, -2147483639),
                new IntPoint(-2147483643, -2147483638),
                new IntPoint(-2147483647, -2147483637),
                new IntPoint(0, 21600),
                new IntPoint(2700, -2147483635),
                new IntPoint(0, Integer.MIN_VALUE),
                new IntPoint(21600, Integer.MIN_VALUE),
                new IntPoint(-2147483634, -2147483646),
                new IntPoint(-2147483633, -2147483644),
                new IntPoint(-2147483632, -2147483642),
                new IntPoint(-2147483632, -2147483641),
                new IntPoint(-2147483631, -2147483639),
                new IntPoint(-2147483632, -2147483638),
                new IntPoint(-2147483634, -2147483637),
                new IntPoint(21600, 21600),
                new IntPoint(18900, -2147483635),
                new IntPoint(21600, Integer.MIN_VALUE),
                new IntPoint(-2147483643, -2147483641),
                new IntPoint(-2147483629, -2147483628),
                new IntPoint(-2147483627, -2147483626),
                new IntPoint(-2147483625, -2147483624),
                new IntPoint(-2147483625, -2147483623),
                new IntPoint(-2147483643, -2147483641),
                new IntPoint(-2147483632, -2147483641),
                new IntPoint(-2147483622, -2147483628),
                new IntPoint(-2147483621, -2147483626),
                new IntPoint(-2147483620, -2147483624),
                new IntPoint(-2147483620, -2147483623),
                new IntPoint(-2147483632, -2147483641),
                new IntPoint(-2147483643, -2147483619),
                new IntPoint(-2147483618, -2147483617),
                new IntPoint(-2147483616, 0),
                new IntPoint(10800, 0),
                new IntPoint(-2147483615, 0),
                new IntPoint(-2147483614, -2147483617),
                new IntPoint(-2147483632, -2147483619),
                new IntPoint(-2147483632, -2147483641),
                new IntPoint(-2147483614, -2147483613),
                new IntPoint(-2147483615, -2147483612),
                new IntPoint(10800, -2147483612),
                new IntPoint(-2147483616, -2147483612),
                new IntPoint(-2147483618, -2147483613),
                new IntPoint(-2147483643, -2147483641),
                new IntPoint(-2147483643, -2147483619),
        };
    }

    /**
     * Holds the first, second and third sizes in that order. The constructor sets the defaults,
     * and drawShape replaces the whole array whenever the item list is non-empty, so overrides
     * from one draw stay in place for later draws.
     */
    private int[] segmentSizes;

    RouteLayer(RenderContext rc, float x, float y, ShapeStyle2 element) {
        super(rc, x, y, element);
        segmentSizes = new int[]{5400, 16200, 2700};
    }

    /**
     * Settles the three sizes from the item list before building the configuration, because
     * RouteConfig takes the array as it stands at that moment.
     */
    @Override
    void drawShape() throws Exception {
        // Bounds are cast to int, which truncates toward zero, so 10.7 becomes 10 and -0.5 becomes
        // 0. The same ints feed both r and the renderer.
        int x = (int) this.shape.getX();
        int y = (int) this.shape.getY();
        int width = (int) this.shape.getWidth();
        int height = (int) this.shape.getHeight();
        Rect r = new Rect(x, y, width, height);
        this.canvas.getCanvasInfo();
        canvas.setFlag(4, true);
        if (this.shape.itemList.items.size() > 0) {
            int n = shape.itemList.items.size();
            // These local defaults repeat the constructor's. A list of four or more items matches
            // no case, so all three defaults are stored.
            int s1 = 5400, s2 = 16200, s3 = 2700;
            // Entries are keyed by 327, 328 and 329 for the first, second and third size.
            switch (n) {
                // With three items, the sizes are taken by position and their keys are not
                // checked.
                case 3:
                    s1 = UnitConverter.toInt(((AdjustValue) this.shape.itemList.items.get(0)).getWidth());
                    s2 = UnitConverter.toInt(((AdjustValue) this.shape.itemList.items.get(1)).getWidth());
                    s3 = UnitConverter.toInt(((AdjustValue) this.shape.itemList.items.get(2)).getWidth());
                    break;
                case 2:
                    // Two items are recognised only as the key pairs (327, 328), (327, 329) or
                    // (328, 329), in that order. Any other pair, such as (328, 327), sets all
                    // three sizes to 0 rather than to the defaults.
                    if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 328) {
                        s1 = UnitConverter.toInt(((AdjustValue) this.shape.itemList.items.get(0)).getWidth());
                        s2 = UnitConverter.toInt(((AdjustValue) this.shape.itemList.items.get(1)).getWidth());
                    } else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 329) {
                        s1 = UnitConverter.toInt(((AdjustValue) this.shape.itemList.items.get(0)).getWidth());
                        s3 = UnitConverter.toInt(((AdjustValue) this.shape.itemList.items.get(1)).getWidth());
                    } else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 328 && ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 329) {
                        s2 = UnitConverter.toInt(((AdjustValue) this.shape.itemList.items.get(0)).getWidth());
                        s3 = UnitConverter.toInt(((AdjustValue) this.shape.itemList.items.get(1)).getWidth());
                    } else {
                        s1 = s2 = s3 = 0;
                    }
                    break;
                case 1:
                    // A single item with key 327 or 328 sets the first or second size. Any other
                    // key, not only 329, sets the third, leaving the other two at their defaults.
                    if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327) {
                        s1 = UnitConverter.toInt(((AdjustValue) this.shape.itemList.items.get(0)).getWidth());
                    } else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 328) {
                        s2 = UnitConverter.toInt(((AdjustValue) this.shape.itemList.items.get(0)).getWidth());
                    } else {
                        s3 = UnitConverter.toInt(((AdjustValue) this.shape.itemList.items.get(0)).getWidth());
                    }
                    break;
            }
            this.segmentSizes = new int[]{s1, s2, s3};
        }
        // The RouteConfig is rebuilt on every draw from the static tables, the current sizes and
        // the constants 21600, 21600, 10800 and 10800.
        RouteConfig shapeData = new RouteConfig(RouteLayer.angleRanges, RouteLayer.stepCodes, RouteLayer.stepTable, this.segmentSizes, RouteLayer.stopSets, 21600, 21600, 10800, 10800, RouteLayer.dayOffsets);
        // Only an unset state machine gets white, so a color already set on the shape is kept.
        if (shape.getStateMachine().isUnset()) {
            shape.getStateMachine().setColor(ArgbColor.white());
        }
        // Fill color and line width come from the shape's timer and the remaining settings from
        // its state machine. Position and size are the truncated ints from above.
        PresetGeometryRenderer shapeRenderer4 = new PresetGeometryRenderer(108, x, y, width, height, shape.getTimer().getFillColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), shapeData);
        // setScale receives the shape's angle unchanged.
        shapeRenderer4.setScale(shape.getAngle());
        shapeRenderer4.drawShape(canvas, shape, r);
        // Superclass content is drawn after the preset geometry, and the clip is cleared last,
        // once both have drawn.
        super.drawContent();
        canvas.setClip(null);
    }

}
