/*
 * Holds an original byte array and a serialized one; serialize parses the serialized bytes into a
 * tree, sets the text of the root's itemID child to the stored id wrapped in braces, and replaces
 * serialized with the rewritten bytes.
 */
package app.sheet;

public class PayloadHolder {
    private boolean dirty;
    private String itemIdText;
    byte[] original;
    byte[] serialized;

    PayloadHolder() {
    }

    PayloadHolder(byte[] bArr, byte[] bArr2) {
        this.original = bArr;
        this.serialized = bArr2;
    }

    void serialize() throws Exception {
        // Does nothing unless serialized bytes exist and the dirty flag is set.
        if (this.serialized == null || !this.dirty) {
            return;
        }
        ByteBufferStream input = new ByteBufferStream(this.serialized);
        try {
            ThemeModel model = new ThemeModel();
            model.addReader(input);
            Node nodeGetChild = model.getCurrentDir().getRoot().getChild("itemID", null);
            if (nodeGetChild != null) {
                nodeGetChild.text = "{" + this.itemIdText + "}";
            }
            ByteBufferStream output = new ByteBufferStream();
            model.addFile(output, true);
            this.serialized = output.toByteArray();
            output.close();
        } finally {
            input.close();
        }
    }

    public byte[] getOriginal() {
        return this.original;
    }
}
