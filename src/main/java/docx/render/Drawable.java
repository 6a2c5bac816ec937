package docx.render;

/** A resource that a content stream draws by name with "Do": an image or a form XObject. */
public interface Drawable {
    String getName();

    String getReference();
}
