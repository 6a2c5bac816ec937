package gfx;

import docx.render.PdfDocument;
import docx.render.PdfObject;
import docx.render.PdfWriter;

import java.util.ArrayList;

/**
 * The bookmarks of the PDF, in the order they are added: each has a title, a level (0 at the
 * top; an entry hangs under the last entry one level up) and where it goes (an ItemRef or an
 * ObjectRef). PdfPageWriter writes them as the catalog's /Outlines tree.
 */
public class Outline {
    private final ArrayList entries = new ArrayList();
    private PdfPageWriter context;

    public Outline() {
    }

    /** An outline bound to a page writer, holding a copy of the source's entries until flush. */
    public Outline(PdfPageWriter context, Outline source) {
        this.context = context;
        if (source != null)
            this.entries.addAll(source.entries);
    }

    public void add(String title, int level, Object target, int order) {
        this.entries.add(new Entry(title, level, target, order));
    }

    public int getCount() {
        return this.entries.size();
    }

    /** Adds the held entries to the bound page writer's bookmarks, in order, and empties the list. */
    public void flush() {
        if (this.context == null)
            return;
        for (Object o : this.entries) {
            Entry e = (Entry) o;
            this.context.getItems().add(e.title, e.level, e.target, e.order);
        }
        this.entries.clear();
    }

    /** Writes the items and the outline dictionary; returns the dictionary, or null when empty. */
    PdfObject write(PdfDocument document, PdfWriter writer, PdfPageWriter pages) throws Exception {
        if (this.entries.isEmpty())
            return null;
        Item root = new Item(document, null, null);
        ArrayList path = new ArrayList();
        path.add(root);
        for (Object o : this.entries) {
            Entry e = (Entry) o;
            int depth = Math.max(0, Math.min(e.level, path.size() - 1));
            Item parent = (Item) path.get(depth);
            String dest = e.target instanceof ItemRef ? ((ItemRef) e.target).destination(pages)
                    : e.target instanceof ObjectRef ? ((ObjectRef) e.target).destination() : null;
            Item item = new Item(document, e.title, dest);
            item.parent = parent;
            parent.children.add(item);
            while (path.size() > depth + 1)
                path.remove(path.size() - 1);
            path.add(item);
        }
        root.write(writer);
        return root;
    }

    private static final class Entry {
        final String title;
        final int level;
        final Object target;
        final int order;

        Entry(String title, int level, Object target, int order) {
            this.title = title;
            this.level = level;
            this.target = target;
            this.order = order;
        }
    }

    /** An outline item, or with no title the outline dictionary itself. */
    private static final class Item extends PdfObject {
        final String title;
        final String dest;
        Item parent;
        final ArrayList children = new ArrayList();

        Item(PdfDocument document, String title, String dest) {
            super(document);
            this.title = title;
            this.dest = dest;
        }

        int count() {
            int n = this.children.size();
            for (Object c : this.children)
                n += ((Item) c).count();
            return n;
        }

        @Override
        public void write(PdfWriter writer) throws Exception {
            writer.beginObject(this);
            writer.beginDictionary();
            if (this.parent == null) {
                writer.writeEntry("/Type", "/Outlines");
            } else {
                writer.writeEntry("/Title", PdfWriter.literal(PdfPageWriter.winAnsi(this.title)));
                writer.writeEntry("/Parent", this.parent.getReference());
                int at = this.parent.children.indexOf(this);
                if (at > 0)
                    writer.writeEntry("/Prev", ((Item) this.parent.children.get(at - 1)).getReference());
                if (at + 1 < this.parent.children.size())
                    writer.writeEntry("/Next", ((Item) this.parent.children.get(at + 1)).getReference());
                if (this.dest != null)
                    writer.writeEntry("/Dest", this.dest);
            }
            if (!this.children.isEmpty()) {
                writer.writeEntry("/First", ((Item) this.children.get(0)).getReference());
                writer.writeEntry("/Last", ((Item) this.children.get(this.children.size() - 1)).getReference());
                writer.writeEntry("/Count", Integer.toString(count()));
            }
            writer.endDictionary();
            writer.endObject();
            for (Object c : this.children)
                ((Item) c).write(writer);
        }
    }
}
