/*
 * Holds a prefix, local name and namespace URI for one name.
 */
package app.sheet;

public class NameInfo {
	public String qualifiedName;

	public String prefix;

	public String localName;

	public String uri;

	public boolean prefixed;

	public int refCount;

	public NameInfo() {
		refCount = 0;
	}

	public String getQualifiedName() {
		// Built once and cached: prefix:localName, or whichever part is non-null; later changes to
		// the parts are not reflected.
		if (qualifiedName == null) {
			if (prefix == null)
				qualifiedName = localName;
			else if (localName == null)
				qualifiedName = prefix;
			else
				qualifiedName = prefix + ":" + localName;
		}
		return qualifiedName;
	}
}
