/*
 * Builds a node tree under this model from text streams and writes it back out. addDocument,
 * addReader and addStream wrap their input in a TextBoxStream when the converter is a
 * TextBoxStyler and in a TextStream otherwise, then hand it to read. read keeps a current node
 * while walking stream events, appending elements, attributes and text and passing finished
 * elements to the converter. addFile and addEntry send the children through a TextWriter, and save
 * writes the root container as UTF-8 XML.
 */
package app.sheet;

import app.sheet.ReadSource;
import java.util.Iterator;

// Root node that reads text sources through a converter
public class ThemeModel extends Node {
    public RecordConverter converter;

    /**
     * Leaves the converter null, so read builds nodes with no conversion and the add methods pick
     * TextStream.
     */
    public ThemeModel() {
        super(null, 5);
    }

    public ThemeModel(RecordConverter styler) {
        super(null, 5);
        this.converter = styler;
    }

    /**
     * The element gets a tag and class but no parent, and is not appended to this model.
     */
    public ContainerNode createNode(String tag, String classAttr, String id) {
        ContainerNode dn = new ContainerNode(null);
        dn.tag = tag;
        dn.classAttr = classAttr;
        return dn;
    }

    /**
     * Returns the same container field as getCurrentDir; read sets it to null when append is
     * false.
     */
    public ContainerNode getRootDir() {
        return (ContainerNode) super.container;
    }

    public ContainerNode getCurrentDir() {
        return (ContainerNode) super.container;
    }

    public NamedReference createLabel(String name) {
        NamedReference ln = new NamedReference(null);
        ln.setName(name);
        return ln;
    }

    public void addDocument(String source, boolean append, boolean inline) throws Exception {
        TextStream source2;
        // TextBoxStream is chosen only for a TextBoxStyler converter; a null converter gets
        // TextStream. Parsed nodes attach to this model (read).
        if (this.converter instanceof TextBoxStyler) {
            source2 = new TextBoxStream(source, inline);
        } else {
            source2 = new TextStream(source, inline);
        }
        this.read(source2, append);
    }

    /**
     * Always replaces earlier nodes, since append is passed as false.
     */
    public void addReader(ReadSource reader) throws Exception {
        TextStream tr;
        if (this.converter instanceof TextBoxStyler) {
            tr = new TextBoxStream(reader);
        } else {
            tr = new TextStream(reader);
        }
        this.read(tr, false);
    }

    /**
     * Writes rather than reads: the children go through a TextWriter over the file in the default
     * encoding, and the finally block closes the writer even when visiting throws.
     */
    public void addFile(ReadSource file, boolean removeSpaces) throws Exception {
        TextWriter sw = new TextWriter(file, Encodings.defaultEncoding());
        try {
            sw.setRemoveSpaces(removeSpaces);
            sw.setOpen(true);
            visitChildren(sw);
            sw.flush();
        } finally {
            sw.close();
        }
    }

    /**
     * Unlike addDocument, the inline flag is set on the stream after it is built.
     */
    public void addStream(ReadSource source, boolean append, boolean inline) throws Exception {
        TextStream ab;
        if (this.converter instanceof TextBoxStyler) {
            ab = new TextBoxStream(source);
        } else {
            ab = new TextStream(source);
        }
        ab.inline = inline;
        this.read(ab, append);
    }

    /**
     * Marks the caller's writer open, writes the children, then flushes and closes it.
     */
    public void addEntry(TextWriter sw) throws Exception {
        sw.setOpen(true);
        visitChildren(sw);
        sw.flush();
        sw.close();
    }

    @Override
    public void accept(TextWriter visitor) throws Exception {
        visitChildren(visitor);
    }

    @Override
    public void visitChildren(TextWriter visitor) throws Exception {
        // Children are visited in iterator order, each child's accept deciding what it writes.
        Iterator it = iterator();
        while (it.hasNext()) {
            ((Node) it.next()).accept(visitor);
        }
    }

    /**
     * Builds the nodes the stream reads under this model: elements with their attributes, and
     * text. Without append the model's earlier nodes are dropped first. The converter, when set,
     * sees each element once its content is read.
     */
    void read(TextStream stream, boolean append) throws Exception {
        if (!append) {
            // Clearing firstChild, sentinel and container together drops the earlier tree.
            this.firstChild = null;
            this.sentinel = null;
            this.container = null;
        }
        // New elements and text are appended to current, which tracks the innermost open element.
        Node current = this;
        while (stream.read()) {
            switch (stream.getNodeType()) {
                case TextStream.ELEMENT: {
                    ContainerNode element = new ContainerNode(current);
                    element.setName(stream.getLocalName());
                    element.namespaceUri = stream.getNamespaceURI();
                    boolean empty = stream.isEmptyElement();
                    while (stream.nextAttribute()) {
                        NamedReference attribute = element.getChildren().add(stream.getLocalName(), stream.getValue());
                        attribute.namespaceUri = stream.getNamespaceURI();
                    }
                    stream.endAttributes();
                    current.appendChild(element);
                    // An empty element is converted at once and never becomes current, so later
                    // nodes go to its parent.
                    if (empty) {
                        this.convert(element);
                    } else {
                        current = element;
                    }
                    break;
                }
                case TextStream.TEXT: {
                    Node text = new Node(current, 3);
                    text.text = stream.getValue();
                    current.appendChild(text);
                    break;
                }
                case TextStream.END_ELEMENT:
                    // An end tag seen while current is the model is ignored, so current never
                    // climbs above the model and the model itself is never converted.
                    if (current != this) {
                        // Children are converted before their parent: for a with an empty child b,
                        // b is converted when read and a at its end tag.
                        this.convert(current);
                        current = current.getParent();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void convert(Node element) {
        // With no converter, parsing still builds the tree and this step does nothing.
        if (this.converter != null) {
            this.converter.convert(element);
        }
    }

    /**
     * Writes the document element as XML text (UTF-8), after an XML declaration (standalone when
     * asked), as a package part is saved.
     */
    public void save(ReadSource out, boolean standalone) throws Exception {
        // The declaration ends with CR LF, and standalone="yes" appears only when standalone is
        // true.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"" + (standalone ? " standalone=\"yes\"" : "") + "?>\r\n"
                + getRootDir().getOuterXml();
        // Encoded as UTF-8 to match the declared encoding, then written in a single call.
        byte[] bytes = xml.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
