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

    /**
     * The rows of the board's data table: its legend entries that draw through a series, none
     * unless shown; hidden entries only with includeHidden, series without points only with
     * includeEmpty.
     */
    java.util.ArrayList collectSeries(boolean shown, boolean includeHidden, boolean includeEmpty) {
        java.util.ArrayList rows = new java.util.ArrayList();
        if (!shown) {
            return rows;
        }
        ItemList entries = this.board.getAnimator().getDataItems();
        for (int i = 0; i < entries.getCount(); i++) {
            DataItem entry = entries.getItem(i);
            if (entry.getBlock() == null || (entry.isHidden() && !includeHidden)
                    || (entry.getBlock().getChildren().getCount() == 0 && !includeEmpty)) {
                continue;
            }
            rows.add(entry);
        }
        return rows;
    }
}
