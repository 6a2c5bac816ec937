/*
 * Untyped list of NumberedEntry items; findByIndex returns the first whose index field matches, or
 * null.
 */
package app.sheet;

import java.util.ArrayList;

class NumberedEntryList extends ArrayList {

	NumberedEntry findByIndex(int index) {
		NumberedEntry result = null;
		for (Object element : this) {
			NumberedEntry foot = (NumberedEntry) element;
			if (foot.index == index) {
				result = foot;
				break;
			}
		}
		return result;
	}
}
