/*
 * Runs a Runnable in a GlobalScope coroutine, exposed statically for Java, and returns the Job so
 * callers can join or cancel it.
 */
package coroutines3

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CoroutineHelper {
    companion object {
        @JvmStatic
        fun doSomethingAsync(runnable: Runnable): Job {
            return GlobalScope.launch {
                runnable.run()
            }
        }
    }
}
