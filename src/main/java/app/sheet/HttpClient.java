/*
 * Sends HTTPS requests to a base URL and returns the response body as one string. create builds a
 * client, drops one trailing slash from the base URL and records the client in the static instance
 * field. For GET, request signs the URL and sends a timestamp-and-nonce header; for POST and PUT,
 * it signs the body through applyHeaders and writes it as UTF-8. A GET response is accepted only
 * when the server echoes the nonce and its signature header equals the signer's signature over
 * body, timestamp and nonce.
 */
package app.sheet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

class HttpClient {
	private String baseUrl;
	private RequestSigner signer;
	protected static String postMethod;
	protected static String getMethod;
	protected static String putMethod;
	protected static String deleteMethod;
	/**
	 * Replaced by each call to create with the newest client.
	 */
	private static HttpClient instance;
	/**
	 * Static, so setDebug on any client changes it for every client.
	 */
	private static boolean debug;

	private String getBaseUrl() {
		return this.baseUrl;
	}

	/**
	 * escape returns its input unchanged, so this yields id.toString().
	 */
	public static String encodeLong(Long id) {
		return escape(id.toString());
	}

	public static HttpClient create(RequestSigner signer, String baseUrl, boolean debug) {
		HttpClient client = new HttpClient();
		client.setSigner(signer);
		if ((baseUrl != null) && (baseUrl.length() > 0)) {
			if (baseUrl.substring(baseUrl.length() - 1).equals("/")) {
				baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
			}
			client.setBaseUrl(baseUrl);
		}
		client.setDebug(debug);

		instance = client;
		return client;
	}

	/**
	 * Null becomes the empty string before escape.
	 */
	public static String encode(String parm) {
		if (parm == null) {
			parm = "";
		}

		return escape(parm);
	}

	private static String escape(String value) {
		return value;
	}

	private void setSigner(RequestSigner signer) {
		this.signer = signer;
	}

	/**
	 * Clears the map, fills it with the signer's headers for the body text and copies them onto
	 * the connection; without a signer, nothing is added. body is cast to String.
	 */
	private void applyHeaders(Map<String, String> headers, HttpsURLConnection connection, Object body) {
		if (this.signer == null) {
			return;
		}

		headers.clear();

		this.signer.sign(new StringBuilder((String) body), headers);

		for (String syndrome : headers.keySet()) {
			connection.setRequestProperty(syndrome, headers.get(syndrome));
		}
	}

	public String request(String urlsuffux, String method, Map<String, String> parameters, String body, Map<String, String> headers)
			throws CodedException, IOException {
		if ((getBaseUrl() == null) || (getBaseUrl().length() == 0)) {
			throw new CodedException(1005, new String[] { getBaseUrl() });
		}

		StringBuilder newurl = new StringBuilder(getBaseUrl());
		newurl.append(urlsuffux);

		int i = 0;
		// Parameters follow the map's iteration order, with '?' before the first and '&' before
		// the rest; keys and values are appended as given.
		if (parameters.keySet().size() > 0) {
			for (String key : parameters.keySet()) {
				newurl.append(i == 0 ? "?" : "&");
				newurl.append(key);
				newurl.append("=");
				newurl.append(parameters.get(key));
				i++;
			}
		}

		Map<String, String> requestHeaders = new HashMap<String, String>();

		// Only GET signs the full URL, and the headers it produces are applied once the connection
		// is open.
		if (method.equals(getMethod)) {
			if (this.signer != null) {
				this.signer.sign(newurl, requestHeaders);
			}
		}

		URL url;
		try {
			url = new URL(newurl.toString());
		} catch (Exception e) {
			throw new CodedException(0, e.getMessage());
		}
		String nonce;
        nonce = UUID.randomUUID().toString(); 
		// The stamp has minute resolution with a 12-hour hour field. The nonce header sends
		// "stamp,nonce", and the same two parts are reused to check the GET response.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyhhmm");
		Date date = Calendar.getInstance().getTime();
		String stamp = dateFormat.format(date);

		String npstamp = stamp + "," + nonce;
		HttpsURLConnection connection = null;
		try {
			connection = (HttpsURLConnection) url.openConnection();

			// In HttpURLConnection, 0 means the connect attempt waits with no timeout.
			connection.setConnectTimeout(0);
			connection.setRequestProperty("Content-Type", "application/xml");
			connection.setRequestProperty("User-agent", AppInfo.describeVersion());

			if (method.equals(getMethod)) {
				for (String key : requestHeaders.keySet()) {
					connection.setRequestProperty(key, requestHeaders.get(key));
				}
				connection.setRequestProperty("nonce", npstamp);
				connection.setRequestMethod("GET");
			} else if (method.equals(postMethod)) {
				applyHeaders(requestHeaders, connection, body);

				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				OutputStream os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(body);
				writer.flush();
				writer.close();
				os.close();
			} else if (method.equals(putMethod)) {
				applyHeaders(requestHeaders, connection, body);

				connection.setRequestMethod("PUT");
				connection.setDoOutput(true);

				OutputStream os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(body);
				writer.flush();
				writer.close();
				os.close();
			} else if (method.equals(deleteMethod)) {
				connection.setRequestMethod("DELETE");
			}

			// Lines are joined without separators, so the body returned and signed below has its
			// line breaks removed.
			InputStream is = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();

			try {
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				reader.close();
				is.close();
			}

			// Any code other than 200, 201 or 202 throws, with the body text as message.
			int responseCode = connection.getResponseCode();
			if ((responseCode != 200) && (responseCode != 202) && (responseCode != 201)) {
				throw new CodedException(responseCode, sb.toString());
			}
			String responseBody = sb.toString();
			if (method.equals(getMethod)) {
				// GET responses must echo the nonce and carry a matching signature
				String omnceResp = connection.getHeaderField("nonce");
				if ((omnceResp == null) || (!omnceResp.equals(npstamp))) {
					throw new CodedException(401, "not allowed");
				}
				String signature = connection.getHeaderField("signature");
				if (signature == null) {
					throw new CodedException(401, "not allowed");
				}
				
				byte[] bd = responseBody.getBytes("ascii");
				if (bd == null) {
					throw new CodedException(401, "not allowed");
				}
				
				byte[] bstamp = stamp.getBytes("utf8");
				byte[] bnonce = nonce.getBytes("utf8");
				// The signed bytes are the body (ASCII), then the stamp, then the nonce, in that
				// order.
				byte[] merged = new byte[bd.length + bstamp.length + bnonce.length];
				System.arraycopy(bd, 0, merged, 0, bd.length);
				System.arraycopy(bstamp, 0, merged, bd.length, bstamp.length);
				System.arraycopy(bnonce, 0, merged, bd.length + bstamp.length, bnonce.length);

				
				if (!this.signer.computeSignature(merged).equals(signature)) {
					throw new CodedException(401, "not allowed");	
				}
			}
			return responseBody;
		} catch (CodedException le) {
			throw le;
		} catch (IOException ioe) {
			if (connection != null) {
				int responseCode = connection.getResponseCode();
				connection.disconnect();
				throw new CodedException(responseCode, ioe.getMessage());
			}
			throw ioe;
		} catch (Exception ex) {
			throw new CodedException(999, ex.getMessage());
		}
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setDebug(boolean debug) {
		HttpClient.debug = debug;
	}

	static {
		postMethod = "POST";
		getMethod = "GET";
		putMethod = "PUT";
		deleteMethod = "DELETE";
	}
}
