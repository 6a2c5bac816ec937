/*
 * Single-method callback that builds an object from an ObjectWrapper.
 */
package app.sheet;

public interface ValueFactory {

    Object create(ObjectWrapper box);
}
