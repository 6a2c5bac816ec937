/*
 * Shape that is built over an element list, starts out visible and owns a line document for its
 * text; layoutChild only copies from another shape.
 */
package app.sheet;

public class ContainerShape
extends Shape {
    boolean visible;

    ContainerShape(ElementList collection) {
        super(collection, 7, collection);
        this.visible = true;
        this.textBody = new LineDocument(collection.getDocuments(), this);
    }

    void layoutChild(ContainerShape shape, CopyContext context) throws Exception {
        super.copyFrom(shape, context);
    }
}
