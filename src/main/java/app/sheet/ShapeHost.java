package app.sheet;

/**
 * The owner of a ShapeFormat: it keeps which kind of fill is active (getCount; 3 a gradient, 4 a
 * picture or texture painter, 5 a pattern of two colours) and is told when the format switches
 * kind (setIndex).
 */
interface ShapeHost {
    int getCount();

    void setIndex(int kind);
}
