package app.sheet;

import java.security.cert.X509Certificate;

/** One XML signature of a document: signer, comments, signing time and whether it holds. */
class SignatureEntry {
	final X509Certificate signer;
	final String comments;
	final DateValue signTime;
	final boolean valid;

	SignatureEntry(X509Certificate signer, String comments, DateValue signTime, boolean valid) {
		this.signer = signer;
		this.comments = comments;
		this.signTime = signTime;
		this.valid = valid;
	}
}
