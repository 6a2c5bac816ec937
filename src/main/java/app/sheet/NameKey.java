/*
 * Keeps a name taken from a ColorInfo and tests whether another ColorInfo's name matches it.
 */
package app.sheet;
import app.sheet.StringUtil;

class NameKey {

	private String name;
	private String prefix;
	private String suffix;

	NameKey(ColorInfo info) {
		name = info.getName();
	}

	String getName() {
		return name;
	}

	boolean matchesName(ColorInfo otherInfo) {
		String name1 = otherInfo.getName();
		// Only a compare result of zero counts as a match.
		int result = StringUtil.compare(name1, name, true);
		if (result == 0) {
			return true;
		}
		return false;
	}

	String getPrefix() {
		return prefix;
	}

	String getSuffix() {
		return suffix;
	}
}
