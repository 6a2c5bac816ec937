/*
 * Table value that stores only a kind byte: its attach, detach, insert and remove hooks do
 * nothing, getStrings returns null and index starts at -1.
 */
package app.sheet;

import java.util.ArrayList;

class BlankEntry extends TableValue {
	byte kind;

	byte[] data;

	ArrayList entries;

	int index;

	BlankEntry(byte kind) {
		index = -1;
		this.kind = kind;
	}

	@Override
	void onAttach() {
	}

	@Override
	void onDetach() {
	}

	@Override
	void onInsert(int row, int col, Sheet sheet) {
	}

	@Override
	byte getKind() {
		return kind;
	}

	@Override
	void onRemove(int row, int col, Sheet sheet) {
	}

	@Override
	String[] getStrings() {
		return null;
	}
}
