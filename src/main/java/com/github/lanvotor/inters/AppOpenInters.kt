/*
 * Base for app-open ads: no control listener, not rewarded, 5000 ms default timeout.
 */
package com.github.lanvotor.inters

abstract class AppOpenInters(private val param: ZalteTorInters.Params) :
    ZalteTorInters(param, null, false, true) {

    override val defaultTimeout: Long
        get() = 5000L

}
