package gfx;

import app.sheet.ActionItem;

import java.util.HashMap;

/**
 * What a PDF says about itself: title, author, subject and keywords for its information
 * dictionary, the export options and format, and the custom document properties when
 * propertyFlags asks for them.
 */
public class DocumentMetadata {
    private String title;
    private String author;
    private String subject;
    private String keywords;
    private Object options;
    private int format;
    public int propertyFlags;
    public HashMap customProperties;
    private ActionItem actionTree;
    private Outline annotationSource;
    private Outline outline;

    public DocumentMetadata() {
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Object getOptions() {
        return this.options;
    }

    public void setOptions(Object options) {
        this.options = options;
    }

    /** The copies mode of the export: 2 writes one page per print page. */
    public int getFormat() {
        return this.format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    /** The bookmarks to write: the root's children are the top level (a root without title is left out). */
    public ActionItem getActionTree() {
        return this.actionTree;
    }

    public void setActionTree(ActionItem actionTree) {
        this.actionTree = actionTree;
    }

    /** Bookmark entries a caller supplies beyond the action tree; null when there are none. */
    public Outline getAnnotationSource() {
        return this.annotationSource;
    }

    public void setAnnotationSource(Outline annotationSource) {
        this.annotationSource = annotationSource;
    }

    public void setOutline(Outline outline) {
        this.outline = outline;
    }

    /** The outline bound to the page writer that carries the supplied entries into the document. */
    public Outline getPipeline() {
        return this.outline;
    }
}
