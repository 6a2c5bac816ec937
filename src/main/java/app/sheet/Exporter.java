package app.sheet;

import java.io.StringReader;
import java.security.Key;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyValue;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The workbook's signature exporter, kept with a signed workbook and dropped when its signatures
 * are cleared. It checks XML signatures: the signature value over SignedInfo with the key of the
 * signature's KeyInfo, the references inside the signature, and, through verifyReferences, those
 * to the document's own parts.
 */
class Exporter {

	/** The signatures read (SignatureEntry), each with the outcome of its check. */
	ArrayList entries = new ArrayList();

	Exporter getResult() {
		return this;
	}

	/** Checks the references of SignedInfo to the document's parts; the document's reader knows them. */
	protected boolean verifyReferences(DsigNode signedInfo) throws Exception {
		return false;
	}

	/** The signature's key goes into key[0] once it is found. */
	protected boolean verifySignature(String xml, XmlKeyInfo[] key) throws Exception {
		Document doc = parse(xml);
		if (doc == null) {
			return false;
		}
		NodeList list = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		if (list.getLength() == 0) {
			return false;
		}
		Element element = (Element) list.item(0);
		DOMValidateContext context = new DOMValidateContext(new KeySelector() {
			@Override
			public KeySelectorResult select(KeyInfo info, Purpose purpose, AlgorithmMethod method, XMLCryptoContext ctx) {
				final PublicKey found = keyOf(info, key);
				return new KeySelectorResult() {
					@Override
					public Key getKey() {
						return found;
					}
				};
			}
		}, element);
		markIds(doc.getDocumentElement(), context);
		try {
			XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
			if (!signature.getSignatureValue().validate(context)) {
				return false;
			}
			for (Object o : signature.getSignedInfo().getReferences()) {
				Reference reference = (Reference) o;
				String uri = reference.getURI();
				if (uri != null && uri.startsWith("#") && !reference.validate(context)) {
					return false;
				}
			}
		} catch (javax.xml.crypto.MarshalException | javax.xml.crypto.dsig.XMLSignatureException e) {
			// A signature that does not read or check is not valid.
			return false;
		}
		Element signedInfo = (Element) element.getElementsByTagNameNS(XMLSignature.XMLNS, "SignedInfo").item(0);
		return this.verifyReferences(new DsigNode(signedInfo));
	}

	/** The signing comments and time of the signature's Office properties; false when no time is given. */
	protected boolean readSignatureInfo(String xml, String[] comments, DateValue[] time) throws Exception {
		Document doc = parse(xml);
		if (doc == null) {
			return false;
		}
		NodeList c = doc.getElementsByTagNameNS("http://schemas.microsoft.com/office/2006/digsig", "SignatureComments");
		if (c.getLength() > 0) {
			comments[0] = c.item(0).getTextContent();
		}
		NodeList t = doc.getElementsByTagNameNS("http://schemas.openxmlformats.org/package/2006/digital-signature", "SignatureTime");
		for (int i = 0; i < t.getLength(); i++) {
			NodeList values = ((Element) t.item(i)).getElementsByTagNameNS("http://schemas.openxmlformats.org/package/2006/digital-signature", "Value");
			if (values.getLength() > 0) {
				try {
					time[0] = DateValue.fromEpochMillis(OffsetDateTime.parse(values.item(0).getTextContent().trim()).toInstant().toEpochMilli());
				} catch (java.time.format.DateTimeParseException e) {
					return false;
				}
				return true;
			}
		}
		return false;
	}

	/** The digest algorithm of a Reference, by the name MessageDigest knows. */
	protected String getDigestAlgorithm(DsigNode reference) {
		String uri = reference.getChild("DigestMethod").getAttribute("Algorithm");
		if (uri == null) {
			return null;
		}
		if (uri.endsWith("#sha1")) {
			return "SHA-1";
		}
		if (uri.endsWith("#sha256")) {
			return "SHA-256";
		}
		if (uri.endsWith("#sha384")) {
			return "SHA-384";
		}
		if (uri.endsWith("#sha512")) {
			return "SHA-512";
		}
		return uri;
	}

	protected boolean digestsMatch(byte[] digest, byte[] expected) {
		return MessageDigest.isEqual(digest, expected);
	}

	/** The signature's XML; null when it is not well-formed. */
	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		try {
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (org.xml.sax.SAXException e) {
			return null;
		}
	}

	/** The key of an X509Data certificate, else of a KeyValue. */
	private static PublicKey keyOf(KeyInfo info, XmlKeyInfo[] key) {
		if (info == null) {
			return null;
		}
		for (Object o : info.getContent()) {
			if (o instanceof X509Data) {
				for (Object d : ((X509Data) o).getContent()) {
					if (d instanceof X509Certificate) {
						key[0] = new XmlKeyInfo((X509Certificate) d, ((X509Certificate) d).getPublicKey());
						return key[0].key;
					}
				}
			} else if (o instanceof KeyValue) {
				try {
					key[0] = new XmlKeyInfo(null, ((KeyValue) o).getPublicKey());
					return key[0].key;
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	/** Id attributes are what the same-document references ("#id") point at. */
	private static void markIds(Element element, DOMValidateContext context) {
		if (element.hasAttribute("Id")) {
			context.setIdAttributeNS(element, null, "Id");
		}
		for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				markIds((Element) n, context);
			}
		}
	}
}
