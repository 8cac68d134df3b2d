package com.baidu.location.indoor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.velbevio.worldscan.AppHost;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A phone in a walker's hand: the two sensors SensorLocator reads, fed through Robolectric's SensorManager. */
final class Walker {

    /**
     * Standard gravity in m/s², the z reading of a phone at rest; steps are peaks above it.
     */
    static final float REST = 9.8f;

    final SensorManager manager = (SensorManager) AppHost.app().getSystemService(Context.SENSOR_SERVICE);
    final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

    /** Installs the sensors; SensorLocator looks them up when it is made. */
    Walker() {
        shadowOf(manager).addSensor(accelerometer);
        shadowOf(manager).addSensor(orientation);
    }

    void accel(float z) {
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, z}).build());
    }

    void rest(int samples) {
        for (int i = 0; i < samples; i++) {
            accel(REST);
        }
    }

    void face(float azimuth) {
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{azimuth, 0f, 0f}).build());
    }

    /**
     * One step facing azimuth, as the locator's 30 ms timer samples it: past the 440 ms between steps, a jolt of
     * peak held for several samples, then rest (the drop the timer counts on its next sample).
     */
    void step(float azimuth, float peak) throws InterruptedException {
        // 500 ms clears the 440 ms that must pass since the previous step.
        Thread.sleep(500);
        // The azimuth goes first, so the step is counted facing it.
        face(azimuth);
        accel(peak);
        // 300 ms is about ten ticks of 30 ms, so the timer sees the peak more than once.
        Thread.sleep(300);
        accel(REST);
    }

    /** Lets the locator's timer count the step (the main looper runs meanwhile, as on a phone). */
    static void counted(SensorLocator locator, int steps) throws Exception {
        // Fails if the count is not reached within 3 s.
        AppHost.waitFor(() -> locator.getStepCount() == steps, 3000);
    }
}
