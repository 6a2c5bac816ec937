/*
 * Rewrites a diagram data part. convertBytes parses the bytes into a model, and fixNamespaces
 * makes sure the root declares the r namespace and walks each point list before the model is saved
 * back to bytes. Each point whose modelId matches a diagram shape is rebuilt, or else the node its
 * presAssocID names: its text body is regenerated from the shape and a fresh extension is appended
 * to its extension list. Matching shapes sit in pointListCache and are removed when used, so each
 * shape serves at most one point per list. dataModel must be loaded before any point is processed.
 */
package app.sheet;

import java.util.ArrayList;
import app.sheet.ByteBufferStream;
import app.text.FontList;
import app.sheet.StringCodec;

class DiagramDataConverter {
    /**
     * The position of a name in this list decides how a node is handled: 0 marks a point list, 3 a
     * text body, 4 an extension list and 5 a presentation set.
     */
    private static final FontList attrNames = new FontList("ptLst", "bg", "whole", "t", "extLst", "prSet");
    private Diagram fillSource = null;
    BuildContext ownerContext = null;
    private ThemeModel dataModel = null;
    private RelationshipTable ptNames = null;
    private BuildContext pointList = null;
    private ArrayList pointListCache = null;
    private RecordConverter drawingBuilder = new TextFlagResolver();

    DiagramDataConverter(Diagram shapeGroup, BuildContext buildContext, BuildContext exportContext) {
        this.fillSource = shapeGroup;
        this.ownerContext = buildContext;
        this.pointList = exportContext;
    }

    /**
     * Reuses an existing node after emptying it, or creates one named prefix:name under the given
     * parent; the caller still has to append it.
     */
    private ContainerNode getOrCreateElement(ContainerNode containerNode, ContainerNode containerNode2, String str, String str2) {
        if (containerNode != null) {
            containerNode.clearChildren();
            return containerNode;
        }
        ContainerNode containerNode3 = new ContainerNode(containerNode2);
        containerNode3.setName(str + ":" + str2);
        return containerNode3;
    }

    /**
     * Writes the shape's text body into memory as a dgm:t element using the a prefix, rewinds, and
     * parses the result back into a node for the model.
     */
    private ContainerNode buildTextElement(ShapeEntry shapeEntry) throws Exception {
        ByteBufferStream byteBufferStream = new ByteBufferStream();
        try {
            TextWriter textWriter = new TextWriter(byteBufferStream, Encodings.defaultEncoding());
            new TextBodyWriter(textWriter, shapeEntry.shape, "a", this.pointList).write("dgm:t");
            textWriter.endDocument();
            byteBufferStream.seek(0L, 0);
            return (ContainerNode) new TextStream(byteBufferStream).readNode(this.drawingBuilder, false);
        } finally {
            byteBufferStream.close();
        }
    }

    /**
     * Returns the first entry with a matching modelId and removes it, so a later point with the
     * same id finds nothing. A null id matches nothing.
     */
    private ShapeEntry findAndRemove(ArrayList arrayList, String str) {
        if (str == null) {
            return null;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            ShapeEntry shapeEntry = (ShapeEntry) arrayList.get(i);
            if (StringCodec.areEqual(shapeEntry.modelId, str)) {
                arrayList.remove(i);
                return shapeEntry;
            }
        }
        return null;
    }

    /**
     * Adds the r namespace only when it is absent, so it is never declared twice.
     */
    private void fixNamespaces(ContainerNode containerNode) throws Exception {
        if (containerNode.getChildren().getByName("xmlns:r") == null) {
            containerNode.getChildren().add("xmlns:r", this.ownerContext.namespaces.getContentType());
        }
        for (Node child = containerNode.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (attrNames.indexOf(child.localName) == 0) {
                collectPoints((ContainerNode) child);
            }
        }
    }

    /**
     * Builds the extension element as text, parses it back into a node and appends it to the given
     * list node.
     */
    private void addExtension(Node node, ShapeEntry shapeEntry) throws Exception {
        ExtensionWriter extensionWriter = new DiagramExtensionWriter(shapeEntry);
        ByteBufferStream byteBufferStream = new ByteBufferStream();
        try {
            TextWriter textWriter = new TextWriter(byteBufferStream, Encodings.defaultEncoding());
            textWriter.startElement("a:ext");
            textWriter.writeAttribute("uri", "{E40237B7-FDA0-4F09-8148-C483321AD2D9}");
            extensionWriter.writeTo(textWriter, "http://schemas.microsoft.com/office/drawing/2010/diagram");
            textWriter.endElement();
            textWriter.endDocument();
            byteBufferStream.seek(0L, 0);
            node.appendChild(new TextStream(byteBufferStream).readNode(this.drawingBuilder, false));
        } finally {
            byteBufferStream.close();
        }
    }

    /**
     * Takes a fresh snapshot of the non-null shapes for each point list, so every list can match
     * every shape once.
     */
    private void collectPoints(ContainerNode containerNode) throws Exception {
        this.pointListCache = new ArrayList();
        int i = 0;
        while (true) {
            ShapeEntry[] entries = this.fillSource.shapes;
            if (i >= entries.length) {
                break;
            }
            if (entries[i] != null) {
                this.pointListCache.add(entries[i]);
            }
            i++;
        }
        for (Node child = containerNode.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ("pt".equals(child.localName)) {
                processPoint((ContainerNode) child);
            }
        }
    }

    private void processPoint(ContainerNode containerNode) throws Exception {
        Node modelId = containerNode.getChildren().getByName("modelId");
        // Points with no modelId, or with no unused matching shape, are left untouched.
        ShapeEntry findAndRemove = findAndRemove(this.pointListCache, modelId == null ? null : modelId.value);
        if (findAndRemove != null) {
            Node presentationSet = NodeLookup.findChild(containerNode, "prSet");
            String childValue = presentationSet != null ? ((ContainerNode) presentationSet).getChildValue("presAssocID") : null;
            if (childValue != null) {
                // From here on, the associated node, looked up in the whole model, is rebuilt
                // instead of the point itself.
                containerNode = NodeLookup.findById(this.dataModel.getRootDir(), childValue);
            }
            ArrayList arrayList = new ArrayList();
            ContainerNode extensionList = null;
            // Keep every child except the text body and the extension list, which are rebuilt below.
            for (Node child = containerNode.getFirstChild(); child != null; child = child.getNextSibling()) {
                int kind = attrNames.indexOf(child.localName);
                if (kind == 3) {
                    ContainerNode textNode = (ContainerNode) child;
                } else if (kind == 4) {
                    extensionList = (ContainerNode) child;
                } else {
                    arrayList.add(child);
                    if (kind == 5) {
                        presentationSet = child;
                    }
                }
            }
            // The kept children go back in their original order, followed by the text body and
            // finally the extension list.
            containerNode.clearChildren();
            for (int i = 0; i < arrayList.size(); i++) {
                containerNode.appendChild((Node) arrayList.get(i));
            }
            Shape shape = findAndRemove.shape;
            if (!ExtensionWriter.isTextHidden(shape) && shape.textBody != null) {
                containerNode.appendChild(buildTextElement(findAndRemove));
                // When the shape text is non-empty, the placeholder marker is removed from the
                // last presentation set seen.
                if (presentationSet != null && !StringCodec.isNullOrEmpty(shape.getText())) {
                    presentationSet.getChildren().remove(null, "phldr");
                }
            }
            // An existing extension list is reused with its former children removed, and it is
            // appended after the text body.
            ContainerNode extList = getOrCreateElement(extensionList, containerNode, "dgm", "extLst");
            addExtension(extList, findAndRemove);
            containerNode.appendChild(extList);
        }
    }

    /**
     * The input buffer is closed even when parsing or rewriting throws.
     */
    byte[] convertBytes(byte[] bArr) throws Exception {
        ByteBufferStream byteBufferStream = new ByteBufferStream(bArr);
        try {
            this.dataModel = ThemeReader.read(byteBufferStream, null, true);
            fixNamespaces(this.dataModel.getRootDir());
            ByteBufferStream byteBufferStream2 = new ByteBufferStream();
            this.dataModel.save(byteBufferStream2, true);
            byteBufferStream2.flush();
            return byteBufferStream2.toArray();
        } finally {
            byteBufferStream.close();
        }
    }
}
