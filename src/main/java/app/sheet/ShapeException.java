/*
 * Unchecked exception with no message or fields of its own.
 */
package app.sheet;

class ShapeException extends RuntimeException {
}
