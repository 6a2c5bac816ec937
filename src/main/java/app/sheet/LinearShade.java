package app.sheet;

/**
 * The shape of a ShadeFill that runs along its angle; alternate marks one scaled with the shape.
 */
class LinearShade {
    boolean alternate;
}
