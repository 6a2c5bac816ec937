package app.sheet;

/**
 * The refresh settings of a pivot cache (ParsedObject.settings). Nothing in the engine sets or
 * reads any yet, so it holds none.
 */
class ObjectSettings {
}
