package app.sheet;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A node of the engine's small XML tree: the document (ThemeModel, kind 5), elements
 * (ContainerNode, kind 1) and attributes (NamedReference, kind 2). Child nodes form a chain from
 * firstChild through next up to sentinel, the last child. An attribute keeps its prefix, local
 * name and value in first, second and third.
 */
public class Node implements Iterable {
    Node parent;
    int kind;
    String name;
    String localName;
    String namespaceUri;
    String value;
    String text;
    String first;
    String second;
    String third;
    String tag;
    String classAttr;
    // The document element of a document node.
    Node container;
    Node firstChild;
    Node sentinel;
    Node next;

    public Node(Node parent, int kind) {
        this.parent = parent;
        this.kind = kind;
    }

    public String getName() {
        return this.name;
    }

    /** Sets the qualified name; "p:name" keeps p as the prefix and name as the local name. */
    public void setName(String name) {
        this.name = name;
        int colon = name == null ? -1 : name.indexOf(':');
        this.first = colon < 0 ? null : name.substring(0, colon);
        this.second = colon < 0 ? name : name.substring(colon + 1);
        this.localName = this.second;
    }

    public String getLocalName() throws Exception {
        if (this.localName != null) {
            return this.localName;
        }
        if (this.name == null) {
            return null;
        }
        int colon = this.name.indexOf(':');
        return colon < 0 ? this.name : this.name.substring(colon + 1);
    }

    public String getValue() {
        return this.value;
    }

    public Node getFirstChild() {
        return this.firstChild;
    }

    /** The next node of the parent's chain; null after the parent's last child. */
    public Node getNextSibling() {
        if (this.parent == null || this == this.parent.sentinel) {
            return null;
        }
        return this.next;
    }

    public Node getParent() {
        return this.parent;
    }

    /** Adds child at the end of the chain; the first element a document gets is its root. */
    public Node appendChild(Node child) {
        child.parent = this;
        child.next = null;
        if (this.firstChild == null) {
            this.firstChild = child;
        } else {
            this.sentinel.next = child;
        }
        this.sentinel = child;
        if (this.kind == 5 && this.container == null && child.kind == 1) {
            this.container = child;
        }
        return child;
    }

    /** The attributes of the node; only elements have any. */
    public NodeList getChildren() {
        return null;
    }

    /** The document element of a document; an element is its own root. */
    public Node getRoot() {
        return this.kind == 5 ? this.container : this;
    }

    /** The attribute of that local name (and namespace, when one is given), or null. */
    public Node getChild(String name, String namespaceUri) {
        NodeList attributes = this.getChildren();
        return attributes == null ? null : attributes.getByNameNs(name, namespaceUri);
    }

    /** A node's own text, else the text of its child nodes one after another. */
    public String getText() {
        if (this.text != null) {
            return this.text;
        }
        if (this.firstChild == null) {
            return this.value;
        }
        StringBuilder sb = new StringBuilder();
        for (Node child = this.firstChild; child != null; child = child.getNextSibling()) {
            String part = child.getText();
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public String getDisplayText() {
        return this.getText();
    }

    public String getReference() {
        return this.getText();
    }

    /** Writes the node: a text node its text, other nodes their children. */
    public void write(TextWriter writer) throws Exception {
        if (this.firstChild == null && this.text != null) {
            writer.writeText(this.text);
        } else {
            this.serializeChildren(writer);
        }
    }

    public void serialize(TextWriter writer) throws Exception {
        this.write(writer);
    }

    public void serializeChildren(TextWriter writer) throws Exception {
        for (Node child = this.firstChild; child != null; child = child.getNextSibling()) {
            child.serialize(writer);
        }
    }

    public void accept(TextWriter visitor) throws Exception {
        this.serialize(visitor);
    }

    public void visitChildren(TextWriter visitor) throws Exception {
        for (Node child = this.firstChild; child != null; child = child.getNextSibling()) {
            child.accept(visitor);
        }
    }

    /** The node written out as XML text. */
    public String toXml() {
        try {
            ByteBufferStream out = new ByteBufferStream();
            TextWriter writer = new TextWriter(out, Encodings.defaultEncoding());
            writer.setOpen(true);
            this.serialize(writer);
            writer.flush();
            return Encodings.defaultEncoding().decode(out.toByteArray());
        } catch (Exception e) {
            return "";
        }
    }

    /** The child nodes in order. */
    @Override
    public Iterator iterator() {
        return new Iterator() {
            private Node current = Node.this.firstChild;

            @Override
            public boolean hasNext() {
                return this.current != null;
            }

            @Override
            public Object next() {
                if (this.current == null) {
                    throw new NoSuchElementException();
                }
                Node node = this.current;
                this.current = node.getNextSibling();
                return node;
            }
        };
    }

    /** The child nodes in order (as iterator gives them). */
    public Iterable getChildNodes() {
        return this;
    }

    /**
     * The node as XML text: an element its start tag with its attributes, then its child nodes and
     * its end tag, or "/>" when it has no child nodes; a text node its escaped text; any other
     * node as toXml writes it.
     */
    public String getOuterXml() {
        if (this.kind == 3) {
            return TextWriter.escapeText(this.getText(), false);
        }
        if (this.kind != 1) {
            return this.toXml();
        }
        StringBuilder sb = new StringBuilder("<").append(this.name);
        for (Object a : this.getAttributes()) {
            Node attribute = (Node) a;
            String value = attribute.third == null ? "" : attribute.third;
            sb.append(' ').append(attribute.name).append("=\"").append(TextWriter.escapeText(value, true)).append('"');
        }
        if (this.firstChild == null) {
            return sb.append("/>").toString();
        }
        sb.append('>');
        for (Node child = this.firstChild; child != null; child = child.getNextSibling()) {
            sb.append(child.getOuterXml());
        }
        return sb.append("</").append(this.name).append('>').toString();
    }

    /** The attributes of an element (getChildren); other nodes have none. */
    public Iterable getAttributes() {
        NodeList attributes = this.getChildren();
        return attributes != null ? attributes : java.util.Collections.emptyList();
    }
}
