/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

public class ImageBean {
}
