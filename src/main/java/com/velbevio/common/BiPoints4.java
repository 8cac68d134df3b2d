/*
 * Mutable holder for the integer x and y coordinates of four corner points (left-up, right-up,
 * left-down, right-down), with plain getters and setters; ImageHandle passes it to its native
 * biGetFourPixel and biImageRotation methods.
 */
package com.velbevio.common;

public class BiPoints4 {
	/**
	 * X coordinates of the four corners; each stays 0 until set.
	 */
	int leftUpX, rightUpX, leftDownX, rightDownX;
	/**
	 * Y coordinates in the same corner order, also 0 by default.
	 */
	int leftUpY, rightUpY, leftDownY, rightDownY;
	public int getLeftUpX() {
		return leftUpX;
	}
	public void setLeftUpX(int leftUpX) {
		this.leftUpX = leftUpX;
	}
	public int getRightUpX() {
		return rightUpX;
	}
	public void setRightUpX(int rightUpX) {
		this.rightUpX = rightUpX;
	}
	public int getLeftDownX() {
		return leftDownX;
	}
	public void setLeftDownX(int leftDownX) {
		this.leftDownX = leftDownX;
	}
	public int getRightDownX() {
		return rightDownX;
	}
	public void setRightDownX(int rightDownX) {
		this.rightDownX = rightDownX;
	}
	public int getLeftUpY() {
		return leftUpY;
	}
	public void setLeftUpY(int leftUpY) {
		this.leftUpY = leftUpY;
	}
	public int getRightUpY() {
		return rightUpY;
	}
	public void setRightUpY(int rightUpY) {
		this.rightUpY = rightUpY;
	}
	public int getLeftDownY() {
		return leftDownY;
	}
	public void setLeftDownY(int leftDownY) {
		this.leftDownY = leftDownY;
	}
	public int getRightDownY() {
		return rightDownY;
	}
	public void setRightDownY(int rightDownY) {
		this.rightDownY = rightDownY;
	}
	
	
}
