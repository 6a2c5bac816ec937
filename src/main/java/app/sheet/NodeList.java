package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The attributes of an element (NamedReference nodes), found by position or by name.
 */
public class NodeList implements Iterable {
    private Node owner;
    private ArrayList items;

    public NodeList(Node owner, int capacity) {
        this.owner = owner;
        this.items = new ArrayList(capacity);
    }

    public int getCount() {
        return this.items.size();
    }

    public Node getItem(int index) {
        return (Node) this.items.get(index);
    }

    /** Adds an attribute of that qualified name and value. */
    public NamedReference add(String name, String value) {
        NamedReference attribute = new NamedReference(this.owner);
        attribute.setName(name);
        attribute.third = value;
        attribute.value = value;
        this.items.add(attribute);
        return attribute;
    }

    /** The attribute with that qualified or local name, or null. */
    public NamedReference getByName(String name) {
        for (int i = 0; i < this.items.size(); i++) {
            Node node = (Node) this.items.get(i);
            if (name.equals(node.name) || name.equals(node.localName)) {
                return (NamedReference) node;
            }
        }
        return null;
    }

    /** The attribute of that local name in that namespace (any namespace when null), or null. */
    public Node getByNameNs(String name, String namespaceUri) {
        for (int i = 0; i < this.items.size(); i++) {
            Node node = (Node) this.items.get(i);
            if (name.equals(node.localName)
                    && (namespaceUri == null || namespaceUri.equals(node.namespaceUri))) {
                return node;
            }
        }
        return null;
    }

    /** Removes the attribute of that local name (in that namespace, any when null), if present. */
    public void remove(String namespaceUri, String name) {
        Node node = getByNameNs(name, namespaceUri);
        if (node != null) {
            this.items.remove(node);
        }
    }

    @Override
    public Iterator iterator() {
        return this.items.iterator();
    }
}
