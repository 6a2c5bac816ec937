/*
 * Builds a RouteConfig from static point, flag and entry tables plus four margins, then hands the
 * drawing to PresetGeometryRenderer. That renderer gets the shape's position, size, line colour
 * and line width, with the shape's angle passed to setScale. Margin overrides come from the
 * shape's item list, keyed by AdjustValue height 327 to 330. After the geometry, the content is
 * drawn through the base class and the clip is reset.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

import app.sheet.UnitConverter;
import geom2.Bounds;
import geom2.IntPoint;

/**
 * Draws the shape through PresetGeometryRenderer from fixed path tables in a 21600 by 21600 coordinate
 * space, with margins taken from the shape's properties.
 */
class ProjectionLayerRenderer extends ShapeRenderer5 {
        /**
         * These tables are static, shared by every instance and passed to RouteConfig on each
         * draw.
         */
        static IntPoint[]corners = {new IntPoint(0,0),new IntPoint(21600,0),new IntPoint(21600,21600),
                                                new IntPoint(0,21600),new IntPoint(0,0),new IntPoint(Integer.MIN_VALUE,-2147483647),
                                                new IntPoint(-2147483646,-2147483645)};
        static int[] projectionFlags = {4,24576,32768,1,43520,32768};
        static IntPoint[]midpoints = {new IntPoint(10800,0),new IntPoint(0,10800),new IntPoint(10800,21600),
                                                        new IntPoint(21600,10800),new IntPoint(Integer.MIN_VALUE,-2147483647)};
        /**
         * Each entry pairs 8192 with a key from 327 to 334. Keys 327 to 330 are the ones drawShape
         * reads margins from.
         */
        static PathEntry[] tagConfigs = {new PathEntry(8192,327,0,0),new PathEntry(8192,328,0,0),new PathEntry(8192,329,0,0),
                                                new PathEntry(8192,330,0,0),new PathEntry(8192,331,0,0),new PathEntry(8192,332,0,0),
                                                new PathEntry(8192,333,0,0), new PathEntry(8192,334,0,0)};
        static LineSegment[] projectionBounds = {new LineSegment(0,0,21600,21600)};
        // left, right, top, bottom
        private int[]margins = {-1800,24300,-1800,4050};

        /**
         * Constructor
         */
        ProjectionLayerRenderer(RenderContext canvas, float xPos, float yPos, ShapeStyle2 dia) {
                        super(canvas, xPos, yPos, dia);
        }


        @Override
        void drawShape() throws Exception {
                // Position and size are truncated to int before any use.
                int xPos = (int)shape.getX();
                int yPos = (int)shape.getY();
                int width = (int)shape.getWidth();
                int height = (int)shape.getHeight();
                Bounds rc = new Bounds( xPos, yPos, width, height);
                canvas.getCanvasInfo();
                canvas.setFlag(4, true);

                ArrayList arrlst = shape.itemList.items;
                // Margins are rebuilt only when the list has items. With an empty list, the field
                // keeps whatever it holds: the defaults or values stored by an earlier call.
                if(arrlst.size()>0) {
                        AdjustValue dia;

                        Iterator iter = arrlst.iterator();
                        int left = -1800, top = -1800, right = 24300, bottom = 4050;
                        // Each matching entry overwrites its margin, so when a key repeats the
                        // last entry wins, and entries with other heights are ignored. Keys map as
                        // 327 left, 328 right, 329 top and 330 bottom, stored in the order left,
                        // right, top, bottom.
                        while(iter.hasNext()) {
                                dia = (AdjustValue)iter.next();
                                if(dia.getHeight()==327)
                                        left = UnitConverter.toInt(dia.getWidth());
                                if(dia.getHeight()==328)
                                        right = UnitConverter.toInt(dia.getWidth());
                                if(dia.getHeight()==329)
                                        top = UnitConverter.toInt(dia.getWidth());
                                if(dia.getHeight()==330)
                                        bottom = UnitConverter.toInt(dia.getWidth());
                        }
                        margins = new int[]{left,right,top,bottom};
                }
                RouteConfig data = new RouteConfig(corners,projectionFlags,tagConfigs,
                                                        margins,projectionBounds,21600,21600,
                                                        Integer.MIN_VALUE,Integer.MIN_VALUE,midpoints);

                // A shape that has a paint has it replaced with white before the geometry is
                // drawn.
                if(shape.getStateMachine().hasPaint())
                        shape.getStateMachine().setPaint(ArgbColor.white());
                PresetGeometryRenderer lsr = new PresetGeometryRenderer(180,
                        xPos, yPos, width, height, shape.getTimer().getLineColor(), shape.getTimer().getLineWidth(),
                        shape.getStateMachine().getSettings(), data);
                lsr.setScale(shape.getAngle());
                lsr.drawShape(canvas, shape, rc);
                super.drawContent();
                canvas.setClip(null);
        }
}
