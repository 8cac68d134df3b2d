/*
 * Turns each detected step, given as a step length and heading, into a new indoor position fix
 * stored in a shared LocationEngine. It starts from the engine's last coordinates and tries map
 * matching first, falling back to engine.computePosition. It rejects implausible points and builds
 * a BDLocation carrying floor, building and radius data. The accepted point becomes the engine's
 * new last position, so consecutive steps chain together. In indoor mode it also records a step
 * trace and, on some steps, hands a relabelled copy to the engine or its helper.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;
import com.baidu.location.indoor.mapversion.mapmatching.MapMatcher;

import java.util.Date;

class IndoorPositionListener implements SensorLocator.PositionCallback {
    /**
     * Engine whose fields are read and rewritten on every step; this listener keeps no state of
     * its own.
     */
    final LocationEngine engine;

    IndoorPositionListener(LocationEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onLocationChanged(double stepLength, double heading) {
        // Serializes steps per listener instance, so two callbacks cannot interleave their reads
        // and writes of the last position.
        synchronized (this) {
            double[] pos = null;
            boolean isMapMatched = false;
            // These flags and the weight are set on every step, even when there is no previous fix
            // and nothing else happens.
            engine.ready = true;
            engine.located = true;
            engine.filterWeight = 0.4;
            // Dead reckoning needs a starting point, so while both last coordinates are at most
            // 0.1 the step changes nothing else.
            if (engine.lastLongitude > 0.1 || engine.lastLatitude > 0.1) {
                if (engine.mapMatchEnabled && engine.mapDataReady && (pos = MapMatcher.matchStep(engine.floorId, stepLength, heading)) != null) {
                    isMapMatched = true;
                }
                // Falls back to projecting the step from the last position when matching is off,
                // map data is not ready, or matchStep returned null.
                if (!engine.mapMatchEnabled || !engine.mapDataReady || !isMapMatched) {
                    pos = engine.computePosition(engine.lastLatitude, engine.lastLongitude, stepLength, heading);
                }
                engine.headingHistory.add((float) heading);
                engine.lastHeading = heading;
                // The jump check uses the engine's last full location when there is one, otherwise
                // the coordinates from before this step.
                double lat = engine.lastLatitude;
                double lng = engine.lastLongitude;
                try {
                    if (engine.lastLocation != null) {
                        lat = engine.lastLocation.getLatitude();
                        lng = engine.lastLocation.getLongitude();
                    }
                    // Coordinates below 1.0 count as invalid, so the step is dropped and the last
                    // position is left unchanged.
                    if (pos[0] < 1.0 || pos[1] < 1.0) {
                        return;
                    }
                    double distance = GeoUtils.distance(pos[0], pos[1], lat, lng);
                    if (distance > 10000.0) {
                        return;
                    }
                    BDLocation loc = new BDLocation();
                    loc.setLocType(161);
                    loc.setLatitude(pos[0]);
                    loc.setLongitude(pos[1]);
                    loc.setRadius(15.0f);
                    if (engine.bleMode) {
                        loc.setRadius(8.0f);
                    }
                    loc.setDirection((float) heading);
                    loc.setTime(engine.timeFormat.format(new Date()));
                    // The last position moves only after both checks pass, so the next step starts
                    // from this accepted point.
                    engine.lastLatitude = pos[0];
                    engine.lastLongitude = pos[1];
                    if (engine.floorId != null) {
                        loc.setFloor(engine.floorId);
                    }
                    if (engine.buildingId != null) {
                        loc.setBuildingID(engine.buildingId);
                    }
                    if (engine.buildingName != null) {
                        loc.setBuildingName(engine.buildingName);
                    }
                    loc.setParkAvailable(engine.parkAvailable);
                    String networkType = engine.networkLocationType != null ? engine.networkLocationType : engine.bleMode ? "ble" : "wf";
                    loc.setNetworkLocationType(networkType);
                    if (engine.indoorLocMode) {
                        loc.setIndoorLocMode(true);
                        engine.drCount++;
                        // The trace grows to at most 51 points, then is cleared and restarts with
                        // this step.
                        if (engine.trace.size() > 50) {
                            engine.trace.clear();
                        }
                        engine.trace.add(engine.new TracePoint(engine.stepSensor.getStepCount(), stepLength, heading));
                        // drCount was just incremented, so this covers drCount 1 to 59 and only
                        // step counts divisible by three, such as 3, 6 and 9. A count of -1 never
                        // qualifies.
                        if (engine.drCount < 60 && engine.stepSensor.getStepCount() % 3 == 0) {
                            engine.drSteps++;
                            loc.setNetworkLocationType("dr");
                            BDLocation drLoc = new BDLocation(loc);
                            drLoc.setNetworkLocationType("dr2");
                            // Without a ready helper the copy goes to the engine with code 21.
                            // With a ready helper it is reported through the helper once drTicks
                            // exceeds 2, and otherwise sent with code 29.
                            if (engine.drHelper == null || !engine.drHelper.isReady()) {
                                LocationEngine.sendLocation(engine, drLoc, 21);
                            } else if (engine.drTicks > 2) {
                                engine.drHelper.report(drLoc);
                            } else {
                                LocationEngine.sendLocation(engine, drLoc, 29);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while building the fix ends this step with no further update.
                    return;
                }
            }
        }
    }
}
