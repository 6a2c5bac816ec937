/*
 * Holds one fill setting, a type number plus an optional color, for an owning handle, with copy,
 * emptiness and equality checks.
 */
package app.sheet;

public class FillState {
    Handle owner;
    int fillType;
    ColorDefinition color;

    FillState(Handle owner) {
        this.owner = owner;
    }

    /**
     * Copies the color into a new ColorDefinition so the two states do not share it.
     */
    void copyFrom(FillState other) {
        if (other.color != null) {
            this.color = new ColorDefinition(true);
            this.color.copyFrom(other.color);
        } else {
            this.color = null;
        }

        this.fillType = other.fillType;
    }

    /**
     * Type 0 with no color counts as unset.
     */
    boolean hasValue() {
        return this.fillType != 0 || this.color != null;
    }

    /**
     * Two null colors count as equal; a single null does not.
     */
    boolean sameAs(FillState other) {
        if (this.color != null || other.color != null) {
            if (this.color == null) {
                return false;
            }

            if (other.color == null) {
                return false;
            }

            if (!this.color.sameAs(other.color)) {
                return false;
            }
        }

        return this.fillType == other.fillType;
    }
}
