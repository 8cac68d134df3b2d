/* Stand-in for a helper of the Baidu location SDK's indoor positioning (com.baidu.location.indoor), not served by any
   registry: distances on a spherical earth. */
package com.baidu.location.indoor;

final class GeoUtils {

    /** Mean earth radius in metres. */
    static final double EARTH_RADIUS = 6371000.0D;

    private GeoUtils() {
    }

    /** Great-circle distance in metres between two points in degrees (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
