package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * Reply of queryTaxiStatus: whether the user has a taxi order in progress, and the page that shows
 * it.
 */
public class TaxiStatusBean {

    /**
     * Named isExist, so the getter becomes isIsExist. The field name must match the reply key.
     */
    private boolean isExist;
    private String url;

    public boolean isIsExist() {
        return isExist;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
