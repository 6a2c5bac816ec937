package geom2;

/**
 * What a ShapeValidator (app.sheet) is handed beside the text it lays out and checks. Its callers
 * read none of its members, so it holds none.
 */
public class ShapeData {
}
