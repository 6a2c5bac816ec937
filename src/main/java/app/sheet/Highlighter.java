package app.sheet;

import java.util.ArrayList;

/**
 * The formatted runs of a text body, filled once from their source (the rich text as read);
 * applied marks that the source has been taken in.
 */
class Highlighter {

	boolean applied;

	Object source;

	ArrayList<Element> runs = new ArrayList<Element>();

	int getCount() {
		return runs.size();
	}

	Element getRun(int index) {
		return runs.get(index);
	}
}
