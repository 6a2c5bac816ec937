/*
 * Keeps a named tree of configuration entries in which each name maps to either a ByteBufferStream
 * or a nested ConfigTree, together with a Dimension options value. Storage goes through the
 * IntPairList base, backed by a ConfigEntries store, and every read uses lookup or indexOfKey.
 * getCachedEntry rewinds a found stream so that the caller reads it from its first byte.
 */
package app.sheet;

import app.sheet.Dimension;
import app.sheet.Lookup;
import text.TextUtil;
import app.sheet.ByteBufferStream;

class ConfigTree extends IntPairList {

	private Dimension options;

	public ConfigTree() {
		this(Dimension.DEFAULT);
	}

	public ConfigTree(Dimension options) {
		super(new ConfigEntries());
		this.options = options;
	}

	public Dimension getOptions() {
		return options;
	}

	public ByteBufferStream getCachedEntry(String name) throws Exception {
		// The stream stays stored in the tree, so a later call returns the same object; rewinding
		// it here stops a caller from starting where the previous reader stopped.
		ByteBufferStream cash = Lookup.find(lookup(name), ByteBufferStream.class);

		if (cash != null) {
			cash.seek(0L);
		}

		return cash;
	}

	public void putChild(String name, ConfigTree treeList) {
		super.put(name, treeList);
	}

	public void putEntry(String name, ByteBufferStream st) {
		// A name that TextUtil.isReserved accepts is dropped without notice, so putEntry may store
		// nothing; putChild makes no such check.
		if (!TextUtil.isReserved(name)) {
			super.put(name, st);
		}

	}

	public void setOptions(Dimension options) {
		this.options = options;
	}

	public ConfigTree getChild(String key) {
		// The cast is unchecked, so a name that holds a stream throws ClassCastException; a
		// missing name returns null.
		return (ConfigTree) lookup(key);
	}

	/**
	 * The entry under name: a ByteBufferStream or a child ConfigTree; null when there is none.
	 */
	public Object getEntry(String name) {
		return lookup(name);
	}

	public boolean hasEntry(String name) {
		return indexOfKey(name) >= 0;
	}

	public void removeEntry(String name) {
		int index = indexOfKey(name);
		if (index >= 0) {
			removeAt(index);
		}
	}

	/**
	 * The names of the entries, in storage order.
	 */
	public java.util.List<String> getEntryNames() {
		java.util.ArrayList<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < size(); i++) {
			names.add((String) keyAt(i));
		}
		return names;
	}
}
