package com.baidu.location.indoor;

import java.util.TimerTask;

/**
 * The timer task SensorLocator schedules every 30 ms: one step-detection pass per tick.
 */
class SensorUpdateTask extends TimerTask {
    private final SensorLocator locator;

    SensorUpdateTask(SensorLocator locator) {
        this.locator = locator;
    }

    @Override
    public void run() {
        // Runs on the Timer's own thread, once per scheduled tick.
        locator.detectStep();
    }
}
