/* Stand-in for the map matching of the Baidu location SDK's indoor positioning
   (com.baidu.location.indoor.mapversion.mapmatching), not served by any registry. It holds no indoor map, so it
   matches nothing: null, which IndoorPositionListener answers with a plain step-and-heading projection. */
package com.baidu.location.indoor.mapversion.mapmatching;

public final class MapMatcher {

    private MapMatcher() {
    }

    public static double[] matchStep(String floorId, double step, double heading) {
        return null;
    }
}
