/*
 * Wraps a success flag, a status code and a typed payload for replies to script calls. Its
 * factories prefill success "1" and code "200", and its helpers build matching JSONObject replies.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import com.cydavio.library.utils.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js请求返回数据
 *
 */
public class JSActionBean<T> {
	private String success;
	private String code;
	private T data;
	public abstract static class JSResponse<T>{
		public abstract void onSuccess(T t);
		public void onFailed(){
		}
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess( String success) {
		this.success = success;
	}
	public String getCode() {
		return code;
	}
	public void setCode( String code) {
		this.code = code;
	}
	public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	}

	/**
	 * Chooses by code alone. A code of "200" calls onSuccess with an empty string, not with data,
	 * and any other code, including null, calls onFailed.
	 */
	public void handle(JSResponse response) {
		if ("200".equals(code)) {
			response.onSuccess("");
		} else {
			response.onFailed();
		}
	}
	public JSActionBean(String success, String code, T data) {
		this.success = success;
		this.code = code;
		this.data = data;
	}
	public static <T>JSActionBean<T> createJSActionBean(String success, String code, T data) {
		return new JSActionBean<>(success, code, data);
	}
	public static JSActionBean createDefaultJSActionBean() {
		return new JSActionBean("1", "200", "");
	}
	public static JSActionBean createDefaultJSActionBean(String data) {
		return new JSActionBean("1", "200", data);
	}
	public static JSONObject createDefaultJsonObject() {
		JSONObject object = new JSONObject();
		// A JSONException here is only printed, so the method still returns the object, possibly
		// without these keys.
		try {
			object.put("code", "200");
			object.put("success", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return object;
	}
	public static JSONObject createDefaultJsonObjectWithData() throws JSONException {
		JSONObject object = createDefaultJsonObject();
		// Unlike createDefaultJsonObject, this method throws a JSONException from this put to the
		// caller.
		object.put("data", new JSONObject());
		return object;
	}
	public String toJson() {
		return GsonUtil.toJson(this);
	}
}
