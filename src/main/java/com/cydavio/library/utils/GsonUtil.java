/*
 * Converts between JSON text and Java objects with a fresh Gson per call. The parse methods catch
 * JsonSyntaxException, log it via Log.e and return a fallback instead of throwing.
 */
package com.cydavio.library.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtil {

    /**
     * Returns null on malformed JSON.
     */
    public static <T> T parse(String json, Class<T> classOfT) {
        T t = null;
        try {
            t = new Gson().fromJson(json, classOfT);
        }  catch (JsonSyntaxException e) {
            Log.e(classOfT.getSimpleName(), e.getMessage());
        }
        return t;
    }

    public static <T> T parse(String json, Type typeOfT) {
        T t = null;
        try {
            t = new Gson().fromJson(json, typeOfT);
        }  catch (JsonSyntaxException e) {
            Log.e(typeOfT.getClass().getName(), e.getMessage());
        }
        return t;
    }

    /**
     * An empty ArrayList is the fallback when parsing fails; typeOfT should be the whole list
     * type, for example one built from a Gson TypeToken for List<Foo>.
     */
    public static <T> List<T> parseList(String json, Type typeOfT) {
        List<T> list = new ArrayList<>();
        try {
            list = new Gson().fromJson(json, typeOfT);
        }  catch (JsonSyntaxException e) {
            Log.e(GsonUtil.class.getSimpleName(), e.getMessage());
        }
        return list;
    }

    public static String toJson(Object obj) {
        return new Gson().toJson(obj);

    }
}
