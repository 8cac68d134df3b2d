/*
 * Holds one int type code, zero until a caller assigns it.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

public class UploadCompletedEven {
    /**
     *  1 表示H5页面刷新 2 表示账套/企业切换
     */
    public int type;
}
