package app.sheet;

/**
 * A selection of cells handed along with a row or column change; callers that change the whole
 * sheet pass null.
 */
class Selection {
}
