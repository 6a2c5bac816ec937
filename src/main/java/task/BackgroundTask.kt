package task

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute on the main thread.
 */
abstract class BackgroundTask<Params, Progress, Result> {

    abstract fun doInBackground(vararg params: Params): Result?

    open fun onPostExecute(result: Result?) {}

    fun execute(vararg params: Params) {
        val main = Handler(Looper.getMainLooper())
        executor.execute {
            val result = doInBackground(*params)
            main.post { onPostExecute(result) }
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}
