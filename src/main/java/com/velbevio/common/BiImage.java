package com.velbevio.common;

/**
 * Image descriptor handed to the native image-processing methods of ImageHandle: packed pixels
 * plus their geometry. Native code reads a source image and fills a destination one by field
 * name, so the names and types of the fields must stay as they are.
 */
public class BiImage {
	/**
	 * Number of colour channels.
	 */
	int channel;
	/**
	 * One packed colour int per pixel, row by row.
	 */
	int[] pixels;
	/**
	 * Bit depth of a pixel.
	 */
	int dept;
	/**
	 * Pixel (x, y) is at pixels[y * widthStep + x]. With width 100 and widthStep 104, row 2 starts
	 * at index 208.
	 */
	int height;
	int width;
	/**
	 * Row stride, counted in pixels.
	 */
	int widthStep;
	public void setChannel(int channel) {
		this.channel = channel;
	}
	/**
	 * Returns the array itself, so values written into it show up here.
	 */
	public int[] getPixels() {
		return pixels;
	}
	public void setPixels(int[] pixels) {
		this.pixels = pixels;
	}
	public void setDept(int dept) {
		this.dept = dept;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setWidthStep(int widthStep) {
		this.widthStep = widthStep;
	}
}
