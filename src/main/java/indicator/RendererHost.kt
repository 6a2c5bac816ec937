package indicator

/** The view that a Renderer is attached to. */
interface RendererHost
