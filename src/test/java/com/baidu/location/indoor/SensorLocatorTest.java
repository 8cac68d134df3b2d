package com.baidu.location.indoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** J42: SensorLocator counts steps and takes headings from accelerometer and orientation events. */
@RunWith(HostRunner.class)
public class SensorLocatorTest {

    private final Walker walker = new Walker();
    private final List<double[]> reported = new ArrayList<>();
    /**
     * Each reported step is kept in order as a pair of {length, heading}.
     */
    private final SensorLocator locator = new SensorLocator(AppHost.app(), (length, heading) -> reported.add(new double[]{length, heading}));

    @Test
    public void countsStepsAndHeadingsFromSensorEvents() throws Exception {
        locator.start();
        walker.rest(10);
        // The first ten readings and this step's two make 12 readings in all.
        walker.step(90f, 14f);
        Thread.sleep(200);
        // fewer than 20 accelerometer samples: no detection yet
        assertEquals(-1, locator.getStepCount());
        // The facing sent with the step is not taken, because no step has been counted yet.
        assertEquals(-1.0, locator.getHeading(), 0);

        // Ten more readings make 22, past the 20 needed, so counting starts from 0.
        walker.rest(10);
        assertEquals(0, locator.getStepCount());
        walker.step(90f, 14f);
        Walker.counted(locator, 1);
        // The heading is the azimuth sent just before the counted step.
        assertEquals(90.0, locator.getHeading(), 1e-6);
        walker.step(270f, 14f);
        Walker.counted(locator, 2);
        assertEquals(270.0, locator.getHeading(), 1e-6);
        // no fused heading and not every step asked for: counted, not called back
        assertTrue(reported.isEmpty());

        // From here every counted step reaches the callback.
        locator.reportAllSteps = true;
        walker.step(45f, 14f);
        Walker.counted(locator, 3);
        // length 0.42 * (14 - 9.8)^0.25
        assertEquals(1, reported.size());
        // 4.2^0.25 is about 1.4316, so the length is about 0.601.
        assertArrayEquals(new double[]{0.42 * Math.pow(4.2, 0.25), 45.0}, reported.get(0), 1e-4);

        locator.stop();
        // stop() must unregister the listener it registered in start().
        assertFalse(shadowOf(walker.manager).hasListener(locator.sensorListener));
    }

    private void sample(float z) {
        walker.accel(z);
        // One reading, then one detection run by hand, stands for one timer tick.
        locator.detectStep();
    }

    /** One timer tick per sample: the drop a step needs, the time between steps, the step length's bounds. */
    @Test
    public void stepNeedsADropAboveThresholdAndTimeSinceTheLast() throws Exception {
        // Only the accelerometer is registered and start() is never called, so detection runs only
        // through sample().
        walker.manager.registerListener(locator.sensorListener, walker.accelerometer, 1);
        locator.reportAllSteps = true;
        // Twenty resting readings fill the window, so detection can begin.
        walker.rest(20);
        for (int i = 0; i < 6; i++) {
            sample(Walker.REST);
        }
        // A rise of 1.5 over rest is too little; the rise of 1.7 below counts.
        sample(11.3f);
        sample(Walker.REST);
        assertEquals(0, locator.getStepCount());
        sample(11.5f);
        sample(Walker.REST);
        assertEquals(1, locator.getStepCount());
        // This comes too soon after the last step, well within 440 ms, so it is not counted.
        sample(30f);
        sample(Walker.REST);
        assertEquals(1, locator.getStepCount());

        for (int i = 0; i < 6; i++) {
            sample(Walker.REST);
        }
        // Waiting 450 ms, past the 440 ms gap, lets this large rise count.
        Thread.sleep(450);
        sample(30f);
        sample(Walker.REST);
        for (int i = 0; i < 40; i++) {
            sample(Walker.REST);
        }
        Thread.sleep(450);
        sample(14f);
        sample(Walker.REST);
        assertEquals(3, locator.getStepCount());
        // a range of 1.7 gives the least length, one of 20.2 the most, a step after 40 quiet samples the least again
        assertEquals(0.5, reported.get(0)[0], 1e-9);
        assertEquals(0.85, reported.get(1)[0], 1e-9);
        assertEquals(0.5, reported.get(2)[0], 1e-9);
    }
}
