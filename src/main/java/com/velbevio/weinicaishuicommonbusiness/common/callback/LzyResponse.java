package com.velbevio.weinicaishuicommonbusiness.common.callback;

import java.io.Serializable;

/**
 * The server's reply wrapper: {"code":200,"message":"...","info":...}. Any code other than
 * SUCCESS is a business failure, and message then says why.
 */
public class LzyResponse<T> implements Serializable {
    /**
     * A reply without code parses as 0, which differs from 200 and so throws.
     */
    public static final int SUCCESS = 200;

    public int code;
    public String message;
    public T info;
}
