/*
 * Passes the target to the StreamWriter base and also keeps it in source.
 */
package app.sheet;

class StrokeAdapter extends StreamWriter {
    ReadSource source;

    StrokeAdapter(ReadSource target) {
        super(target);
        this.source = target;
    }
}
