/*
 * Builds an RSA-signed XML signature over a workbook byte stream and an embedded properties
 * object, then checks how SignatureVerifier judges it inside an in-memory compound file. sign
 * produces the XML with the standard Java XML signature API. Its dereferencer resolves a URI
 * starting with a slash to the raw workbook bytes. verify puts the same bytes under the Workbook
 * entry and the XML as entry 0 of an _xmlsignatures storage, then returns the single entry
 * produced. The test signs once and verifies three inputs: unchanged, one workbook byte altered,
 * and the signed comment text altered.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The XML signatures of an .xls file: a signature holds only while the parts it signs are unchanged. */
public class XmlSignatureTest {

    /**
     * Namespace of the SignatureTime and Value elements; it is also declared as the mdssi prefix
     * on the time element.
     */
    private static final String PKG = "http://schemas.openxmlformats.org/package/2006/digital-signature";
    /**
     * XML-DSig namespace, used for the SignatureProperties element and both SignatureProperty
     * wrappers.
     */
    private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
    /**
     * Reserved namespace in which namespace-declaration attributes have to be created when they
     * are set with setAttributeNS.
     */
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

    @Test
    public void signatureHoldsUntilTheSignedStreamChanges() throws Exception {
        byte[] workbook = "workbook stream".getBytes(StandardCharsets.US_ASCII);
        String xml = sign(workbook);
        SignatureEntry entry = verify(workbook, xml);
        // The untouched bytes and XML must verify, and the entry must expose the comment text and
        // sign time that were only ever placed inside the signed properties object.
        assertTrue(entry.valid);
        assertEquals("approved", entry.comments);
        // The expected time is given in epoch milliseconds, while the signature carries it as the
        // text of the Value element.
        assertEquals(DateValue.fromEpochMillis(1700000000000L), entry.signTime);

        // Cloning leaves the original array intact for the last check, which reuses it;
        // overwriting byte 0 turns 'w' into 'W', so the digest of the slash reference no longer
        // matches.
        byte[] changed = workbook.clone();
        changed[0] = 'W';
        assertFalse(verify(changed, xml).valid);
        // The signing properties are signed too.
        assertFalse(verify(workbook, xml.replace("approved", "rejected")).valid);
    }

    /**
     * Child storage "_xmlsignatures" holds the XML as entry "0" beside the Workbook stream; the
     * asserts require the verifier to detect signatures and to produce exactly one entry, which is
     * returned for inspection.
     */
    private static SignatureEntry verify(byte[] workbook, String xml) throws Exception {
        CompoundFile file = new CompoundFile(Dimension.DEFAULT);
        file.getStorage().putEntry("Workbook", new ByteBufferStream(workbook));
        ConfigTree signatures = new ConfigTree(Dimension.DEFAULT);
        signatures.putEntry("0", new ByteBufferStream(xml.getBytes(StandardCharsets.UTF_8)));
        file.getStorage().putChild("_xmlsignatures", signatures);
        assertTrue(SignatureVerifier.hasSignatures(file));
        SignatureVerifier verifier = new SignatureVerifier(file);
        assertEquals(1, verifier.entries.size());
        // The cast expects the single entry to be a SignatureEntry; any other type fails the test
        // with a ClassCastException.
        return (SignatureEntry) verifier.entries.get(0);
    }

    /**
     * Generates a fresh 2048-bit RSA key on each call, so a verifier can only check against the
     * public key embedded in KeyInfo. Then signs two SHA-256 references under inclusive
     * canonicalization and serializes the whole document to a string.
     */
    private static String sign(byte[] workbook) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().newDocument();
        Element properties = doc.createElementNS(DSIG, "SignatureProperties");
        Element time = doc.createElementNS(PKG, "mdssi:SignatureTime");
        Element value = doc.createElementNS(PKG, "mdssi:Value");
        value.setTextContent("2023-11-14T22:13:20Z");
        time.appendChild(value);
        Element comments = doc.createElementNS("http://schemas.microsoft.com/office/2006/digsig", "SignatureComments");
        comments.setTextContent("approved");
        // Namespaces declared as the serialized form declares them, so that the digest reads back the same.
        properties.setAttributeNS(XMLNS, "xmlns", DSIG);
        time.setAttributeNS(XMLNS, "xmlns:mdssi", PKG);
        comments.setAttributeNS(XMLNS, "xmlns", "http://schemas.microsoft.com/office/2006/digsig");
        // Each property gets its own SignatureProperty wrapper targeting #idPackageSignature, so
        // the object ends up with two wrappers, time first and comments second.
        for (Element property : new Element[] { time, comments }) {
            Element holder = doc.createElementNS(DSIG, "SignatureProperty");
            holder.setAttributeNS(XMLNS, "xmlns", DSIG);
            holder.setAttribute("Target", "#idPackageSignature");
            holder.appendChild(property);
            properties.appendChild(holder);
        }

        XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
        DigestMethod sha256 = factory.newDigestMethod(DigestMethod.SHA256, null);
        // The first reference's URI begins with a slash and is resolved to the workbook bytes by
        // the dereferencer below. #idOfficeObject matches the Id given to the XMLObject, so the
        // properties are covered by the same signature value.
        javax.xml.crypto.dsig.SignedInfo info = factory.newSignedInfo(
                factory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                factory.newSignatureMethod(SignatureMethod.RSA_SHA256, null),
                Arrays.asList(factory.newReference("/Workbook?ContentType=application/vnd.ms-excel", sha256),
                        factory.newReference("#idOfficeObject", sha256)));
        KeyInfoFactory keys = factory.getKeyInfoFactory();
        // With the document itself as parent, the Signature element is appended as the document's
        // root.
        DOMSignContext context = new DOMSignContext(pair.getPrivate(), doc);
        // The default dereferencer is kept for the same-document #idOfficeObject reference; only
        // URIs starting with '/' are redirected to an octet stream over the in-memory workbook
        // bytes.
        URIDereferencer plain = factory.getURIDereferencer();
        context.setURIDereferencer((reference, ctx) -> reference.getURI().startsWith("/")
                ? new OctetStreamData(new java.io.ByteArrayInputStream(workbook)) : plain.dereference(reference, ctx));
        // The public key travels inside KeyInfo as a KeyValue, and the properties element becomes
        // the content of an Object whose Id is idOfficeObject; sign computes both digests before
        // the RSA value.
        factory.newXMLSignature(info, keys.newKeyInfo(Collections.singletonList(keys.newKeyValue(pair.getPublic()))),
                Collections.singletonList(factory.newXMLObject(Collections.singletonList(new DOMStructure(properties)), "idOfficeObject", null, null)),
                null, null).sign(context);
        StringWriter out = new StringWriter();
        // An identity transformer serializes the DOM; the string is parsed again on verification,
        // which is why the namespace declarations above are set explicitly.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }
}
