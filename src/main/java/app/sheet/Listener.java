package app.sheet;

/**
 * A listener a tool state registers with its board; released when the tool state is.
 */
interface Listener {

    void dispose();
}
