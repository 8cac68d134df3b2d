/*
 * Carries an int type, an amount kept as a string and an optional JSONObject; two constructors set
 * either all three or just the first two.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

import org.json.JSONObject;

/**
 * 事件源： H5 面板回调
 * 事件消费： Activity
 *
 */
public class WebviewRefreshEven {
    public  int type;//1：提交类型，更新图片总额       2：删除单笔window对象

    public String totalAmt;

    public JSONObject reimbInfo;

    public  WebviewRefreshEven(int type, String totalAmt, JSONObject reimbInfo) {
        this.type  = type;
        this.totalAmt = totalAmt;
        this.reimbInfo = reimbInfo;
    }

    /**
     * Leaves reimbInfo null, so readers must allow for its absence.
     */
    public  WebviewRefreshEven(int type, String totalAmt) {
        this.type  = type;
        this.totalAmt = totalAmt;
    }
}
