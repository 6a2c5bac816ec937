package app.sheet;

/**
 * The model that owns an ItemListModel (its list of Slot items). Nothing reads the owner through
 * the list, so it has no members of its own.
 */
class ItemListOwner {
}
