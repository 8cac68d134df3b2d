package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * isActive defaults to 0, which is neither documented value.
 */
public class RegistEven {

    /**
     * 未激活 传2   激活 传1
     */
    public int isActive;

    public String passWord;
}
