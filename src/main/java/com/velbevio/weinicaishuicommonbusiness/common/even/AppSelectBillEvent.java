/*
 * Carries one JSON string, set once by the constructor.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 报销选票H5页面转native事件
 */
public class AppSelectBillEvent {
    public String dataJson;

    public AppSelectBillEvent(String dataJson) {
        this.dataJson = dataJson;
    }
}
