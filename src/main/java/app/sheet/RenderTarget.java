package app.sheet;

/**
 * The target a RenderState is pointed at with setTarget; none until then.
 */
class RenderTarget {
}
