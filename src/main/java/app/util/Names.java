package app.util;

import java.util.Locale;

/**
 * Comparison of names the way spreadsheet fields and items match them: the same text regardless of
 * case.
 */
public class Names {
	public static boolean same(String a, String b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.equalsIgnoreCase(b) || a.toUpperCase(Locale.ROOT).equals(b.toUpperCase(Locale.ROOT));
	}
}
