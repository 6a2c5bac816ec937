package app.sheet;

/**
 * The effect settings of a drawing shape (ShapeModel.effect); a shape without effects holds null.
 */
class EffectInfo {
}
