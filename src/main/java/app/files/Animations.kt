package app.files

import android.animation.Animator
import android.view.View
import g2.b
import g2.c_2

class Animations {

    companion object Animator2 {
        /**
         * Animate view with given animation type
         */
        fun animate(
            view: View, techniques: b, runnable: Runnable? = null,
            delay: Int = 0, duration: Long = 400L
        ) {
            // The runnable, if any, is run by runOnEnd when the callback passed to m fires. By
            // default there is no delay and the duration is 400 ms.
            c_2.c(techniques).l(duration).o(delay)
                .m { animator: Animator? -> runOnEnd(runnable, animator) }
                .n(view)
        }

        fun bounceIn(vararg views: View) {
            for (view in views) {
                animate(view, b.BounceIn)
            }
        }

        fun shake(vararg views: View) {
            for (view in views) {
                animate(view, b.Shake)
            }
        }

        /**
         * Each view becomes VISIBLE only from the end callback, so it may stay hidden until that
         * fires.
         */
        fun slideInRightAndShow(vararg views: View) {
            for (view in views) {
                animate(view, b.SlideInRight, Runnable { showOnEndRight(view) })
            }
        }

        fun slideInDownAndShow(vararg views: View) {
            for (view in views) {
                animate(view, b.SlideInDown, Runnable { showOnEndDown(view) })
            }
        }

        fun slideInLeft(vararg views: View) {
            for (view in views) {
                animate(view, b.SlideInLeft)
            }
        }

        fun slideInLeftAndShow(vararg views: View) {
            for (view in views) {
                animate(view, b.SlideInLeft, Runnable { showOnEndLeft(view) })
            }
        }

        fun slideInRight(vararg views: View) {
            for (view in views) {
                animate(view, b.SlideInRight)
            }
        }

        /**
         * The same animationEnd is given to every view's animation, so it can run once per view.
         * With three views it can run three times.
         */
        fun slideOutLeft(views: Array<View>, animationEnd: Runnable) {
            for (view in views) {
                animate(view, b.SlideOutLeft, animationEnd)
            }
        }

        fun slideOutRight(views: Array<View>, animationEnd: Runnable) {
            for (view in views) {
                animate(view, b.SlideOutRight, animationEnd)
            }
        }

        /**
         * GONE rather than INVISIBLE, so the view also stops taking layout space.
         */
        fun slideOutUpAndHide(vararg views: View) {
            for (view in views) {
                animate(view, b.SlideOutUp, Runnable { hideOnEnd(view) })
            }
        }

        fun zoomIn(vararg views: View) {
            for (view in views) {
                animate(view, b.ZoomIn)
            }
        }

        /**
         * The animator argument is ignored, and a null runnable does nothing.
         */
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
