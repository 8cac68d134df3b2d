/*
 * Holds the editing state of one image: original and cached file paths, a selection flag, point
 * data as a BiPoints4 and as index-to-point maps before and after change, rotation, scale, last
 * operation and a stored size. It is a plain mutable holder with no checks, and every setter
 * stores the given reference as is.
 */
package com.velbevio.invoicefolder.features.imagehandle.bean;

import android.graphics.PointF;

import com.velbevio.common.BiPoints4;

import java.util.Map;

public class EditImageBean {
    private String originalImagePath;
    private boolean isSelected;
    private BiPoints4 originalPoint4;
    /**
     * Both point maps are keyed by Integer, and the getters return the same map objects, so edits
     * made through them change this bean.
     */
    private Map<Integer, PointF> originalPoint4List;
    private Map<Integer, PointF> changedPoint4List;
    /**
     * Starts at -1 until set, as does scaleValue.
     */
    private int rotateDegree = -1;

    /**
     * Non-null until set, unlike the other String fields, which start as null.
     */
    private String lastOperation = "";

    private float scaleValue = -1;

    /**
     * Stored and returned by reference, so the caller and this bean share one array.
     */
    private int[] originalHeightWidth;

    private String cacheImagePath;

    private String fixLocation;

    public String getFixLocation() {
        return fixLocation;
    }

    public void setFixLocation(String fixLocation) {
        this.fixLocation = fixLocation;
    }

    public String getCacheImagePath() {
        return cacheImagePath;
    }

    public void setCacheImagePath(String cacheImagePath) {
        this.cacheImagePath = cacheImagePath;
    }

    public float getScaleValue() {
        return scaleValue;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public int[] getOriginalHeightWidth() {
        return originalHeightWidth;
    }

    public void setOriginalHeightWidth(int[] originalHeightWidth) {
        this.originalHeightWidth = originalHeightWidth;
    }

    public String getLastOperation() {
        return lastOperation;
    }

    public void setLastOperation(String lastOperation) {
        this.lastOperation = lastOperation;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    public Map<Integer, PointF> getChangedPoint4List() {
        return changedPoint4List;
    }

    public void setChangedPoint4List(Map<Integer, PointF> changedPoint4List) {
        this.changedPoint4List = changedPoint4List;
    }

    public Map<Integer, PointF> getOriginalPoint4List() {
        return originalPoint4List;
    }

    public void setOriginalPoint4List(Map<Integer, PointF> originalPoint4List) {
        this.originalPoint4List = originalPoint4List;
    }

    public BiPoints4 getOriginalPoint4() {
        return originalPoint4;
    }

    public void setOriginalPoint4(BiPoints4 originalPoint4) {
        this.originalPoint4 = originalPoint4;
    }

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * ImageThumbnailAdapter reads this flag through isSelected to set each thumbnail's selected
     * state, and changeSelectedItemBackground writes it.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
