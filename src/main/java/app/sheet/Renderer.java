/*
 * Declares a Plot that reads input from a ReadSource through process() and can be returned to its
 * starting state through reset().
 */
package app.sheet;

import app.sheet.Plot;
import app.sheet.ReadSource;

interface Renderer extends Plot {

    void process(ReadSource rs) throws Exception;

    void reset();
}
