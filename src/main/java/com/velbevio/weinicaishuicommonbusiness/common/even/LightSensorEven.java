/*
 * Wraps one boolean, isShowLight, set by the only constructor but publicly writable.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

public class LightSensorEven
{
    public boolean isShowLight;

    public LightSensorEven(boolean isShowLight)
    {
        this.isShowLight = isShowLight;
    }
}
