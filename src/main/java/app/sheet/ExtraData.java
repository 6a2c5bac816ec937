package app.sheet;

/**
 * The extra part of a line format (StyleRecord.getExtra), made on first use. The line format
 * keeps it with itself; it carries no settings of its own yet.
 */
class ExtraData {
}
