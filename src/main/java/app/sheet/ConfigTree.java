package app.sheet;

import app.sheet.Dimension;
import app.sheet.Lookup;
import text.TextUtil;
import app.sheet.ByteBufferStream;

class ConfigTree extends IntPairList {

	private Dimension options;

	/**
	 * Uses Dimension.DEFAULT as the options.
	 */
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

	/**
	 * Rewinds a found stream to position 0 so each caller reads from the start. A null result is
	 * returned unchanged.
	 */
	public ByteBufferStream getCachedEntry(String name) throws Exception {
		ByteBufferStream cash = Lookup.find(lookup(name), ByteBufferStream.class);

		if (cash != null) {
			cash.seek(0L);
		}

		return cash;
	}

	public void putChild(String name, ConfigTree treeList) {
		super.put(name, treeList);
	}

	/**
	 * Reserved names are ignored without any error.
	 */
	public void putEntry(String name, ByteBufferStream st) {
		if (!TextUtil.isReserved(name)) {
			super.put(name, st);
		}

	}

	public void setOptions(Dimension options) {
		this.options = options;
	}

	/**
	 * Throws ClassCastException if the entry under key is not a ConfigTree.
	 */
	public ConfigTree getChild(String key) {
		return (ConfigTree) lookup(key);
	}

}
