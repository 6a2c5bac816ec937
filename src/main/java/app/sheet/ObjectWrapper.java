/*
 * Holds one object given at construction; nothing else here reads it.
 */
package app.sheet;

public class ObjectWrapper {
    private Object value;

    ObjectWrapper(Object v) {
        this.value = v;
    }
}
