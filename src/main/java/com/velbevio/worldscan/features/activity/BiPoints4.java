/*
 * Holds the integer x and y coordinates of four corner points (upper left, upper right, lower
 * left, lower right) as separate fields with plain getters and setters. It does no validation or
 * ordering, so any combination of values can be stored.
 */
package com.velbevio.worldscan.features.activity;

/**
 * The fields are package-private, so classes in this package can read and write them directly as
 * well as through the accessors. Every value is 0 until set.
 */
public class BiPoints4 {
    /**
     * 左上x
     */
    int leftUpX;

    /**
     * 右上x
     */
    int rightUpX;

    /**
     * 左下x
     */
    int leftDownX;

    /**
     * 右下x
     */
    int rightDownX;

    /**
     * 左上y
     */
    int leftUpY;

    /**
     * 右上y
     */
    int rightUpY;

    /**
     * 左下y
     */
    int leftDownY;

    /**
     * 右下y
     */
    int rightDownY;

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
