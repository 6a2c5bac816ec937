package app.sheet;

/**
 * Hands a sheet's view events to the listeners registered for them (RenderOptions2.dispatcher).
 */
interface EventDispatcher {
}
