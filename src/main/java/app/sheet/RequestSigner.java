package app.sheet;

import java.util.Map;

/**
 * Signs HttpClient's requests: sign adds the signature headers for the signed text (the URL of a
 * GET, the body of a POST or PUT); computeSignature gives the signature a response must carry.
 */
interface RequestSigner {
	void sign(StringBuilder text, Map<String, String> headers);

	String computeSignature(byte[] data);
}
