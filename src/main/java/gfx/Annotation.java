package gfx;

/**
 * A form field of the PDF: the annotation a named field shows, with the value it holds.
 */
public class Annotation {
    private final String name;
    private String value;

    public Annotation(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
