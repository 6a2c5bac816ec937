package app.sheet;

/**
 * Where a document's modules are kept (Document.context).
 */
interface ProjectStorage {
}
