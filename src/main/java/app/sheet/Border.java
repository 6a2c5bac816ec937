package app.sheet;

/**
 * The border of a plot's drawing settings (DrawingSettings.getBorder).
 */
interface Border {
}
