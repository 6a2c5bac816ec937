/*
 * A kind-15 Shape over an element list, with a LineDocument text body built from the list's
 * documents.
 */
package app.sheet;

public class ShapeGroup2 extends Shape {
    ShapeGroup2(ElementList elementList) {
        super(elementList, 15, elementList);
        this.textBody = new LineDocument(elementList.getDocuments(), this);
    }
}
