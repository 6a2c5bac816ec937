package docx.render;

import geom2.FloatPoint;
import java.util.ArrayList;

/**
 * A run of cubic curves in one subpath (a spline through points), each starting where the last
 * one ended; it goes to the sink curve by curve.
 */
public class CurveSegment extends PathPart {
    private final ArrayList<CubicBezier> curves = new ArrayList<CubicBezier>();

    public CurveSegment() {
    }

    public void add(CubicBezier curve) {
        if (curve != null) {
            this.curves.add(curve);
        }
    }

    public int getCount() {
        return this.curves.size();
    }

    @Override
    public FloatPoint getFirstPoint() {
        return this.curves.isEmpty() ? null : this.curves.get(0).getFirstPoint();
    }

    @Override
    public FloatPoint getLastPoint() {
        return this.curves.isEmpty() ? null : this.curves.get(this.curves.size() - 1).getLastPoint();
    }

    @Override
    public void emit(Sink sink) {
        for (CubicBezier curve : this.curves) {
            curve.emit(sink);
        }
    }
}
