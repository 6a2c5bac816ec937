/*
 * Reports once whether the device is shaken soon after creation. Registering in init starts
 * accelerometer events right away. Each event adds the change in acceleration magnitude to a
 * decaying sum. The listener receives true when the sum exceeds 12, or false once more than
 * timeoutMs has passed since the first event without that. After either report the detector
 * unregisters itself and ignores any later events.
 */
package sensor

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * 检测用户在一定时间阈值内是否有摇一摇的动作
 */
class ShakeDetector(
        private val fa: Activity,
        private val listener: (isShaking: Boolean)->Unit,
        private val timeoutMs:Int = 100
): SensorEventListener {
    private var startTime: Long = 0
    /**
     * Starting at earth gravity makes the first reading of a device at rest give a change near
     * zero rather than a spurious jump.
     */
    private var currentAccel:Float=SensorManager.GRAVITY_EARTH
    private var smoothedDelta: Float = 0f
    private var lastAccel: Float = 0f
    private val sensorManager: SensorManager = fa.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var finished: Boolean = false
    init {
        sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL)
    }
    override fun onSensorChanged(event: SensorEvent) {
        if (finished) {
            return
        }
        // The timeout is measured from the first sensor event, not from construction.
        if (startTime==0L){
            startTime=System.currentTimeMillis()
        }
        // 获取加速度传感器的三个坐标值
        val x: Float = event.values[0]
        val y: Float = event.values[1]
        val z: Float = event.values[2]
        // 保留上次的加速度值
        lastAccel = currentAccel
        // 通过求 3 个坐标值的平方和开根号获取此时的加速度
        currentAccel = sqrt((x * x + y * y + z * z).toDouble()).toFloat()
        // 通过现在的和最新的加速度，计算加速度变化值的大小
        val delta = currentAccel - lastAccel
        // Older changes decay by 0.9 per event. For example, three changes of 5 give sums of 5,
        // 9.5 and 13.55, so the third event reports a shake.
        smoothedDelta *= 0.9f
        smoothedDelta += delta
        if (smoothedDelta > 12) {
            listener(true)
        }else{
            val currentTime=System.currentTimeMillis()
            if ((currentTime-startTime)>timeoutMs){
                listener(false)
            }else{
                // Below the threshold and still within the timeout, so keep listening for further
                // events.
                return
            }
        }
        finished=true
        // 注销传感器的监听
        sensorManager.unregisterListener(this)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
