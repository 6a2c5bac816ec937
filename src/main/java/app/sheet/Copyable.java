package app.sheet;

/**
 * Marks chart settings that are copied as a whole from one chart element to another.
 */
interface Copyable {
}
