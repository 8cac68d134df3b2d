/* Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), not served by any registry: the
   options of a LocationClient; only whether an address (the city) is wanted. */
package com.baidu.location;

public class LocationClientOption {

    boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
