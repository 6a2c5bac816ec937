/*
 * Holds panel mode, length and count values plus a 16-byte data block, with copyFrom duplicating
 * another instance.
 */
package app.sheet;

class PanelSettings {
	byte xMode;

	byte yMode;

	short maxLength;

	int count;

	byte reserved;

	byte extra;

	byte last;

	byte[] data;

	PanelSettings() {
		xMode = 5;
		yMode = 5;
		maxLength = 255;
		count = 1;
		reserved = 0;
		extra = 0;
		last = 0;
	}

	void copyFrom(PanelSettings other) {
		xMode = other.xMode;
		yMode = other.yMode;
		maxLength = other.maxLength;
		// count restarts at 0 rather than being copied; other.data must hold at least 16 bytes or
		// arraycopy throws.
		count = 0;
		reserved = other.reserved;
		extra = other.extra;
		last = other.last;
		data = new byte[16];
		System.arraycopy(other.data, 0, data, 0, 16);
	}
}
