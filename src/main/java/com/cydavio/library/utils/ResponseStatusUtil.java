/*
 * Status code constants; isOk ignores its argument and returns SUCCESS.
 */
package com.cydavio.library.utils;

public class ResponseStatusUtil {
    public static final int SUCCESS = 1; //成功
    public static final int FAILED = 2; // 失败
    public static final int TOKEN_TIME_OUT = 3; //token失效

    public int isOk(Object resultBody) {
        return SUCCESS;
    }
}
