/* Stand-in for the Getui push SDK's SetTagCmdMessage (com.igexin.sdk.message), not served by any registry: the
   receipt of a set-tag command (action 10009), with its serial number and result code. */
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {

    private String sn;
    private String code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
