/*
 * Wraps Gson so that malformed JSON gives null or an empty list instead of an exception; a new
 * Gson is built for each call and no state is kept.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    public static <T> T parse(String json, Class<T> tClass) {
        T t;
        try {
            t = new Gson().fromJson(json,tClass);
        } catch (JsonSyntaxException e) {
            t = null;
            // Only JsonSyntaxException is caught; the log tag is the target class's simple name.
            Log.e(tClass.getSimpleName(),e.getMessage());
        }
        return t;
    }

    public static <T> T parse(String json, Type type) {
        T t;
        try {
           t = new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            t = null;
            // The tag is the class name of the Type implementation, not of the type being parsed.
            Log.e(type.getClass().getName(), e.getMessage());
        }
        return t;
    }

    public static <T> List<T> parseList(String json, Type type) {
        // The empty list is returned only on a syntax error; input that Gson reads as null, such
        // as an empty string, makes the result null.
        List<T> list = new ArrayList<>();
        try {
            list = new Gson().fromJson(json,
                    type);
        } catch (JsonSyntaxException e) {
            Log.e(GsonUtil.class.getSimpleName(),e.getMessage());
        }
        return list;
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static JSActionBean parseJSBaseBean(String json){
        return GsonUtil.parse(json,JSActionBean.class);
    }
}
