package app.sheet;

class ValueToken extends DataRecord4 {
    int value;

    @Override
    void copyFrom(DataRecord4 other) {
        super.copyFrom(other);
        // The cast requires other to be a ValueToken; any other type throws ClassCastException.
        this.value = ((ValueToken) other).value;
    }

    @Override
    boolean isEmpty() {
        // Never empty, even when value is 0.
        return false;
    }

    int getValue() {
        return this.value;
    }

    /** The same value, under the name Shape.getTextCode reads it by (the text-warp preset code). */
    int getCode() {
        return this.value;
    }

    /** The preset's adjust values (a text warp's slant ratio first). */
    LiteralList getAdjustments() {
        return this.ensureChildren();
    }
}
