package app.sheet;

import java.util.ArrayList;

/**
 * The objects a document writer has numbered, in the order it numbered them.
 */
class ObjectTable extends ArrayList<Object> {

    ObjectTable() {
    }
}
