// Stand-in for the waves_visualizer library (com.microdevrj, not served): the look of a renderer.
package com.microdevrj.waves_visualizer.rendering

import android.graphics.Color
import android.graphics.Paint

open class Customize {
    var style: Paint.Style = Paint.Style.FILL
    var color: Int = Color.BLACK
}
