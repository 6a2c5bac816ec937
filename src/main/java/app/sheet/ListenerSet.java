package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The listeners a tool state registered with its board (the board the tool works on).
 */
class ListenerSet implements Iterable<Listener> {
    private final Board board;
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();

    ListenerSet(Board board) {
        this.board = board;
    }

    Board getBoard() {
        return this.board;
    }

    void add(Listener listener) {
        this.listeners.add(listener);
    }

    void remove(Listener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public Iterator<Listener> iterator() {
        return this.listeners.iterator();
    }
}
