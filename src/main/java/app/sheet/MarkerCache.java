package app.sheet;

/**
 * A series' marker cache, made on first use by Series.getMarkerCache. Nothing in the engine
 * fills or reads it yet, so it has no members.
 */
class MarkerCache {
}
