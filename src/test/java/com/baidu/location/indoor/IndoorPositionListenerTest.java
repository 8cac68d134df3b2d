/*
 * Tests, under Robolectric, how the indoor LocationEngine handles steps from its step sensor and
 * updates passed to IndoorPositionListener. Each test sets the engine's last latitude and
 * longitude directly. It then feeds sensor events through Walker or calls onLocationChanged, and
 * idles the main looper so posted reports land in received. The checks cover trace length, how
 * many reports arrive, their type and position, and the cases where a step is dropped.
 */
package com.baidu.location.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** J42: a detected step moves the indoor engine's position, and the engine reports it. */
@RunWith(HostRunner.class)
public class IndoorPositionListenerTest {

    private static final double LAT = 39.9;
    private static final double LNG = 116.4;

    /**
     * JUnit builds a new instance per test method, so each test gets a fresh Walker, report list
     * and engine.
     */
    private final Walker walker = new Walker();
    private final List<BDLocation> received = new ArrayList<>();
    private final LocationEngine engine = new LocationEngine(AppHost.app(), new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            received.add(location);
        }
    });

    @Test
    public void stepsMoveThePositionAndEveryThirdIsReported() throws Exception {
        engine.lastLatitude = LAT;
        engine.lastLongitude = LNG;
        engine.indoorLocMode = true;
        engine.stepSensor.start();
        walker.rest(20);
        for (int steps = 1; steps <= 3; steps++) {
            // Each step faces 90 degrees, due east, with a peak of 14. counted waits until the
            // sensor's count reaches that step before the next one starts.
            walker.step(90f, 14f);
            Walker.counted(engine.stepSensor, steps);
        }
        engine.stepSensor.stop();
        // Idling the main looper lets posted reports reach received before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, engine.trace.size());
        // Three steps go into the trace, but only one report arrives.
        assertEquals(1, received.size());
        BDLocation location = received.get(0);
        assertEquals(161, location.getLocType());
        assertEquals(engine.lastLatitude, location.getLatitude(), 0);
        assertEquals(engine.lastLongitude, location.getLongitude(), 0);
        // three steps of 0.42 * (14 - 9.8)^0.25 m due east
        assertEquals(3 * 0.42 * Math.pow(4.2, 0.25), GeoUtils.distance(LAT, LNG, location.getLatitude(), location.getLongitude()), 1e-3);
        // Moving due east keeps latitude within 1e-6 while longitude grows.
        assertEquals(LAT, location.getLatitude(), 1e-6);
        assertTrue(location.getLongitude() > LNG);
    }

    @Test
    public void stepIsDroppedWithoutAFixOrFarFromTheLastReport() throws Exception {
        IndoorPositionListener listener = new IndoorPositionListener(engine);
        // With no fix set, lastLatitude stays 0 and no heading is recorded, so the step is
        // dropped.
        listener.onLocationChanged(0.6, 90);
        assertEquals(0.0, engine.lastLatitude, 0);
        assertTrue(engine.headingHistory.isEmpty());

        engine.lastLatitude = LAT;
        engine.lastLongitude = LNG;
        // A last report at 31.2, 121.5 lies far from 39.9, 116.4, so the step below is dropped and
        // the longitude stays unchanged.
        engine.lastLocation = new BDLocation();
        engine.lastLocation.setLatitude(31.2);
        engine.lastLocation.setLongitude(121.5);
        listener.onLocationChanged(0.6, 90);
        assertEquals(LNG, engine.lastLongitude, 0);

        // With the last report cleared, the step is applied and longitude grows, yet drCount stays
        // 0 and nothing is reported.
        engine.lastLocation = null;
        listener.onLocationChanged(0.6, 90);
        assertTrue(engine.lastLongitude > LNG);
        assertEquals(0, engine.drCount);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());
    }

    @Test
    public void drCopiesStopAfter59UpdatesAndTheTraceStaysShort() throws Exception {
        engine.lastLatitude = LAT;
        engine.lastLongitude = LNG;
        engine.indoorLocMode = true;
        // Registering the listener directly, rather than calling start, feeds the 20 resting
        // samples without any step being counted.
        walker.manager.registerListener(engine.stepSensor.sensorListener, walker.accelerometer, 1);
        walker.rest(20);
        // warmed up with no step yet: the step count 0 sends a copy every update
        IndoorPositionListener listener = new IndoorPositionListener(engine);
        // 61 updates are two more than the 59 reports expected, which shows the copies stop.
        for (int i = 0; i < 61; i++) {
            listener.onLocationChanged(0.6, 90);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(59, received.size());
        assertEquals(10, engine.trace.size());
    }
}
