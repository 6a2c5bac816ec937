package docx.render;

/** Where the operators of a content stream are written. */
public interface ContentOutput {
    void write(String text) throws Exception;
}
