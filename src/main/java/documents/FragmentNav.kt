/*
 * Navigation helpers that skip work while a fragment is detached. A null controller never matches
 * the destination id, so the block doesn't run.
 */
package documents

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

fun Fragment.findNavControllerOrNull(): NavController? {
    if (!isAdded) return null
    return findNavController()
}

fun Fragment.runIfOnDestination(destinationId: Int, runSafely: () -> Unit) {
    val navController = findNavControllerOrNull()
    if (navController?.currentDestination?.id == destinationId) {
        runSafely()
    }
}
