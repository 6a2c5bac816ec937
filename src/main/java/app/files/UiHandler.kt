package app.files

import android.content.Context
import android.os.Handler

object UiHandler {
    /** A handler on the context's main thread. */
    fun getHandler(context: Context): Handler = Handler(context.mainLooper)
}
