package app.sheet;

/**
 * The form controls of a sheet, each with the formula tokens of its linked cell and of its
 * source range; a formula rewrite (Workbook's traverse) hands them to the sink.
 */
class ControlList extends ListBase {

    ControlList() {
    }

    int add(Control control) {
        BlobBuffer.add(this.items, control);
        return this.items.size() - 1;
    }

    @Override
    public Control get(int index) {
        return (Control) this.items.get(index);
    }

    void writeTo(ByteSink sink) {
        for (int i = 0; i < this.getCount(); i++) {
            Control control = this.get(i);
            if (control.linkedCell != null && sink.write(control, control.linkedCell, 0, -1)) {
                control.linkedCell = sink.getBytes();
            }
            if (sink.isDone()) {
                return;
            }
            if (control.sourceRange != null && sink.write(control, control.sourceRange, 0, -1)) {
                control.sourceRange = sink.getBytes();
            }
            if (sink.isDone()) {
                return;
            }
        }
    }

    static class Control {
        byte[] linkedCell;
        byte[] sourceRange;
    }
}
