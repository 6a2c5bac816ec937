/*
 * Holds one FloatPoint, null until setPoint is called, next to the flags inherited from
 * FlagHolder.
 */
package app.sheet;

import geom2.FloatPoint;

class AnchorPoint extends FlagHolder {
    public FloatPoint getPoint() {
        return this.point;
    }

    public void setPoint(FloatPoint point) {
        this.point = point;
    }

    public AnchorPoint() {
    }

    private FloatPoint point;
}
