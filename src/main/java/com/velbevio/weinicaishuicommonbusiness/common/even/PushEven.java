/*
 * Holds one public userName string, null until assigned.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

public class PushEven {
    public String userName;
}
