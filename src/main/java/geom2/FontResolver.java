package geom2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Asks the system's font configuration (fontconfig's fc-match) which installed family it uses for
 * a requested font name.
 */
public class FontResolver {

	private final String name;

	public FontResolver(String name) {
		this.name = name;
	}

	/** The family fc-match chooses for the name; throws when there is no answer. */
	public String resolve() throws Exception {
		Process process = new ProcessBuilder("fc-match", "-f", "%{family[0]}", name).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = process.getInputStream()) {
			byte[] buffer = new byte[256];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		}
		String family = out.toString("UTF-8").trim();
		if (process.waitFor() != 0 || family.length() == 0) {
			throw new Exception("fc-match has no font for " + name);
		}
		return family;
	}
}
