/*
 * Attaches a suppressed exception to a Throwable by calling addSuppressed through reflection and
 * also supplies a DefaultStrategy; both methods are open for overriding. The addSuppressed method
 * is looked up once, when ReflectCache is first used.
 */
package app.compat

import java.lang.reflect.Method
import strategy.DefaultStrategy
import strategy.Strategy

open class ThrowableSuppression {

    open fun addSuppressedCompat(cause: Throwable, exception: Throwable) {
        // If no matching method was found, nothing is attached.
        ReflectCache.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createStrategy(): Strategy = DefaultStrategy()

    // Throwable methods resolved once by reflection
    private object ReflectCache {
        private val methods = Throwable::class.java.methods

        @JvmField
        val addSuppressedMethod: Method? = methods.firstOrNull { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }

        @JvmField
        val getSuppressedMethod: Method? = methods.firstOrNull { it.name == "getSuppressed" }
    }

}
