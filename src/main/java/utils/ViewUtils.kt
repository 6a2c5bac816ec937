package utils

import android.view.View
import android.view.ViewGroup

object ViewUtils {
    /** Removes the view from its parent, so it can be added to another layout. */
    fun detachFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
