package app.sheet;

import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

/** The key an XML signature was checked with: the signer's certificate, or a bare key value. */
class XmlKeyInfo {
	private final X509Certificate signer;

	final PublicKey key;

	XmlKeyInfo(X509Certificate signer, PublicKey key) {
		this.signer = signer;
		this.key = key;
	}

	/** The signer's certificate; null when the signature names only a key value. */
	X509Certificate getSigner() {
		return this.signer;
	}

	/** The digest of the content by the named algorithm ("SHA-1", "SHA-256", ...). */
	static byte[] computeDigest(byte[] content, String algorithm) throws Exception {
		return MessageDigest.getInstance(algorithm).digest(content);
	}
}
