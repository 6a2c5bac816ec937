package com.github.lanvotor.inters

import android.os.CountDownTimer

/**
 * Waits for a full-screen ad's request: as soon as it is answered, or at the timeout, the ad's
 * pending next step runs.
 */
class LoadTimer(timeoutMillis: Long, private val timeoutHandler: ZalteTorInters) :
    CountDownTimer(timeoutMillis, 100L) {

    override fun onTick(millisUntilFinished: Long) {
        if (timeoutHandler.loadFinished) {
            cancel()
            timeoutHandler.onLoadTimeout()
        }
    }

    override fun onFinish() {
        timeoutHandler.onLoadTimeout()
    }
}
