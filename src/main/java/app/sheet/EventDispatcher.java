package app.sheet;

/**
 * Hands a sheet's view events to the listeners registered for them (CustomView.dispatcher).
 */
interface EventDispatcher {
}
