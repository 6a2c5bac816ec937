/*
 * Models an ink shape of kind 34 with shape type 201 that carries raw data, a relationship type
 * and a content type. It links to a workbook part through a 1-based index stored under property
 * key 16644, slot 0; a value of 0 or less means no part. copyFrom remaps that index to the target
 * workbook's part registry, and createSibling builds a PageAttribute that shares the same index.
 */
package app.sheet;

public class CustomXmlPart extends Shape {
    String relationshipType;
    byte[] data;
    String contentType;

    CustomXmlPart(ElementList elms) {
        super(elms, 34, elms);
        this.relationshipType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml";
        this.contentType = "application/inkml+xml";
        this.setShapeType(201);
    }

    void initializeFormat(int index) {
        this.getProperties().getPropertyTable().setValue(16644, 0, Integer.valueOf(index));
    }

    int getCustomIndex() {
        return this.getProperties().getPropertyTable().getInt(16644, 0);
    }

    void copyFrom(CustomXmlPart src, CopyContext context) throws Exception {
        super.copyFrom(src, context);
        // The data array reference is shared with the source, not cloned.
        this.data = src.data;
        this.relationshipType = src.relationshipType;
        this.contentType = src.contentType;
        if (!context.isDetached() && !context.isPartial()) {
            // The index is remapped only for a copy that is neither detached nor partial. The
            // source's part name is looked up in the target registry, and the found position plus
            // 1 is stored. For example, source index 3 reads part list entry 2; if it is found at
            // position 0, the stored index becomes 1.
            int index = src.getCustomIndex() - 1;
            if (index >= 0) {
                this.initializeFormat(this.getWorkbookSettings().getPartRegistry().findIndex(src.getWorkbookSettings().getPartRegistry().getPartList().get(index).getPartName(), null) + 1);
            }
        }

    }

    PageAttribute createSibling() {
        int index = this.getCustomIndex() - 1;
        // With no part index there is nothing to share, so null is returned.
        if (index >= 0) {
            PageAttribute copy = new PageAttribute(this.container);
            copy.initializeFormat(this.getCustomIndex());
            copy.parent = this.parent;
            copy.getProperties().setSource(this.getProperties().getFlags());
            return copy;
        } else {
            return null;
        }
    }

    /**
     * An ink part stands for itself: Shape.getUnderlyingShape resolves kind 34 through this, and
     * the base getTarget would come back to getUnderlyingShape.
     */
    Shape getTarget() {
        return this;
    }
}
