/*
 * A singleton ticker that owns a fixed array of slots and a background thread. About every 33 ms
 * the thread passes each slot the seconds measured between the two previous tickAll calls. Slots
 * report flag changes through onIdle, which calls start when any slot has its flag cleared.
 * stopRequested ends the loop, and running mirrors whether run is executing. createSlot and
 * tickAll synchronize on the instance.
 */
package ticker

class TickerThread private constructor(private val slotCount: Int) : IdleListener, Runnable {

    @Volatile private var running = false
    private var thread: Thread? = null
    @Volatile private var paused = false
    @Volatile private var pausedNanos: Long = 0

    @Volatile private var lastTickTime: Long = 0
    @Volatile private var elapsedSeconds: Double = 0.0
    /**
     * 1000 / 30 integer-divides to 33 ms, which is roughly 30 ticks per second.
     */
    @Volatile private var sleepMillis: Long = (1000 / 30).toLong()
    @Volatile private var stopRequested = false

    /**
     * Slot ids index this array, so createSlot needs 0 <= slotId < slotCount or it throws
     * ArrayIndexOutOfBoundsException. Reusing an id replaces the earlier slot.
     */
    private val slots: Array<TickSlot?> = arrayOfNulls(slotCount)

    override fun onIdle() {
        for (s in slots) {
            if (s != null && !s.isEnabled) {
                start()
                break
            }
        }
    }

    @Synchronized
    fun createSlot(slotId: Int, listener: TickListener): TickSlot {
        val slot = TickSlot(slotId, listener, this)
        slots[slotId] = slot
        return slot
    }

    @Synchronized
    fun start() {
        stopRequested = false
        if (running) return

        // thread is assigned only here, so after the first call, start only clears stopRequested.
        if (thread == null) {
            thread = Thread(this)
            thread!!.start()
        }
    }

    override fun run() {
        pausedNanos = 0
        lastTickTime = System.nanoTime()
        var loop = true
        running = true

        while (loop) {
            if (stopRequested) {
                loop = false
            } else {
                if (paused) {
                    pausedNanos = System.nanoTime() - pausedNanos
                } else {
                    // Reset accumulated paused time
                    pausedNanos = 0
                    tickAll()
                }

                try {
                    Thread.sleep(sleepMillis)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }

        running = false
    }

    @Synchronized
    private fun tickAll() {
        val now = System.nanoTime()

        for (i in slots.indices) {
            if (slots[i] != null && !slots[i]!!.isEnabled) {
                slots[i]!!.tick(elapsedSeconds)
            }
        }

        // This delta is handed out on the next call. For example, 33,500,000 ns gives 0.0335 s.
        // The first tickAll passes 0.0.
        elapsedSeconds = (now - lastTickTime) / 1e9
        lastTickTime = System.nanoTime()
    }

    companion object {
        private var instance: TickerThread? = null

        /**
         * slotSize matters only on the first call. Later calls return the existing instance
         * whatever size they pass.
         */
        @Synchronized
        fun getInstance(slotSize: Int): TickerThread {
            if (instance == null) {
                instance = TickerThread(slotSize)
            }
            return instance!!
        }
    }
}
