/*
 * Mutable holder for four update-related values: an integer version, a URL string, a force flag
 * and a log text. Each value has a plain getter and a setter, and no value is checked or derived.
 */
package com.cydavio.library.bean;

/**
 * 版本信息
 */
public class VersionBean {
    private int newVersion;
    private String updateUrl;
    private boolean isForceUpdate;
    private String updateLog;

    public int getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public boolean getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }
}
