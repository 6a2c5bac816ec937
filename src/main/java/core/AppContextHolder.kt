package core

import android.content.Context

/** Holds the application context for code that has none at hand (analytics, ads). */
object AppContextHolder {
    @Volatile
    var contextOrNull: Context? = null
        private set

    val INSTANCE: AppContextHolder get() = this
    val instance: AppContextHolder get() = this

    val context: Context
        get() = contextOrNull ?: throw IllegalStateException("AppContextHolder.init was not called")

    fun init(context: Context) {
        contextOrNull = context.applicationContext ?: context
    }
}
