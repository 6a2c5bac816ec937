/*
 * Contract for evaluating a named function from parameter and context lists.
 */
package app.sheet;

import java.util.ArrayList;

public interface Processor {
	public Object process(String functionName, ArrayList parameters, ArrayList context);
}
