/*
 * Pairs a bar code string with a map of extra parameters; both start null.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

import java.util.Map;

public class BarCodeEven {
    public String barCode;
    public Map<String,Object> upParam;

}
