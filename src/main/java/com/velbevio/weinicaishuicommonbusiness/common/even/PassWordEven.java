/*
 * Holds one public password string, null until assigned.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

public class PassWordEven {
    public String password;
}
