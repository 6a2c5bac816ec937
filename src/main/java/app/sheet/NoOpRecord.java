/*
 * Style record reporting kind 6, whose copyFrom copies nothing from other.
 */
package app.sheet;

public class NoOpRecord extends StyleBase {

    NoOpRecord() {
    }

    @Override
    int getKind() {
        return 6;
    }

    @Override
    void copyFrom(StyleBase other, CopyContext ctx) {
    }
}
