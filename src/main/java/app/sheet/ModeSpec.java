package app.sheet;

/**
 * The packed mode table ModeInfo answers: a default mode, a first and a second mode per slot, and
 * a width and a height. (ModeInfo's own name for the interface that the code calls ArgSpec in
 * several unrelated places.)
 */
interface ModeSpec {
    int getMode();

    int getModeAt(int index);

    int getHeight();

    int getSecondModeAt(int index);

    int getWidth();

    boolean isFlipped();
}
