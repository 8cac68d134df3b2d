/*
 * Java bindings to native image routines that convert, sharpen, brighten, binarize, score, rotate
 * and locate corners in BiImage objects.
 */
package com.velbevio.common;

public class ImageHandle {
	static {
		// Runs once at class initialization; if the library is missing, this throws
		// UnsatisfiedLinkError and no native method below can be called.
		System.loadLibrary("BiImgProc");
	}
	public native void biConvertGrayImage(BiImage srcImage, BiImage grayImage);
	public native int biConvertSharpenImage(BiImage srcImage, BiImage sharpendImage);
	public native int biConvertBrightenImage(BiImage grayImage, BiImage brightenImage, double block_factor, double clip_factor);
	public native void biConvertBinaryImage(BiImage sharpendImage, BiImage binaryImage);
	public native int biSharpenessEvaluate(BiImage finalImage);
	public native int biImageRotation(BiImage binaryImage, BiImage finalImage, BiPoints4 leftUpArray);
    public native int biGetFourPixel(BiImage binaryImage, BiPoints4 leftUpArray);
    public native int biMarkWith(BiImage ColorImage, BiImage binaryImage );
}
