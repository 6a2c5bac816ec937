package app.sheet;

/**
 * The adjust values of a shape as its option table holds them (entries 327 to 336, the first to
 * the tenth adjust value, in 21600ths of the shape's box); the list ends at the first value the
 * table lacks.
 */
class ShapeAdjustments {
    static final int FIRST = 327;
    static final int LAST = 336;

    private final Shape owner;

    ShapeAdjustments(Shape owner) {
        this.owner = owner;
    }

    private PropertyTable table() {
        return this.owner == null ? null : this.owner.getProperties().getOptions();
    }

    int getCount() {
        PropertyTable table = table();
        if (table == null) {
            return 0;
        }
        int count = 0;
        while (FIRST + count <= LAST && table.getInt(FIRST + count, Integer.MIN_VALUE) != Integer.MIN_VALUE) {
            count++;
        }
        return count;
    }

    Adjustment get(int index) {
        PropertyTable table = table();
        return new Adjustment(table == null ? 0 : table.getInt(FIRST + index, 0));
    }

    /**
     * One adjust value.
     */
    static final class Adjustment {
        private final int value;

        Adjustment(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }

        /**
         * The value as a fraction of the box: 10800 gives 0.5.
         */
        double getRatio() {
            return value / 21600.0;
        }
    }
}
