package extensions

import android.app.Activity
import androidx.fragment.app.Fragment

/** The activity is there and neither finishing nor destroyed. */
fun Activity?.isActivityAlive(): Boolean = this != null && !isFinishing && !isDestroyed

/** The fragment is added, not being removed, and has its view. */
fun Fragment.isFragmentAlive(): Boolean = isAdded && !isRemoving && view != null
