/*
 * Empty class that declares no fields or methods.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

public class SaveUserInfo {

}
