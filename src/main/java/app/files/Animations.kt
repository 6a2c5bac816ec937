/*
 * Plays one-shot view animations through the YoYo library and, for some of them, changes the
 * view's visibility when the animation ends. Every public helper loops over its views and calls
 * animate once per view, so the animations start independently and each one fires its own end
 * callback. animate builds the YoYo chain and routes the end event through runOnEnd, which runs
 * the optional Runnable. The show and hide helpers pass a Runnable that sets the view to VISIBLE
 * or GONE.
 */
package app.files

import android.animation.Animator
import android.view.View
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

class Animations {

    /**
     * The companion is named, so Kotlin callers write Animations.bounceIn(...) directly and Java
     * callers go through Animations.Animator2.
     */
    companion object Animator2 {
        /**
         * Animate view with given animation type
         */
        fun animate(
            view: View, techniques: Techniques, runnable: Runnable? = null,
            delay: Int = 0, duration: Long = 400L
        ) {
            // The runnable, if any, is run by runOnEnd when the callback passed to onEnd fires. By
            // default there is no delay and the duration is 400 ms.
            YoYo.with(techniques).duration(duration).delay(delay.toLong())
                .onEnd { animator: Animator? -> runOnEnd(runnable, animator) }
                .playOn(view)
        }

        fun bounceIn(vararg views: View) {
            for (view in views) {
                animate(view, Techniques.BounceIn)
            }
        }

        fun shake(vararg views: View) {
            for (view in views) {
                animate(view, Techniques.Shake)
            }
        }

        fun slideInRightAndShow(vararg views: View) {
            for (view in views) {
                // The view becomes VISIBLE only when the slide ends, not when it starts; the other
                // AndShow helpers follow the same pattern.
                animate(view, Techniques.SlideInRight, Runnable { showOnEndRight(view) })
            }
        }

        fun slideInDownAndShow(vararg views: View) {
            for (view in views) {
                animate(view, Techniques.SlideInDown, Runnable { showOnEndDown(view) })
            }
        }

        fun slideInLeft(vararg views: View) {
            for (view in views) {
                animate(view, Techniques.SlideInLeft)
            }
        }

        fun slideInLeftAndShow(vararg views: View) {
            for (view in views) {
                animate(view, Techniques.SlideInLeft, Runnable { showOnEndLeft(view) })
            }
        }

        fun slideInRight(vararg views: View) {
            for (view in views) {
                animate(view, Techniques.SlideInRight)
            }
        }

        /**
         * animationEnd is shared by all views, so it runs once per view: with three views it runs
         * three times.
         */
        fun slideOutLeft(views: Array<View>, animationEnd: Runnable) {
            for (view in views) {
                animate(view, Techniques.SlideOutLeft, animationEnd)
            }
        }

        fun slideOutRight(views: Array<View>, animationEnd: Runnable) {
            for (view in views) {
                animate(view, Techniques.SlideOutRight, animationEnd)
            }
        }

        /**
         * GONE is applied after the slide finishes, so the view leaves the layout only once the
         * animation has played.
         */
        fun slideOutUpAndHide(vararg views: View) {
            for (view in views) {
                animate(view, Techniques.SlideOutUp, Runnable { hideOnEnd(view) })
            }
        }

        fun zoomIn(vararg views: View) {
            for (view in views) {
                animate(view, Techniques.ZoomIn)
            }
        }

        private fun runOnEnd(runnable: Runnable?, animator: Animator?) {
            runnable?.run()
        }

        private fun showOnEndRight(view: View) {
            view.visibility = View.VISIBLE
        }

        private fun showOnEndDown(view: View) {
            view.visibility = View.VISIBLE
        }

        private fun showOnEndLeft(view: View) {
            view.visibility = View.VISIBLE
        }

        private fun hideOnEnd(view: View) {
            view.visibility = View.GONE
        }
    }
}
