/*
 * Checks the XML signatures stored in a compound document. The constructor keeps the document and
 * at once runs loadSignatures, which reads each entry under _xmlsignatures as text, verifies it,
 * reads its signer details, and adds one SignatureEntry per signature to the result.
 * verifyReferences loads each referenced part through loadEntryBytes and compares its digest with
 * the stored DigestValue. The document is dropped once loading ends.
 */
package app.sheet;
import app.buffer.BufferView;

import java.util.ArrayList;

class SignatureVerifier extends Exporter {

    private CompoundFile document;

    public SignatureVerifier(CompoundFile document) throws Exception {
        this.document = document;
        this.loadSignatures();
    }

    // Reads the embedded signature text from the given stream.
    private String readSignatureText(ReadSource source) throws Exception {
        GbkCharReader readerBase = new GbkCharReader(source);
        return readerBase.readToEnd();
    }

    // Returns true when the document contains signature streams or an XML signature catalog.
    static boolean hasSignatures(CompoundFile workbook) {
        ConfigTree root = workbook.getRoot();
        if (root.hasEntry("_signatures")) {
            return true;
        }
        ConfigTree catalog = root.getChild("_xmlsignatures");
        return catalog != null && catalog.size() > 0;
    }

    // Reads the binary content of the entry identified by the given workbook path.
    private byte[] loadEntryBytes(String uri) throws Exception {
        // Everything from the first ? onward is dropped, so the URI must contain ?, or indexOf
        // returns -1 and substring throws. Empty segments are skipped, so /a/b.bin?x yields the
        // names a and b.bin.
        String path = uri.substring(0, uri.indexOf("?"));
        String[] parts = StringCodec.split(path, '/');
        ArrayList names = new ArrayList();
        for (String part : parts) {
            if (part.length() != 0) {
                String name = ZipEntries.normalizeName(ZipEntries.decodeName(part));
                BlobBuffer.add(names, name);
            }
        }

        ConfigTree node = this.document.getRoot();
        int last = names.size() - 1;
        // Every name but the last is walked as a folder, and the last is opened as an entry in the
        // folder reached.
        for (int k = 0; k < last; k++) {
            String folder = (String) names.get(k);
            node = node.getChild(folder);
        }

        String s = (String) names.get(names.size() - 1);
        ByteBufferStream stream = node.getCachedEntry(s);
        // Rewinding makes the read start at the beginning, whatever position the cached stream was
        // left at.
        stream.seek(0L);
        byte[] content;
        // Packed entries are read through a view that is closed in finally even if the read fails;
        // lengths are cast to int, so a part must fit in one array.
        if (ZipEntries.isPacked(s)) {
            BufferView view = ZipEntries.unpack(stream);
            try {
                content = new byte[(int) view.length()];
                view.read(content, 0, content.length);
            } finally {
                view.close();
            }
        } else {
            content = new byte[(int) stream.length()];
            stream.read(content, 0, content.length);
        }

        return content;
    }

    // Verifies all Reference digests contained in the supplied SignedInfo reference node.
    @Override
    protected boolean verifyReferences(DsigNode signedInfo) throws Exception {
        // Returns false on the first digest mismatch or on any exception while loading or hashing
        // a part; skipped references count as passing, so an empty list gives true.
        for (DsigNode reference : signedInfo.getReferences()) {
            String uri = reference.getAttribute("URI");
            if (uri == null || uri.indexOf("?") < 0) {
                // Not a reference to a stored part of the document.
                continue;
            }
            try {
                byte[] content = this.loadEntryBytes(uri);
                byte[] digest = XmlKeyInfo.computeDigest(content, this.getDigestAlgorithm(reference));
                // The MIME decoder ignores line breaks and other characters outside the base64
                // alphabet inside DigestValue.
                byte[] expected = java.util.Base64.getMimeDecoder().decode(reference.getChild("DigestValue").getText());
                if (!this.digestsMatch(digest, expected)) {
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }

        }

        return true;
    }

    // Reads every XML signature of the document and records the outcome of each one.
    protected boolean loadSignatures() throws Exception {
        boolean result = true;

        ConfigTree sigTree = this.document.getRoot().getChild("_xmlsignatures");
        if (sigTree != null) {
            for (String name : (Iterable<String>) sigTree.getEntryNames()) {
                ByteBufferStream stream = sigTree.getCachedEntry(name);
                String sigXml = this.readSignatureText(stream);

                if (sigXml != null) {
                    // One-element arrays act as out parameters for the key info, the creator and
                    // the date.
                    XmlKeyInfo[] xmlKeyInfoArray = new XmlKeyInfo[1];
                    xmlKeyInfoArray[0] = null;
                    boolean validO = this.verifySignature(sigXml, xmlKeyInfoArray);

                    XmlKeyInfo key = xmlKeyInfoArray[0];
                    boolean ok = result && validO;
                    String[] createdByArray = new String[1];
                    createdByArray[0] = null;
                    DateValue[] dateValueArray = new DateValue[1];
                    dateValueArray[0] = null;
                    boolean validD = this.readSignatureInfo(sigXml, createdByArray, dateValueArray);

                    String createdBy = createdByArray[0];
                    DateValue signatureDate = dateValueArray[0];
                    ok = ok && validD;
                    SignatureEntry entry = new SignatureEntry(
                        key == null ? null : key.getSigner(),
                        createdBy,
                        signatureDate,
                        ok);

                    BlobBuffer.add(getResult().entries, entry);
                }
            }
        }
        // With document cleared, loadEntryBytes works only while loadSignatures is still running.
        this.document = null;
        return result;
    }

}
