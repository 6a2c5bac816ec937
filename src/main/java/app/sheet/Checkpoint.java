package app.sheet;

/**
 * What RenderContext.save hands back and restore takes: the point to return to. The device keeps
 * the saved states on its own stacks, so the token carries nothing itself.
 */
class Checkpoint {
}
