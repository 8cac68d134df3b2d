/*
 * Integer codes for the two loading styles PublicConfig stores.
 */
package com.cydavio.library.config;

public class PublicConst {
    /**
     * 常规等待dialog
     */
    public static int NORMAL_LOADING = 1;

    /**
     * 自定义加载动画
     */
    public static int CUSTOM_LOADING = 2;

}
