package app.sheet;

import java.util.ArrayList;

/**
 * A list whose set grows it up to the index written.
 */
class IntPairList<E> extends ArrayList<E> {
    @Override
    public E set(int index, E element) {
        while (size() <= index) {
            add(null);
        }
        return super.set(index, element);
    }
}
