package app.sheet;

/**
 * Takes ids one at a time; addId reports whether the id was accepted.
 */
interface IdCollector {
    boolean isEnabled();

    boolean addId(int id);
}
