/*
 * Helpers for the app layer. They tell whether the base URL holds an IP address, turn JSON passed
 * in from a JavascriptInterface into a typed success callback or a failure callback, and wrap
 * ImageEven data into ArrayLists.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import com.cydavio.library.utils.UrlUtils;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.ArrayList;
import java.util.List;

public class Util {

    public static boolean isLocalType() {
        return UrlUtils.isContainIp(ApiUrl.getBaseUrl());
    }

    /**
     * 对JavascriptInterface返回数据进行处理
     */
    public static <T> void jsHandle(String result, Class<T> cls, JSActionBean.JSResponse<T> response) {
        JSActionBean jsAction = GsonUtil.parse(result, JSActionBean.class);
        // The code is compared as the text "200"; any other value, including a missing code, calls
        // onFailed.
        if ("200".equals(jsAction.getCode())) {
            // The data field is written back to JSON and parsed again, so the loosely typed data
            // becomes an instance of cls.
            response.onSuccess(GsonUtil.parse(GsonUtil.toJson(jsAction.getData()), cls));
        } else {
            response.onFailed();
        }
    }

    public static void jsHandle(String result, JSActionBean.JSResponse<Object> response) {
        // Uses Object.class as the target type, so the data arrives as whatever the JSON parser
        // builds for an untyped value.
        jsHandle(result, Object.class, response);
    }

    public static ArrayList<ImageEven> imgListCreate(String imgPath, String imgThumbUrl) {
        ArrayList< ImageEven> imgList = new ArrayList<>();
        ImageEven imageEven = new ImageEven();
        imageEven.imagePath = imgPath;
        imageEven.imageThumbUrl = imgThumbUrl;
        imgList.add(imageEven);
        return imgList;
    }

    public static ArrayList< ImageEven> imgListCreate(List<ImageEven> list) {
        // Copies the given list into a new ArrayList; the ImageEven objects themselves are shared,
        // not copied.
        return new ArrayList<>(list);
    }
}
