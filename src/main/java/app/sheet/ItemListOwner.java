package app.sheet;

/**
 * The model that owns an ItemListModel (its list of Slot items). The first commit named this
 * owner ChartObject, a name it also gives the class member that RecordDecoder and ClassFileWriter
 * read; nothing reads the owner through the list, so it has no members of its own.
 */
class ItemListOwner {
}
