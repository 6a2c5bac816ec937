package app.sheet;

/**
 * The load options a document writer works with: its own set, taking over the settings of the
 * options it was handed (addSource).
 */
class ObjectPool extends CellStyle2 {

    ObjectPool(int index) {
        super(index);
    }

    void addSource(CellStyle2 source) {
        if (source != null) {
            this.copyFrom(source);
        }
    }
}
