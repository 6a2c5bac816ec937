/*
 * Declares a single conversion from a Node to a Toggles value.
 */
package app.sheet;

public interface RecordConverter {

	Toggles convert(Node node);

}
