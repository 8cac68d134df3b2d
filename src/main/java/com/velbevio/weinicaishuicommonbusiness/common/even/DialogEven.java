/*
 * Has no fields; its explicit no-argument constructor does nothing beyond the default.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

public class DialogEven {

    public DialogEven() {
    }
}
