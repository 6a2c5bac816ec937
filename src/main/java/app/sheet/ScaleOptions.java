package app.sheet;

/**
 * The scaling settings of a PDF save (SettingsNode.options); the document renderer receives
 * them with its metadata. No caller reads members of its own yet.
 */
class ScaleOptions {
}
