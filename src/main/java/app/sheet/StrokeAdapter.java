package app.sheet;

import app.sheet.StreamTarget;

class StrokeAdapter extends StreamWriter {
    StreamTarget source;

    StrokeAdapter(StreamTarget target) {
        super(target);
        // Keeps the same target that was handed to the superclass.
        this.source = target;
    }
}
