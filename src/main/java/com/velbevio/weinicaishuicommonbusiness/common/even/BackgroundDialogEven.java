/*
 * Empty type with no fields; only its class can carry meaning.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

public class BackgroundDialogEven {
}
