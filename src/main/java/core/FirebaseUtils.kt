package core

import android.content.Context
import com.google.firebase.Firebase

/** The Firebase app of this process, found through the context holder. */
object FirebaseUtils {
    fun getApp(holder: AppContextHolder): App {
        Firebase.initialize(holder.context)
        return App(holder.context)
    }

    class App(private val context: Context) {
        fun getContext(): Context = context
    }
}
