package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.Utils;

/**
 * Screen size as the server wants it in the login "resolution" field.
 */
public class ScreenUtils {
    /**
     * Width and height in pixels, e.g. "1080*1920"; the application's display when no context is
     * given.
     */
    public static String getScreenWidthAndHeight(Context context) {
        // Utils.getApp() needs the utilcode library to have been initialised with the application.
        Context source = context != null ? context : Utils.getApp();
        DisplayMetrics metrics = source.getResources().getDisplayMetrics();
        // The values follow the current orientation, so a landscape screen gives e.g. "1920*1080".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
