/* Stand-in for the engine of the Baidu location SDK's indoor positioning (com.baidu.location.indoor), not served by
   any registry: the state IndoorPositionListener reads and writes, the step sensor (SensorLocator) that feeds that
   listener, the step-and-heading projection on a sphere, and sendLocation, which reports a location to the listener
   given at construction on the main thread. No indoor map, BLE or dead-reckoning helper exists here, so nothing
   turns mapMatchEnabled, mapDataReady or bleMode on and drHelper stays null; with no heading fusion either, the
   step sensor is asked to report every step. A starting fix is written into lastLatitude/lastLongitude by whoever
   has one. */
package com.baidu.location.indoor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationEngine {

    boolean ready;
    boolean located;
    boolean mapMatchEnabled;
    boolean mapDataReady;
    boolean bleMode;
    boolean indoorLocMode;
    double filterWeight;
    double lastLongitude;
    double lastLatitude;
    double lastHeading;
    String floorId;
    String buildingId;
    String buildingName;
    String networkLocationType;
    int parkAvailable;
    final List<Float> headingHistory = new ArrayList<>();
    BDLocation lastLocation;
    final DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    int drCount;
    int drSteps;
    int drTicks;
    final List<TracePoint> trace = new ArrayList<>();
    final SensorLocator stepSensor;
    DrHelper drHelper;

    private final Handler handler;

    public LocationEngine(Context context, final BDAbstractLocationListener listener) {
        stepSensor = new SensorLocator(context, new IndoorPositionListener(this));
        stepSensor.reportAllSteps = true;
        handler = new Handler(Looper.getMainLooper(), msg -> {
            listener.onReceiveLocation((BDLocation) msg.obj);
            return true;
        });
    }

    /** Reports a location (what tells why it is sent) and makes it the last reported one. */
    static void sendLocation(LocationEngine engine, BDLocation location, int what) {
        engine.lastLocation = location;
        engine.handler.obtainMessage(what, location).sendToTarget();
    }

    /** The point {lat, lng} reached from (lat, lng) after step metres towards heading (degrees from north). */
    double[] computePosition(double lat, double lng, double step, double heading) {
        double distance = step / GeoUtils.EARTH_RADIUS;
        double bearing = Math.toRadians(heading);
        double lat1 = Math.toRadians(lat);
        double lng1 = Math.toRadians(lng);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(distance)
                + Math.cos(lat1) * Math.sin(distance) * Math.cos(bearing));
        double lng2 = lng1 + Math.atan2(Math.sin(bearing) * Math.sin(distance) * Math.cos(lat1),
                Math.cos(distance) - Math.sin(lat1) * Math.sin(lat2));
        return new double[]{Math.toDegrees(lat2), (Math.toDegrees(lng2) + 540.0D) % 360.0D - 180.0D};
    }

    /** One dead-reckoned step of the trace. */
    class TracePoint {
        final int stepCount;
        final double stepLength;
        final double heading;

        TracePoint(int stepCount, double stepLength, double heading) {
            this.stepCount = stepCount;
            this.stepLength = stepLength;
            this.heading = heading;
        }
    }

    /** Takes dead-reckoned locations once it is ready. */
    interface DrHelper {
        boolean isReady();

        void report(BDLocation location);
    }
}
