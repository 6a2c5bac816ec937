/*
 * A node of kind 7 holding a count, two flags, three dimensions and a name.
 */
package app.sheet;

class ParsedRecord extends BaseNode {

    int count;
    boolean enabled;
    boolean visible;
    int width;
    int height;
    int depth;
    String name;

    /**
     * Returns the record type.
     */
    @Override
    public int getKind() {
        return 7;
    }
}
