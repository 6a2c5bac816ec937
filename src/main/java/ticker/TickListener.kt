package ticker

/** Told of each tick of a slot that is ticking, with the seconds since the tick before. */
interface TickListener {
    fun onTick(deltaTime: Double)
}
