/*
 * Carries a JSON string plus an RxJava success consumer that takes a JSONObject and an optional
 * error consumer; all three are public, mutable fields set by the constructors.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 报销申请H5转native事件
 */
public class AppPostSumbit {
    public String dataJson;
    public Consumer<JSONObject> callSuccess;
    public Consumer<Object> callError;

    /**
     * Leaves callError null; the three-argument form chains here and then sets it.
     */
    public AppPostSumbit(String dataJson, Consumer<JSONObject> callSuccess) {
        this.dataJson = dataJson;
        this.callSuccess = callSuccess;
    }

    public AppPostSumbit(String dataJson, Consumer<JSONObject> callSuccess, Consumer<Object> callError) {
        this(dataJson, callSuccess);
        this.callError = callError;
    }
}
