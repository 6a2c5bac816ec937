/*
 * A per-id slot that forwards tick deltas to its listener. Every write to its flag notifies the
 * idle listener.
 */
package ticker

class TickSlot(
    private val slotId: Int,
    private val tickListener: TickListener,
    private val idleListener: IdleListener
) {
    @Volatile
    var isEnabled: Boolean = true
        set(value) {
            field = value
            idleListener.onIdle()
        }

    fun tick(deltaTime: Double) {
        if (!isEnabled) {
            tickListener.onTick(deltaTime)
        }
    }
}
