package com.baidu.location.indoor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Copies the readings of the two sensors SensorLocator registers into its fields: accelerometer values into
 * accelValues and orientation values (azimuth, pitch, roll in degrees) into orientationValues, counting each.
 */
class SensorDataListener implements SensorEventListener {
    private final SensorLocator locator;

    SensorDataListener(SensorLocator locator) {
        this.locator = locator;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the accelerometer and orientation sensors are handled; events of any other type
        // change nothing.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Only the first three values are kept, so accelValues must hold at least three.
                System.arraycopy(event.values, 0, locator.accelValues, 0, 3);
                locator.accelCount++;
                break;
            case Sensor.TYPE_ORIENTATION:
                for (int i = 0; i < 3; i++) {
                    locator.orientationValues[i] = event.values[i];
                }
                // The counters only grow here; nothing in this class resets them.
                locator.orientationCount++;
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
