/*
 * Declares a cursor over Evaluator values that tests and accepts candidates, moves to a position,
 * and steps through them with hasNext and next.
 */
package app.sheet;

interface Cursor2 extends Attachable {

    boolean matches(Evaluator evaluator);

    Evaluator moveTo(boolean range);

    Evaluator current();

    Evaluator next();

    boolean hasNext();

    boolean accepts(Evaluator evaluator);
}
