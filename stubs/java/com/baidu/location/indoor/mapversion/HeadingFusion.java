/* Stand-in for the heading fusion of the Baidu location SDK's indoor positioning
   (com.baidu.location.indoor.mapversion), not served by any registry. It fuses no sensors: it is never enabled, and
   its angles are unknown (NaN), which SensorLocator answers with the orientation sensor's heading. */
package com.baidu.location.indoor.mapversion;

public final class HeadingFusion {

    private HeadingFusion() {
    }

    public static boolean isEnabled() {
        return false;
    }

    public static void release() {
    }

    public static double[] getAngles() {
        return new double[]{Double.NaN, Double.NaN, Double.NaN};
    }
}
