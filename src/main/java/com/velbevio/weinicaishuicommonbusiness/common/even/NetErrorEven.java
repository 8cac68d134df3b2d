/*
 * Holds one int code in state, which is zero until a caller assigns it.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

public class NetErrorEven {
    /**
     * 1 代表网络链接错误 2 表示服务器链接失败
     */
    public int state;
}
