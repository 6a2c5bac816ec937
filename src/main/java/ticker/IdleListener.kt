package ticker

/** Told whenever a slot's isEnabled is written. */
interface IdleListener {
    fun onIdle()
}
