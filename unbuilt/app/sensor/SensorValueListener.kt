/*
 * Forwards the first value of each sensor event to the callback, truncated toward zero (2.9 gives
 * 2, -2.9 gives -2), and ignores accuracy changes.
 */
package app.sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import callbacks.SensorCallback

class SensorValueListener(val callback: SensorCallback) : SensorEventListener {

    override fun onSensorChanged(event: SensorEvent) {
        val rotationValue = event.values[0].toInt()
        callback.onValue(rotationValue)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
