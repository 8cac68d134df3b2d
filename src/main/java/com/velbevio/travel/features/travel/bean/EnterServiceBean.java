package com.velbevio.travel.features.travel.bean;

/**
 * One entry of the travel service grid: its display name and the drawable shown above it.
 */
public class EnterServiceBean {

    private String name;

    private int resId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
