/*
 * Holds mutable default settings for indicator dots, such as size, spacing, colour, gravity and
 * paint style, while strokeWidth and borderWidth can be changed only inside this class.
 */
package indicator

import android.graphics.Color
import android.graphics.Paint

/**
 * 点的默认配置
 */
class DefaultCustomize: Customize{
    /** 半径 */
    var radius:Float=80f
    /** 点的大小 */
    var dotSize:Float=25f
    /** 点与点之间的间距 */
    var spacing:Float=20f
    /** 默认的点的颜色 */
    var color:Int= Color.WHITE
    var gravity: Gravity = Gravity.CENTER
    var style: Paint.Style = Paint.Style.FILL
    var strokeWidth: Float = 5f
        private set
    var borderWidth: Float = -1f
        private set
    enum class Gravity{
        CENTER,
        NEGATIVE,
        POSITIVE
    }
    companion object
}
