/*
 * One string constant that names an event, matched by its exact text.
 */
package com.velbevio.weinicaishuicommonbusiness.common.constants;

public class EventMessage {
    /**
     * 接收到报销的，选择图片事件
     */
    public static final String APP_SELECT_BILL = "MS_AppSelectBill";
}
