/* Stand-in for the Getui push SDK's GTCmdMessage (com.igexin.sdk.message), not served by any registry: the receipt
   of a command, named by its action code. The stand-in's push server sends no command receipts. */
package com.igexin.sdk.message;

public class GTCmdMessage {

    private int action;

    public int getAction() {
        return action;
    }
}
