/*
 * Detects walking steps from the accelerometer magnitude and reports each step's estimated length
 * and heading to a PositionCallback. start() registers one SensorEventListener for the
 * accelerometer and orientation sensors and schedules a SensorUpdateTask; stop() undoes both. Each
 * detectStep call works on one snapshot of accelValues and orientationValues, and does nothing
 * until accelCount reaches 20. A step is a fall of more than 1.6 in magnitude within the last six
 * samples, at least 440 ms after the previous step. Its length comes from the peak-to-valley range
 * since that step, and every 31 samples the magnitude variance updates the motion state flags.
 */
package com.baidu.location.indoor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.baidu.location.indoor.mapversion.HeadingFusion;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class SensorLocator {
    Timer timer;
    private boolean started;
    int accelCount;
    int orientationCount;
    private final long sensorIntervalMs;
    /**
     * Cleared by a failed listener registration and by the first activation; detectStep needs it
     * true to use the fused heading.
     */
    boolean sensorsAvailable;
    private boolean active;
    private boolean activationHandled;
    /**
     * Volatile so that writes made on one thread are seen by reads on another.
     */
    volatile int motionState;
    /**
     * Bit set of every motion state seen since the last resetState(); getState() returns it.
     */
    private int stateFlags;
    private float[] gravity;
    float[] accelValues;
    double[] orientationValues;
    private int windowSize;
    /**
     * Circular window of the last 31 magnitudes, used only for the variance check.
     */
    private double[] magnitudeWindow;
    private int windowIndex;
    /**
     * The last six magnitudes, used for peak detection; recentIndex points at the next slot to
     * write.
     */
    private double[] recentMagnitudes;
    private int recentIndex;
    private long lastStepTime;
    private int stepCount;
    /**
     * Counts the samples since the last step, with that step's own sample counted as 1, and
     * decides whether the peak-valley range is used.
     */
    private int mSampleCountSinceDetect;
    private double stepBaseline;
    /**
     * Together with mStepValley, the highest and lowest magnitude since the last step. The valley
     * starts at 100 so the first sample lowers it.
     */
    private double mStepPeak;
    private double mStepValley;
    /**
     * The step length is clamped between this value (0.5) and mMaxStepRate (0.85), and this value
     * is also used when the range is not used.
     */
    private double minStepLength;
    private double mStepLength;
    private double mMaxStepRate;
    private double mStepHeight;
    private int previousState;
    private float headingOffset;
    int historySize;
    int historyIndex;
    double[] history;
    boolean reportAllSteps;
    /**
     * -1 until the first step stores a heading between 0 and 360.
     */
    private double lastHeading;
    private String sensorMask;
    public SensorEventListener sensorListener;
    private double stepThreshold;
    private int minStepIntervalMs;
    SensorManager sensorManager;
    private int sensorDelay;
    private Sensor mAccelSensor;
    Sensor mOrientationSensor;
    private Sensor mGyroSensor;
    private SensorLocator.PositionCallback callback;

    private SensorLocator(Context context, int sensorDelay) {
        this.sensorIntervalMs = 30L;
        this.sensorsAvailable = true;
        this.active = false;
        this.activationHandled = false;
        this.motionState = 1;
        this.stateFlags = 1;
        this.gravity = new float[3];
        this.accelValues = new float[]{0.0F, 0.0F, 0.0F};
        this.orientationValues = new double[]{0.0D, 0.0D, 0.0D};
        this.windowSize = 31;
        this.magnitudeWindow = new double[this.windowSize];
        this.windowIndex = 0;
        this.recentMagnitudes = new double[6];
        this.recentIndex = 0;
        this.lastStepTime = 0L;
        this.stepCount = 0;
        this.mSampleCountSinceDetect = 0;
        this.stepBaseline = 0.0D;
        this.mStepPeak = 0.0D;
        this.mStepValley = 100.0D;
        this.minStepLength = 0.5D;
        this.mStepLength = this.minStepLength;
        this.mMaxStepRate = 0.85D;
        this.mStepHeight = 0.42D;
        this.previousState = -1;
        this.headingOffset = 0.0F;
        this.historySize = 20;
        this.historyIndex = 0;
        this.history = new double[this.historySize];
        this.reportAllSteps = false;
        this.lastHeading = -1.0D;
        this.sensorMask = null;
        this.sensorListener = new SensorDataListener(this);
        this.stepThreshold = 1.6D;
        this.minStepIntervalMs = 440;
        try {
            this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            this.sensorDelay = sensorDelay;
            this.mAccelSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.mOrientationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (HeadingFusion.isEnabled()) {
                this.mGyroSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }

            this.collectSensorMask();
        } catch (Exception ex) {
        }
    }

    /**
     * Sensor delay 1 is SensorManager.SENSOR_DELAY_GAME.
     */
    public SensorLocator(Context context, SensorLocator.PositionCallback callback) {
        this(context, 1);
        this.callback = callback;
    }

    /**
     * Blends along the shorter arc. From 350 to 10 the raw delta of -340 becomes +20, so a blend
     * of 0.5 gives 360; the result is not wrapped back below 360.
     */
    private double interpolateAngle(double startAngle, double endAngle, double blend) {
        double delta = endAngle - startAngle;
        if (delta < -180.0D) {
            delta += 360.0D;
        } else if (delta > 180.0D) {
            delta -= 360.0D;
        }

        return startAngle + blend * delta;
    }

    // Sample variance of the given values
    private double variance(double[] samples) {
        // Divides by n - 1, so a single value yields NaN (0/0); the 31-slot window always supplies
        // more than one.
        double avg = 0.0D;
        double ss = 0;
        for (double sample : samples) {
            avg += sample;
        }

        avg /= samples.length;
        for (double sample : samples) {
            ss += (sample - avg) * (sample - avg);
        }

        return ss / (samples.length - 1);
    }

    // Ring buffer of the last six magnitudes
    private void pushMagnitude(double element) {
        // recentIndex stays in 0..5 after each push, so the newest value is always at recentIndex
        // - 1, modulo 6.
        this.recentMagnitudes[this.recentIndex % 6] = element;
        ++this.recentIndex;
        this.recentIndex %= 6;
    }

    private synchronized void addStateFlag(int state) {
        // Bits only accumulate: addStateFlag(0) leaves the set unchanged, and only resetState()
        // clears it.
        this.stateFlags = state | this.stateFlags;
    }

    // Low-pass filter estimates gravity, which is then subtracted from the raw values
    private float[] removeGravity(float sensorX, float sensorY, float sensorZ) {
        // The gravity estimate persists across calls, weighting the old estimate by 0.8 and the
        // new sample by 0.2. Starting from zero, an x reading of 9.8 gives gravity 1.96 and a
        // filtered value of 7.84.
        float[] filtered = new float[3];
        float alpha = 0.8F;
        this.gravity[0] = alpha * this.gravity[0] + sensorX * 0.19999999F;
        this.gravity[1] = alpha * this.gravity[1] + sensorY * 0.19999999F;
        this.gravity[2] = alpha * this.gravity[2] + 0.19999999F * sensorZ;
        filtered[0] = sensorX - this.gravity[0];
        filtered[1] = sensorY - this.gravity[1];
        filtered[2] = sensorZ - this.gravity[2];
        return filtered;
    }

    /**
     * True when any of the five older samples exceeds the newest by more than threshold, which is
     * a fall within the last six samples. Adding 12 keeps the modulo non-negative: with
     * recentIndex 0 the newest value is in slot 5, and idx 5 maps to slot 0.
     */
    private boolean hasStepPeak(double threshold) {
        for (int idx = 1; idx <= 5; ++idx) {
            int leading = ((this.recentIndex - 1 - idx) + 6 + 6) % 6;
            int trailing = ((this.recentIndex - 1) + 6) % 6;
            if (this.recentMagnitudes[leading] - this.recentMagnitudes[trailing] > threshold) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any history slot exceeds 1e-7, so an all-zero or negative history counts as empty.
     */
    final boolean hasHistoryData() {
        for (int i = 0; i < this.historySize; ++i) {
            if (this.history[i] > 1.0E-7D) {
                return true;
            }
        }

        return false;
    }

    // Builds a '0'/'1' string telling which of the known sensor types the device has
    private void collectSensorMask() {
        try {
            // Character positions follow the mapping indices, giving 7 characters below API 18 and
            // 9 from API 18 on. On API 18 and later, a device with only an accelerometer and a
            // gyroscope gives "100100000". On an exception the mask stays null.
            List<Sensor> sensors = this.sensorManager.getSensorList(Sensor.TYPE_ALL);
            HashMap<Integer, Integer> mapping = new HashMap();
            mapping.put(Sensor.TYPE_ACCELEROMETER, 0);
            mapping.put(Sensor.TYPE_LINEAR_ACCELERATION, 1);
            mapping.put(Sensor.TYPE_GRAVITY, 2);
            mapping.put(Sensor.TYPE_GYROSCOPE, 3);
            mapping.put(Sensor.TYPE_MAGNETIC_FIELD, 4);
            mapping.put(Sensor.TYPE_ROTATION_VECTOR, 5);
            mapping.put(Sensor.TYPE_PRESSURE, 6);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mapping.put(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED, 7);
                mapping.put(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, 8);
            }

            int count = mapping.size();
            char[] mask = new char[count];

            for (int i = 0; i < count; ++i) {
                mask[i] = '0';
            }

            for (Sensor sensor : sensors) {
                int type = sensor.getType();
                if (mapping.get(type) != null) {
                    int index = mapping.get(type);
                    if (index < count) {
                        mask[index] = '1';
                    }
                }
            }

            this.sensorMask = new String(mask);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void start() {
        // Repeated calls are ignored only once started is set, and started is set only when an
        // accelerometer exists.
        if (!this.started) {
            if (this.mAccelSensor != null) {
                try {
                    this.sensorManager.registerListener(this.sensorListener, this.mAccelSensor, this.sensorDelay);
                } catch (Exception ex) {
                    // A failed registration still lets the timer start, but it disables the fused
                    // heading.
                    this.sensorsAvailable = false;
                }
                this.timer = new Timer("UpdateData", false);
                SensorUpdateTask task = new SensorUpdateTask(this);
                // First run after 500 ms, then every 30 ms, on a non-daemon thread named
                // UpdateData.
                this.timer.schedule(task, 500L, 30L);
                this.started = true;
            }

            // Registered even when there is no accelerometer; in that case started stays false.
            if (this.mOrientationSensor != null) {
                try {
                    this.sensorManager.registerListener(this.sensorListener, this.mOrientationSensor, this.sensorDelay);
                } catch (Exception ex) {
                    this.sensorsAvailable = false;
                }
            }

        }
    }

    public void setActive(boolean active) {
        this.active = active;
        // Only the first activation after construction or stop() clears sensorsAvailable; later
        // calls just store the flag.
        if (active && !this.activationHandled) {
            this.disableSensors();
            this.activationHandled = true;
        }

    }

    private void disableSensors() {
        this.sensorsAvailable = false;
    }

    protected String getSensorMask() {
        return this.sensorMask;
    }

    public void stop() {
        if (this.started) {
            try {
                // Unregistering by listener removes both sensors at once.
                this.sensorManager.unregisterListener(this.sensorListener);
            } catch (Exception ex) {
                ;
            }

            if (HeadingFusion.isEnabled()) {
                HeadingFusion.release();
            }

            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
            this.started = false;
            // Resetting this lets the first setActive(true) after a restart clear sensorsAvailable
            // again.
            this.activationHandled = false;
        }
    }

    public boolean isActive() {
        return this.active;
    }

    public synchronized int getState() {
        // Reports 1 until 20 accelerometer samples have been counted, then the accumulated flags.
        return this.accelCount < 20 ? 1 : this.stateFlags;
    }

    public synchronized int getStepCount() {
        // Returns -1 until 20 samples, so callers can tell "not ready" apart from zero steps.
        return this.accelCount < 20 ? -1 : this.stepCount;
    }

    public double getHeading()
    {
        return this.lastHeading;
    }

    public synchronized void resetState() {
        this.stateFlags = 0;
    }

    final void detectStep() {
        if (this.accelCount >= 20) {
            long currentTime = System.currentTimeMillis();
            float[] accelValues = new float[3];
            double[] orientation = new double[3];
            // Copies give one consistent sample even if the shared arrays are overwritten during
            // the computation.
            System.arraycopy(this.accelValues, 0, accelValues, 0, 3);
            System.arraycopy(this.orientationValues, 0, orientation, 0, 3);

            double magnitude = Math.sqrt(
                    accelValues[0] * accelValues[0] + accelValues[1] * accelValues[1] + accelValues[2] * accelValues[2]);
            this.magnitudeWindow[this.windowIndex] = magnitude;
            this.pushMagnitude(magnitude);
            ++this.mSampleCountSinceDetect;
            // Because of the else-if, one sample can move the peak or the valley, but not both.
            if (magnitude > this.mStepPeak) {
                this.mStepPeak = magnitude;
            } else if (magnitude < this.mStepValley) {
                this.mStepValley = magnitude;
            }

            ++this.windowIndex;
            // Every 31 samples, state 0 is kept only if it was already 0 and the variance is under
            // 0.3. Any other case sets state 1 and adds flag 1.
            if (this.windowIndex == this.windowSize) {
                this.windowIndex = 0;
                double windowVariance = this.variance(this.magnitudeWindow);
                if (this.motionState == 0 && windowVariance < 0.3D) {
                    this.addStateFlag(0);
                    this.motionState = 0;
                } else {
                    this.addStateFlag(1);
                    this.motionState = 1;
                }
            }

            if (currentTime - this.lastStepTime > this.minStepIntervalMs && this.hasStepPeak(this.stepThreshold)) {
                ++this.stepCount;
                this.lastStepTime = currentTime;
                double heading = orientation[0];
                boolean usedFusedHeading = false;
                // The fused heading needs sensorsAvailable, active and HeadingFusion enabled. A
                // NaN or negative fused angle falls back to the orientation azimuth, but the step
                // still counts as fused for reporting.
                if (this.sensorsAvailable && this.active && HeadingFusion.isEnabled()) {
                    heading = HeadingFusion.getAngles()[0];
                    if (Double.isNaN(heading) || heading < 0.0D) {
                        heading = orientation[0];
                    }

                    usedFusedHeading = true;
                }

                // With 1 to 39 samples since the last step, the length is 0.42 times the fourth
                // root of peak minus valley, clamped to [0.5, 0.85]. A range of 16 gives 2 × 0.42
                // = 0.84; a range of 1 gives 0.42, which is raised to 0.5. Longer gaps use 0.5.
                if (this.mSampleCountSinceDetect < 40 && this.mSampleCountSinceDetect > 0) {
                    this.mStepLength = Math.sqrt(Math.sqrt(this.mStepPeak - this.mStepValley)) * this.mStepHeight;
                    if (this.mStepLength > this.mMaxStepRate) {
                        this.mStepLength = this.mMaxStepRate;
                    } else if (this.mStepLength < this.minStepLength) {
                        this.mStepLength = this.minStepLength;
                    }
                } else {
                    this.mStepLength = this.minStepLength;
                }

                heading += this.headingOffset;
                // One wrap in each direction keeps the heading in [0, 360] for offsets within
                // ±360; for example, 350 plus 20 becomes 10.
                if (heading > 360.0D) {
                    heading -= 360.0D;
                }

                if (heading < 0.0D) {
                    heading += 360.0D;
                }

                // The next step's range starts from this sample, counted as its first.
                this.mSampleCountSinceDetect = 1;
                this.mStepPeak = magnitude;
                this.mStepValley = magnitude;
                this.lastHeading = heading;
                // Steps that use the orientation-only heading are counted and stored, but are
                // reported only when reportAllSteps is set.
                if (this.reportAllSteps || usedFusedHeading) {
                    this.callback.onLocationChanged(this.mStepLength, heading);
                }

            }
        }
    }

    /**
     * Receives the clamped step length and a heading in degrees from 0 to 360.
     */
    public interface PositionCallback {
        void onLocationChanged(double stepLength, double heading);
    }
}
