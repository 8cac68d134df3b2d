/*
 * Pairs a time string with a flag for whether it is selected.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

public class TimeBean {

    public String time;
    public boolean isSelect;
}
