package app.sheet;

/**
 * Supplies the bytes of a linked file the workbook refers to by path: it gets a request with the
 * path as its name and answers through the request's level (1 nothing to load, 2 the content is
 * in the request's stream; any other level leaves loading the path to the caller).
 */
interface fileVisitor {

	void resolve(LabelInfo request) throws Exception;
}
