/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.velbevio.worldscan.common.bean;

public class ImageBean {
}
