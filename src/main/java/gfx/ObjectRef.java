package gfx;

/**
 * A named destination: the name a link or bookmark goes to, looked up in the document's
 * destination names (PdfPageWriter.register).
 */
public class ObjectRef {
    final float scale;
    final String name;

    public ObjectRef(float scale, String name) {
        this.scale = scale;
        this.name = name;
    }

    String destination() {
        return PdfPageWriter.name(this.name);
    }
}
