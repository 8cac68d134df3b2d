package com.velbevio.weinicaishuicommonbusiness.common.callback;

import java.io.Serializable;

/**
 * A reply without payload: {"success":true|false,"message":"..."}. The caller reads success
 * itself.
 */
public class SimpleResponse implements Serializable {
    /**
     * False when the key is missing, so a missing key reads as failure.
     */
    public boolean success;
    public String message;
}
