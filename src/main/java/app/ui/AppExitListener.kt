package app.ui

/**
 * Told when the user leaves through the exit dialog.
 */
fun interface AppExitListener {
    fun exit()
}
