/*
 * Holds a form control's relationship entry: its type, target, part name, raw content and the
 * ObjectRecord resolved from it.
 */
package app.sheet;

class ControlProperty extends ConfigEntry {
    String relationType = null;
    String target = null;
    String partName = null;
    boolean visible = true;
    byte[] content = null;
    ObjectRecord control = null;

    ControlProperty(boolean isNew) {
        super(isNew);
    }

    void copyFrom(Shape s, ControlProperty o, CopyContext ctx) {
        this.relationType = o.relationType;
        this.path = o.path;
        // When a shape is given, the copy's name gets an underscore and that shape's sheet index
        // appended, so copies on different sheets keep distinct names.
        this.name = null == s ? o.name : o.name + "_" + s.getSheetIndex();
        this.type = o.type;
        this.control = o.control;
    }

    boolean isControlProp() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/ctrlProp".equals(this.relationType);
    }

    ObjectRecord resolveControl(Shape s, Workbook book) throws Exception {
        (new PartParser()).parse(this, s, book);
        return this.control;
    }
}
