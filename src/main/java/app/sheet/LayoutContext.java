package app.sheet;

import java.text.DateFormat;
import java.util.Date;

/**
 * The print job that header and footer texts are laid out for: the moment it prints at, so that
 * the date and time codes (&D, &T) read the same on every page.
 */
class LayoutContext {
	final Date printTime;

	LayoutContext(Date printTime) {
		this.printTime = printTime;
	}

	String formatDate() {
		return DateFormat.getDateInstance(DateFormat.SHORT).format(this.printTime);
	}

	String formatTime() {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(this.printTime);
	}
}
