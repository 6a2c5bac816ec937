package app.sheet;

class Binding {
    int index;
    NameRef target;

    /**
     * Only the target is set here; index keeps Java's default of zero.
     */
    Binding(NameRef target) {
        this.target = target;
    }
}
