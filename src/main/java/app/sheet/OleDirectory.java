package app.sheet;

/**
 * A directory tree of a VBA project's compound file (the project's storage and its streams), as
 * the project keeps it between reading and writing.
 */
class OleDirectory {
	ConfigTree storage;
}
