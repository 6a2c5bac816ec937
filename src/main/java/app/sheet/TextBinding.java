package app.sheet;

/**
 * The tie between a converted shape's text (or one run of it) and the data its source text is
 * linked to (LineDocument/Element getLinkData), with the workbook the link is resolved in and the
 * shape model the text went to. Text without link data has no binding.
 */
class TextBinding {
    final Object linkData;
    final Workbook workbook;
    final ShapeModel target;

    private TextBinding(Object linkData, Workbook workbook, ShapeModel target) {
        this.linkData = linkData;
        this.workbook = workbook;
        this.target = target;
    }

    static TextBinding create(Object linkData, Workbook workbook, ShapeModel target) {
        if (linkData == null) {
            return null;
        }
        return new TextBinding(linkData, workbook, target);
    }

    Object getLinkData() {
        return linkData;
    }

    Workbook getWorkbook() {
        return workbook;
    }

    ShapeModel getTarget() {
        return target;
    }
}
