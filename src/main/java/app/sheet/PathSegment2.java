/*
 * Holds the geometry of one path segment as plain mutable fields: a start point, an end point and
 * two control points, each split into separate x and y doubles, plus an integer index and a label.
 * Each value is set and read on its own through package-private accessors, and nothing checks one
 * field against another or derives one from another.
 */
package app.sheet;

class PathSegment2
{
    private int index;
    private String label;
    private double startX;
    private double startY;
    private double endX;
    private double endY;
    /**
     * The two control points are stored apart from the endpoints, and every coordinate stays at
     * 0.0 until its setter is called.
     */
    private double controlX1;
    private double controlY1;
    private double controlX2;
    private double controlY2;
    
    int getIndex() {
        return this.index;
    }
    
    void setStartX(final double startX) {
        this.startX = startX;
    }
    
    void setIndex(final int index) {
        this.index = index;
    }
    
    void setLabel(final String label) {
        this.label = label;
    }
    
    double getStartX() {
        return this.startX;
    }
    
    void setStartY(final double startY) {
        this.startY = startY;
    }
    
    double getStartY() {
        return this.startY;
    }
    
    void setEndX(final double endX) {
        this.endX = endX;
    }
    
    double getEndX() {
        return this.endX;
    }
    
    void setEndY(final double endY) {
        this.endY = endY;
    }
    
    double getEndY() {
        return this.endY;
    }
    
    void setControlX1(final double controlX1) {
        this.controlX1 = controlX1;
    }
    
    double getControlX1() {
        return this.controlX1;
    }
    
    void setControlY1(final double controlY1) {
        this.controlY1 = controlY1;
    }
    
    double getControlY1() {
        return this.controlY1;
    }
    
    void setControlX2(final double controlX2) {
        this.controlX2 = controlX2;
    }
    
    double getControlX2() {
        return this.controlX2;
    }
    
    void setControlY2(final double controlY2) {
        this.controlY2 = controlY2;
    }
    
    double getControlY2() {
        return this.controlY2;
    }
}
