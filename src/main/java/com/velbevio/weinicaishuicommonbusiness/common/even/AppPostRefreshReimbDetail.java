/*
 * Carries a JSON string, fixed at construction, in its public dataJson field.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 报销页面H5转native事件
 */
public class AppPostRefreshReimbDetail {
    public String dataJson;

    public AppPostRefreshReimbDetail(String dataJson) {
        this.dataJson = dataJson;
    }
}
