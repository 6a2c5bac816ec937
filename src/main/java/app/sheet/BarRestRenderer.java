/*
 * Renders one preset shape by turning up to three adjustment items on the shape into three ratios.
 * It bundles those ratios with the fixed static tables into a RouteConfig, and
 * PresetGeometryRenderer then draws the outline. drawShape truncates the bounds, chooses the
 * ratios, makes sure a fill colour is set, draws the outline, draws the shape's content and clears
 * the clip. The static tables are shared by every instance, while sizeRatios belongs to each
 * instance and survives between calls.
 */
package app.sheet;

import geom2.IntPoint;
import geom2.Rect;

/**
 * Draws the shape through PresetGeometryRenderer using the static tables below plus three adjustment
 * values kept in sizeRatios.
 */
class BarRestRenderer extends ShapeRenderer5 {
    /**
     * Four points passed as the last argument of RouteConfig; these are static arrays, so changing
     * an element here alters the drawing of every BarRestRenderer.
     */
    static IntPoint[] sectorSpans = {
        new IntPoint(10800, -2147483552),
        new IntPoint(2700, -2147483560),
        new IntPoint(10800, 21600),
        new IntPoint(18900, -2147483560)
    };
    /**
     * Single segment handed to RouteConfig as its fifth argument; like the other tables it is
     * built once when the class loads.
     */
    static LineSegment[] cornerSpans = {
        new LineSegment(-2147483643, -2147483564, -2147483632, -2147483555)
    };
    /**
     * Passed to RouteConfig as its third argument without change; this class never reads
     * individual rows itself.
     */
    static PathEntry[] pathOps = {
        new PathEntry(24576, 1103, 1061, 0),
        new PathEntry(8193, 327, 1, 3),
        new PathEntry(24576, 1024, 1063, 0),
        new PathEntry(8193, 327, 2, 3),
        new PathEntry(40960, 1030, 0, 1072),
        new PathEntry(8192, 327, 0, 0),
        new PathEntry(24576, 1053, 1061, 0),
        new PathEntry(24576, 1053, 1102, 0),
        new PathEntry(8192, 327, 2700, 0),
        new PathEntry(24576, 1081, 1102, 0),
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
        new PathEntry(24576, 1097, 1102, 0),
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
        new PathEntry(24576, 1102, 1055, 0),
        new PathEntry(8192, 1102, 0, 0),
        new PathEntry(32768, 21600, 0, 1062),
        new PathEntry(24576, 1102, 1103, 0),
        new PathEntry(24577, 1064, 1065, 1),
        new PathEntry(16385, 10800, 1066, 1),
        new PathEntry(8192, 1067, 0, 1),
        new PathEntry(24577, 1103, 1, 5400),
        new PathEntry(32768, 1, 0, 1068),
        new PathEntry(8193, 1025, 1, 10800),
        new PathEntry(32768, 1, 0, 1070),
        new PathEntry(8193, 327, 1, 10800),
        new PathEntry(32769, 1, 1, 1103),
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
        new PathEntry(8193, 1102, 1, 2),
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
        new PathEntry(32768, 21600, 0, 328),
        new PathEntry(32768, 21600, 0, 329),
        new PathEntry(32768, 21600, 0, 1024),
        new PathEntry(32768, 21600, 0, 1026),
        new PathEntry(32768, 21600, 0, 1028),
        new PathEntry(32768, 21600, 0, 1030),
        new PathEntry(32768, 21600, 0, 1031),
        new PathEntry(32768, 21600, 0, 1033),
        new PathEntry(32768, 21600, 0, 1034),
        new PathEntry(32768, 21600, 0, 1035),
        new PathEntry(32768, 21600, 0, 1037),
        new PathEntry(32768, 21600, 0, 1044),
        new PathEntry(32768, 21600, 0, 1046),
        new PathEntry(32768, 21600, 0, 1048),
        new PathEntry(32768, 21600, 0, 1049),
        new PathEntry(32768, 21600, 0, 1053),
        new PathEntry(32768, 21600, 0, 1055),
        new PathEntry(32768, 21600, 0, 1059),
        new PathEntry(32768, 21600, 0, 1060)
    };
    /**
     * Twenty-six ints passed as the second argument of RouteConfig; nothing in this class reads
     * them directly.
     */
    static int[] opCodes = {
        8193, 2, 8193, 2, 24576, 32768, 8193, 2, 8193, 2, 24576, 32768,
        8193, 2, 24576, 32770, 8193, 2, 24576, 32770, 8194, 1, 8194, 1,
        24576, 32768
    };
    /**
     * Point table given to RouteConfig as its first argument, next to opCodes and pathOps.
     */
    static IntPoint[] angleSpans = {
        new IntPoint(0, -2147483568), new IntPoint(-2147483647, -2147483567), new IntPoint(-2147483645, -2147483566),
        new IntPoint(-2147483643, -2147483565), new IntPoint(-2147483643, -2147483564), new IntPoint(-2147483640, -2147483563),
        new IntPoint(-2147483643, -2147483562), new IntPoint(-2147483647, -2147483561), new IntPoint(0, 0),
        new IntPoint(2700, -2147483560), new IntPoint(0, -2147483568), new IntPoint(21600, -2147483568),
        new IntPoint(-2147483634, -2147483567), new IntPoint(-2147483633, -2147483566), new IntPoint(-2147483632, -2147483565),
        new IntPoint(-2147483632, -2147483564), new IntPoint(-2147483631, -2147483563), new IntPoint(-2147483632, -2147483562),
        new IntPoint(-2147483634, -2147483561), new IntPoint(21600, 0), new IntPoint(18900, -2147483560),
        new IntPoint(21600, -2147483568), new IntPoint(-2147483643, -2147483564), new IntPoint(-2147483629, -2147483559),
        new IntPoint(-2147483627, -2147483558), new IntPoint(-2147483625, -2147483557), new IntPoint(-2147483625, -2147483556),
        new IntPoint(-2147483643, -2147483564), new IntPoint(-2147483632, -2147483564), new IntPoint(-2147483622, -2147483559),
        new IntPoint(-2147483621, -2147483558), new IntPoint(-2147483620, -2147483557), new IntPoint(-2147483620, -2147483556),
        new IntPoint(-2147483632, -2147483564), new IntPoint(-2147483643, -2147483555), new IntPoint(-2147483618, -2147483554),
        new IntPoint(-2147483616, 21600), new IntPoint(10800, 21600), new IntPoint(-2147483615, 21600),
        new IntPoint(-2147483614, -2147483554), new IntPoint(-2147483632, -2147483555), new IntPoint(-2147483632, -2147483564),
        new IntPoint(-2147483614, -2147483553), new IntPoint(-2147483615, -2147483552), new IntPoint(10800, -2147483552),
        new IntPoint(-2147483616, -2147483552), new IntPoint(-2147483618, -2147483553), new IntPoint(-2147483643, -2147483564),
        new IntPoint(-2147483643, -2147483555)
    };
    /**
     * Defaults for the three ratios, in the order leftInset, baseHeight, heightRatio that
     * drawShape writes. They hold only until the first draw that finds adjustment items; after
     * that the last computed array stays in use, even if the items list later becomes empty.
     */
    private int[] sizeRatios = new int[]{5400, 5400, 18900};

    BarRestRenderer(RenderContext canvas, float x, float y, ShapeStyle2 shape) {
        super(canvas, x, y, shape);
    }

    @Override
    void drawShape() throws Exception {
        // The casts truncate toward zero, so fractional positions and sizes lose their fraction;
        // both bounds and PresetGeometryRenderer get the truncated values.
        int x = (int) this.shape.getX();
        int y = (int) this.shape.getY();
        int w = (int) this.shape.getWidth();
        int h = (int) this.shape.getHeight();
        // bounds is passed to PresetGeometryRenderer.drawShape below and holds the same truncated
        // values as the renderer's own x, y, w, h arguments.
        Rect bounds = new Rect(x, y, w, h);
        this.canvas.getCanvasInfo();
        this.canvas.setFlag(4, true);
        // With no adjustment items the ratios are left alone, so sizeRatios keeps either its
        // defaults or the values from an earlier draw.
        if (this.shape.itemList.items.size() > 0) {
            // These local defaults match the field's initial array; each case below overrides only
            // the slots that its items supply.
            int heightRatio = 18900;
            int leftInset = 5400;
            int baseHeight;
            // In the one- and two-item cases, items are recognised by their getHeight tag: 327
            // feeds leftInset, 328 feeds baseHeight and 329 feeds heightRatio, each taking the
            // item's width run through UnitConverter.scaleAngle.
            switch(this.shape.itemList.items.size()) {
            case 1:
                if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327) {
                    leftInset = UnitConverter.scaleAngle(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
                    baseHeight = 5400;
                } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328) {
                    baseHeight = UnitConverter.scaleAngle(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
                } else {
                    // Any tag other than 327 or 328 lands here, not only 329, and is used as
                    // heightRatio.
                    baseHeight = 5400;
                    heightRatio = UnitConverter.scaleAngle(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
                }
                break;
            case 2:
                // Two items must appear in ascending tag order; for example, tags 327 then 329
                // give {scaleAngle(first width), 5400, scaleAngle(second width)}.
                if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 328) {
                    leftInset = UnitConverter.scaleAngle(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
                    baseHeight = UnitConverter.scaleAngle(((AdjustValue)this.shape.itemList.items.get(1)).getWidth());
                } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329) {
                    leftInset = UnitConverter.scaleAngle(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
                    baseHeight = 5400;
                    heightRatio = UnitConverter.scaleAngle(((AdjustValue)this.shape.itemList.items.get(1)).getWidth());
                } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329) {
                    baseHeight = UnitConverter.scaleAngle(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
                    heightRatio = UnitConverter.scaleAngle(((AdjustValue)this.shape.itemList.items.get(1)).getWidth());
                } else {
                    // Any other pair, including reversed order or a repeated tag, sets all three
                    // ratios to zero instead of keeping the defaults.
                    leftInset = 0;
                    baseHeight = 0;
                    heightRatio = 0;
                }
                break;
            case 3:
                // Three items are taken by position, and their tags are not checked.
                leftInset = UnitConverter.scaleAngle(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
                baseHeight = UnitConverter.scaleAngle(((AdjustValue)this.shape.itemList.items.get(1)).getWidth());
                heightRatio = UnitConverter.scaleAngle(((AdjustValue)this.shape.itemList.items.get(2)).getWidth());
                break;
            default:
                // Four or more items keep all three defaults; baseHeight is assigned here only so
                // that it is definitely set before the array is built.
                baseHeight = 5400;
            }

            // A fresh array replaces the field, so an array already handed to an earlier
            // RouteConfig is not changed.
            this.sizeRatios = new int[]{leftInset, baseHeight, heightRatio};
        }

        // The two 21600 values and the two 10800 values, which are half of 21600, are passed as
        // fixed constants alongside the tables and the current ratios.
        RouteConfig routeConfig = new RouteConfig(angleSpans, opCodes, pathOps, this.sizeRatios, cornerSpans, 21600, 21600, 10800, 10800, sectorSpans);
        // The renderer is built from whatever settings exist when getSettings is read in the next
        // statement, so the white fill has to be applied before that.
        if(shape.getStateMachine().isUnset()) {
            shape.getStateMachine().setColor(ArgbColor.white());
        }

        PresetGeometryRenderer shapeRenderer = new PresetGeometryRenderer(107, x, y, w, h, this.shape.getTimer().getLineColor(), this.shape.getTimer().getLineWidth(), this.shape.getStateMachine().getSettings(), routeConfig);
        // The shape's angle is handed over through setScale before drawShape, so it takes effect
        // in this same draw.
        shapeRenderer.setScale(this.shape.getAngle());
        shapeRenderer.drawShape(this.canvas, this.shape, bounds);
        // Content is drawn after the outline, so anything it paints lands over the outline.
        super.drawContent();
        // clip
        this.canvas.setClip(null);
    }
}
