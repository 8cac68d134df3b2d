/* Stand-in for the Baidu location SDK's BDAbstractLocationListener (com.baidu.location), not served by any registry:
   what LocationClient hands each location to. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
