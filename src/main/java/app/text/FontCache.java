/*
 * Collects the local fonts once, keyed by font name, into one static table that every FontCache
 * instance hands to its base cache.
 */
package app.text;

import shim.awt.Font;

import shim.awt.GraphicsEnvironment;

import cache.BaseCache;

import support.Tables;

import java.util.Hashtable;

public class FontCache extends BaseCache {
	
	private static Hashtable fonts = Tables.newTable();
	static {
		Font[] all = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		for (int i = 0; i < all.length; i++) {
			String n = all[i].getFontName();
			// On a duplicate name the first font seen is kept.
			if (!fonts.containsKey(n)) {
				fonts.put(n, all[i]);
			}
		}
	}

	public FontCache() {
		super(fonts);
	}

}
