/*
 * Handles JSON replies from a JavaScript bridge: each jsHandle overload treats a code of 200 as
 * success and routes the payload to a success or failure callback.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class CommonUtil {

    /**
     * JS桥调用通用返回值处理
     *
     * @param source     后台返回当JSON字符串
     * @param onSuccess  成功code == 200 回调
     * @param onFailed   失败code != 200 回调
     */
    public static void jsHandle(String source, Consumer<JSONObject> onSuccess,
                                Consumer<Object> onFailed) {
        try {
            JSONObject result = new JSONObject(source);
            // optString turns a numeric code into text, so both 200 and "200" pass; any exception,
            // whether from parsing, a missing or non-object data field, or a callback, is
            // swallowed, and no callback runs after it.
            if ("200".equals(result.optString
                    ("code"))) {
                if (null != onSuccess) {
                    onSuccess.accept(result.getJSONObject("data"));
                }
            } else {
                if (null != onFailed) {
                    onFailed.accept(result);
                }
            }
        } catch (Exception e) {
        }
    }

    public static <T> void jsHandle(String source, Class<T> clazz, JSActionBean.JSResponse<T> response) {
        JSActionBean baseBean = com.cydavio.library.utils.GsonUtil.parse(source, JSActionBean.class);
        if ("200".equals(baseBean.getCode())) {
            // data is written back to JSON and parsed again so it arrives as an instance of clazz;
            // if the first parse returns null, getCode throws NullPointerException.
            T data = com.cydavio.library.utils.GsonUtil.parse(
                    com.cydavio.library.utils.GsonUtil.toJson(baseBean.getData()), clazz);
            response.onSuccess(data);
        } else {
            response.onFailed();
        }
    }

    public static void jsHandle(String source, JSActionBean.JSResponse<Object> response) {
        jsHandle(source, Object.class, response);
    }

    public static JSActionBean parseJSBaseBean(String json) {
        return com.cydavio.library.utils.GsonUtil.parse(json, JSActionBean.class);
    }
}
