package app.sheet;

/**
 * An engine object that holds resources until it is disposed.
 */
public interface Plot {
	void dispose();
}
