/*
 * Evaluates a formula-defined shape geometry: guides, formula vertices (an operation code and
 * three operands), ranges, segments and path templates. A set either owns its arrays, through the
 * full constructor with sourceType 0, or borrows vertices and path templates from a base set that
 * setSource finds in ShapeFormulaRegistry, copying only the base guides. buildPaths is the entry
 * point. computeValues fills a table of slots for the given width and height, and each template
 * then turns into a ShapePath that reads those slots through readFloat, readFloatWithFlag or
 * readMinutes. Each slot carries a flag byte in which 0x10 marks it as resolved, and lower bits
 * are inherited from the slots a formula reads.
 */
package app.sheet;

import app.sheet.ShapePath;

class ShapeFormulaSet {
    private int sourceType;
    /**
     * Shared zero-length array that setSource puts into sets when a set stops using its own
     * arrays.
     */
    static PathSegment[] emptySegments = new PathSegment[0];
    PathSegment[] sets;
    private ScheduledRange[] ranges;
    private ShapeVertex[] ops;
    GeometryGuide[] shapes;
    LongPair[] sourceA;
    LongPair[] sourceB;
    private ShapePath[] paths;
    private ShapeFormulaSet base;
    /**
     * Names listed in the same order as the eleven predefined slots that computeValues fills: the
     * full circle, width, height, short side, long side, both centres, then left, top, right and
     * bottom.
     */
    static String[] keyNames = new String[]{"c", "w", "h", "ss", "ls", "hc", "vc", "l", "t", "r", "b"};

    public ShapeFormulaSet() {
        // -1 means no source has been chosen yet, so any nonzero setSource call goes on to look up
        // a base.
        this.sourceType = -1;
        this.base = null;
    }

    public ShapeFormulaSet(GeometryGuide[] guideArray, ShapeVertex[] vertexArray, ScheduledRange[] rangeArray, PathSegment[] segmentArray, ShapePath[] templateArray, LongPair adjValue, LongPair adjValue2) {
        this.base = null;
        this.shapes = guideArray;
        this.ranges = rangeArray;
        this.sets = segmentArray;
        this.ops = vertexArray;
        this.paths = templateArray;
        this.sourceType = 0;
        // The adjust arrays are created only when the first pair is non-null, and the second pair
        // is stored even if it is null.
        if (adjValue != null) {
            this.sourceA = new LongPair[1];
            this.sourceA[0] = adjValue;
            this.sourceB = new LongPair[1];
            this.sourceB[0] = adjValue2;
        }
    }

    static GeometryGuide[] copyShapes(GeometryGuide[] guideArray) {
        // Each guide is rebuilt with its copy constructor, so changes to a borrowed set's guides
        // do not reach the registered base.
        GeometryGuide[] copies = new GeometryGuide[guideArray.length];
        for (int i = 0; i < guideArray.length; ++i) {
            copies[i] = new GeometryGuide(guideArray[i]);
        }
        return copies;
    }

    // Values above the upper bound refer to a guide, values below the lower bound to a computed slot,
    // anything in between is a literal.
    private double fetchValue(double[] dArray, byte[] byArray, long l, byte[] byArray2) {
        // The flag output is cleared first, so literals and guide values report no flags.
        byArray2[0] = 0;
        if (l > 27273042316900L) {
            // An operand one above the upper bound refers to guide 0.
            return this.shapes[(int)(l - 27273042316900L - 1L)].value();
        }
        if (l < -27273042329600L) {
            // An operand one below the lower bound refers to slot 0, the next one down to slot 1,
            // and so on.
            int n = (int)(-27273042329600L - l - 1L);
            if ((byArray[n] & 0x10) == 16) {
                byArray2[0] = byArray[n];
                return dArray[n];
            }
            // NaN marks an operand whose slot is not resolved yet, which makes computeValues retry
            // that formula on a later pass.
            return Double.NaN;
        }
        return l;
    }

    float readFloat(double[] dArray, byte[] byArray, long l) {
        return this.readFloatWithFlag(dArray, byArray, l, new byte[]{0});
    }

    float readFloatWithFlag(double[] dArray, byte[] byArray, long l, byte[] byArray2) {
        byArray2[0] = 0;
        // Unlike fetchValue, this checks slots before guides and returns the slot value without
        // testing the resolved bit.
        if (l < -27273042329600L) {
            int n = (int)(-27273042329600L - l - 1L);
            byArray2[0] = byArray[n];
            return (float)dArray[n];
        }
        if (l <= 27273042316900L) {
            return l;
        }
        return (float) this.shapes[(int)(l - 27273042316900L - 1L)].value();
    }

    // Fills the eleven predefined slots from the size, then resolves the formula slots in repeated
    // passes until a pass resolves nothing more. Angles are in 60000ths of a degree.
    void computeValues(float f, float f2, byte[][] byArrayArray, double[][] dArrayArray) {
        ShapeVertex[] vertexArray;
        // A set using a base evaluates the base vertices, so the number of slots follows the base.
        if (this.sourceType != 0) {
            vertexArray = this.base.ops;
        } else {
            vertexArray = this.ops;
        }
        dArrayArray[0] = new double[vertexArray.length + 11];
        byArrayArray[0] = new byte[vertexArray.length + 11];
        // The left, top, right and bottom slots get edge bits 1, 4, 2 and 8, which spread to every
        // formula that reads them.
        byArrayArray[0][7] = 1;
        byArrayArray[0][8] = 4;
        byArrayArray[0][9] = 2;
        byArrayArray[0][10] = 8;
        for (int i = 0; i < 11; ++i) {
            byArrayArray[0][i] = (byte)(byArrayArray[0][i] | 0x10);
        }
        // 21600000 is 360 degrees in 60000ths.
        dArrayArray[0][0] = 21600000.0;
        dArrayArray[0][1] = f;
        dArrayArray[0][2] = f2;
        // For a width of 200 and a height of 100, the short side is 100 and the long side 200.
        dArrayArray[0][3] = f > f2 ? (double)f2 : (double)f;
        dArrayArray[0][4] = f > f2 ? (double)f : (double)f2;
        dArrayArray[0][5] = f / 2.0f;
        dArrayArray[0][6] = f2 / 2.0f;
        dArrayArray[0][7] = 0.0;
        dArrayArray[0][8] = 0.0;
        dArrayArray[0][9] = f;
        dArrayArray[0][10] = f2;
        // n starts at 10 only so the loop is entered, and n2 holds the lowest unresolved slot to
        // start the next pass from.
        int n = 10;
        int n2 = 0;
        // When a pass finds nothing unresolved, n4 stays at the array length and ends the loop; a
        // pass that resolves nothing ends it too.
        while (n > 0 && n2 < dArrayArray[0].length) {
            int n4 = dArrayArray[0].length;
            // The eleven predefined slots are never rescanned.
            int n3 = Math.max(n2, 11);
            n = 0;
            while (n3 < dArrayArray[0].length) {
                if ((byArrayArray[0][n3] & 0x10) == 16) {
                    ++n3;
                    continue;
                }
                ShapeVertex vertex = vertexArray[n3 - 11];
                byte[] byArray = new byte[]{0};
                double d4 = this.fetchValue(dArrayArray[0], byArrayArray[0], vertex.operand1, byArray);
                byte by2 = byArray[0];
                byArray = new byte[]{0};
                double d5 = this.fetchValue(dArrayArray[0], byArrayArray[0], vertex.operand2, byArray);
                byte by3 = byArray[0];
                byArray = new byte[]{0};
                double d6 = this.fetchValue(dArrayArray[0], byArrayArray[0], vertex.operand3, byArray);
                byte by4 = byArray[0];
                // An operand that is still unresolved leaves this slot for a later pass, and n4
                // tracks the lowest such slot.
                if (!Double.isNaN(d4) && !Double.isNaN(d5) && !Double.isNaN(d6)) {
                    switch (vertex.operation) {
                        case 0: {
                            // For example, 200 × 50000 / 100000 gives 100.
                            dArrayArray[0][n3] = d4 * d5 / d6;
                            break;
                        }
                        case 1: {
                            dArrayArray[0][n3] = d4 + d5 - d6;
                            break;
                        }
                        case 2: {
                            dArrayArray[0][n3] = (d4 + d5) / d6;
                            break;
                        }
                        case 3: {
                            // Picks the second operand when the first is positive, otherwise the
                            // third.
                            dArrayArray[0][n3] = d4 > 0.0 ? d5 : d6;
                            break;
                        }
                        case 4: {
                            dArrayArray[0][n3] = Math.abs(d4);
                            break;
                        }
                        case 5: {
                            // The angle of (d4, d5) in 60000ths of a degree: (1, 1) gives 2700000,
                            // that is, 45 degrees.
                            dArrayArray[0][n3] = Math.atan2(d5, d4) / 2.9088820866572157E-7;
                            break;
                        }
                        case 6: {
                            // Scales d4 by the x component of the unit direction (d5, d6).
                            dArrayArray[0][n3] = Math.cos(Math.atan2(d6, d5)) * d4;
                            break;
                        }
                        case 7: {
                            dArrayArray[0][n3] = Math.cos(d5 * 2.9088820866572157E-7) * d4;
                            break;
                        }
                        case 8: {
                            dArrayArray[0][n3] = Math.max(d4, d5);
                            break;
                        }
                        case 9: {
                            dArrayArray[0][n3] = Math.min(d4, d5);
                            break;
                        }
                        case 10: {
                            dArrayArray[0][n3] = Math.sqrt(d4 * d4 + d5 * d5 + d6 * d6);
                            break;
                        }
                        case 11: {
                            // When d4 exceeds d5 the result is d4; otherwise it is the smaller of
                            // d5 and d6.
                            dArrayArray[0][n3] = d4 > d5 ? d4 : (d5 > d6 ? d6 : d5);
                            break;
                        }
                        case 12: {
                            dArrayArray[0][n3] = Math.sin(Math.atan2(d6, d5)) * d4;
                            break;
                        }
                        case 13: {
                            dArrayArray[0][n3] = d4 * Math.sin(d5 * 2.9088820866572157E-7);
                            break;
                        }
                        case 14: {
                            dArrayArray[0][n3] = Math.sqrt(d4);
                            break;
                        }
                        case 15: {
                            dArrayArray[0][n3] = d4 * Math.tan(d5 * 2.9088820866572157E-7);
                            break;
                        }
                        case 16: {
                            // Copies the first operand; an operation code outside 0 to 16 writes
                            // nothing, so the slot keeps 0.0 but is still marked resolved below.
                            dArrayArray[0][n3] = d4;
                        }
                    }
                    // The result takes the OR of its operands' flags plus the resolved bit, so a
                    // value derived from the right edge also carries bit 2.
                    byArrayArray[0][n3] = (byte)(by4 | (by2 | by3) | 0x10);
                    ++n;
                } else if (n3 < n4) {
                    n4 = n3;
                }
                ++n3;
            }
            // The next pass starts from the lowest slot that failed in this one.
            n2 = n4;
        }
    }

    void setSource(int n) {
        // Choosing the current source again, or 0, does nothing, so this method never switches a
        // set back to its own arrays.
        if (this.sourceType == n || n == 0) {
            return;
        }
        // Leaving its own source drops the owned arrays.
        if (this.sourceType == 0) {
            this.shapes = null;
            this.ranges = null;
            this.sets = emptySegments;
            this.ops = null;
            this.paths = null;
            this.sourceA = null;
            this.sourceB = null;
        }
        this.sourceType = n;
        this.base = ShapeFormulaRegistry.find(n);
        // With no registered set, base stays null and no guides are copied.
        if (this.base == null) {
            return;
        }
        this.shapes = ShapeFormulaSet.copyShapes(this.base.shapes);
    }

    ShapePath[] buildPaths(float f, float f2, float f3, float f4) {
        ShapePath[] templateArray;
        if (this.sourceType != 0) {
            templateArray = this.base.paths;
        } else {
            templateArray = this.paths;
        }
        // An empty template list gives null, not an empty array.
        if (templateArray.length == 0) {
            return null;
        }
        ShapePath[] pathArray = new ShapePath[templateArray.length];
        // The one-element arrays act as out-parameters that computeValues fills with the flag and
        // value tables.
        byte[][] byArrayArray = new byte[][]{null};
        double[][] dArrayArray = new double[][]{null};
        // Slots are computed from f3 and f4 as width and height, while f and f2 are only passed on
        // to each template.
        this.computeValues(f3, f4, byArrayArray, dArrayArray);
        byte[] byArray = byArrayArray[0];
        double[] dArray = dArrayArray[0];
        for (int i = 0; i < templateArray.length; ++i) {
            pathArray[i] = templateArray[i].toPath(this, dArray, byArray, f, f2, f3, f4, new boolean[]{false});
        }
        return pathArray;
    }

    float readMinutes(double[] dArray, byte[] byArray, long l) {
        // Converts 60000ths of a degree to degrees, so 5400000 gives 90.
        return this.readFloatWithFlag(dArray, byArray, l, new byte[]{0}) / 60000.0f;
    }
}
