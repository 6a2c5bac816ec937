package app.sheet;

import geom2.FontResolver;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * What the system offers in place of a requested font: metric-compatible free families for the
 * common Office fonts, the system's own font lookup and its default family.
 */
final class SystemFonts {

	private static final HashMap<String, String[]> ALTERNATIVES = new HashMap<String, String[]>();

	static {
		ALTERNATIVES.put("calibri", new String[] { "Carlito" });
		ALTERNATIVES.put("cambria", new String[] { "Caladea" });
		ALTERNATIVES.put("arial", new String[] { "Liberation Sans", "Arimo" });
		ALTERNATIVES.put("helvetica", new String[] { "Liberation Sans", "Arimo" });
		ALTERNATIVES.put("arial narrow", new String[] { "Liberation Sans Narrow" });
		ALTERNATIVES.put("times new roman", new String[] { "Liberation Serif", "Tinos" });
		ALTERNATIVES.put("times", new String[] { "Liberation Serif", "Tinos" });
		ALTERNATIVES.put("courier new", new String[] { "Liberation Mono", "Cousine" });
		ALTERNATIVES.put("courier", new String[] { "Liberation Mono", "Cousine" });
	}

	private SystemFonts() {
	}

	/** Families that stand in for name, best first, or null when none is known. */
	static String[] getAlternatives(String name) {
		return name == null ? null : ALTERNATIVES.get(name.toLowerCase(Locale.ROOT));
	}

	/** Whether fontconfig's fc-match is on the PATH to resolve names FontResolver cannot. */
	static boolean hasFontLookup() {
		String path = System.getenv("PATH");
		if (path == null) {
			return false;
		}
		for (String dir : path.split(File.pathSeparator)) {
			if (new File(dir, "fc-match").canExecute()) {
				return true;
			}
		}
		return false;
	}

	/** The system's default sans-serif family, or null without a font lookup. */
	static String getDefaultName() {
		if (!hasFontLookup()) {
			return null;
		}
		try {
			return new FontResolver("sans-serif").resolve();
		} catch (Exception e) {
			return null;
		}
	}
}
