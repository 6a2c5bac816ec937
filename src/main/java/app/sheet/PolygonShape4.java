/*
 * Holds a chart object's point list and placement values; the constructor picks a default look
 * from the chart.
 */
package app.sheet;

import java.util.ArrayList;
import app.sheet.BlobBuffer;
import app.sheet.Point;

public class PolygonShape4 extends ShapeObject
{
    private ArrayList points;
    private float lineWidth;
    private float scaleY;
    private float scaleX;
    private float offsetX;
    private float offsetY;
    private Chart document;

    PolygonShape4(Chart chart)
    {
        super(chart);
        document = chart;
        points = new ArrayList();
        // Embedded charts whose subtype is not a series-group type get a grey fore colour. Charts
        // that are not embedded get drawing style 0 instead.
        if (chart.isEmbedded())
        {
            if (!(ChartList.isSeriesGroupType(chart.getChartSubtype())))
                setForeColor(ArgbColor.fromRgb(192,
                        192, 192));
        } else
        {
            getDrawing().setStyle(0);
        }
    }

    void addPoints(ArrayList list)
    {
        for (int i = 0; i < list.size(); i++)
            BlobBuffer.add(points, new Point(((Point) list.get(i))
                    .getXCoord(), ((Point) list.get(i)).getYCoord()));
    }

    /**
     * The parameter order differs from the field order: scaleX comes before lineWidth, and scaleY
     * is last.
     */
    void setGeometry(float offsetX, float offsetY, float scaleX, float lineWidth, float scaleY)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleX = scaleX;
        this.lineWidth = lineWidth;
        this.scaleY = scaleY;
    }
}
