// Stand-in for the waves_visualizer library (com.microdevrj, not served): the look of the bars.
package com.microdevrj.waves_visualizer.rendering

class BarCustomize : Customize() {
    enum class Gravity { TOP, CENTER, BOTTOM }

    var gravity: Gravity = Gravity.BOTTOM
    var spacing: Float = 4f
    var dotSize: Float = 8f
    var radius: Float = 0f
}
