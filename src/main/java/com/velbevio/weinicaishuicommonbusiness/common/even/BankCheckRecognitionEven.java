package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * type is left at 0 unless set, and 0 is not one of the documented codes.
 */
public class BankCheckRecognitionEven {
    /**
     * 1 服务器处理失败  2 银行卡 未识别出相关数据  3 支票未识别出相关数据
     */
    public int type;
}
