package com.velbevio.weinicaishuicommonbusiness.common.utils;

/**
 * The update library's HttpManager for this app's version check: the library's OkGo-based one,
 * used without its host and key settings.
 */
public class OkGoUpdateHttpUtil extends com.cydavio.library.utils.update.OkGoUpdateHttpUtil {
    public OkGoUpdateHttpUtil() {
        // false and the three nulls leave the library's host and key settings unused.
        super(false, null, null, null);
    }
}
