package docx.render;

import java.util.ArrayList;

/**
 * The objects of one PDF file: hands out object numbers (from 1) and keeps the objects in the
 * order they were made, which is the order they are written.
 */
public class PdfDocument {
    private int lastNumber;
    private final ArrayList objects = new ArrayList();
    private final ArrayList resources = new ArrayList();

    public PdfDocument() {
    }

    public int allocateNumber() {
        return ++this.lastNumber;
    }

    public int getObjectCount() {
        return this.lastNumber;
    }

    public void add(PdfObject object) {
        this.objects.add(object);
    }

    /** The resource kinds in use, in the order they were first named. */
    public ArrayList resources() {
        return this.resources;
    }

    public ArrayList getObjects() {
        return this.objects;
    }
}
