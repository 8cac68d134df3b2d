package com.velbevio.weinicaishuicommonbusiness.common.bean;

import java.util.List;

/**
 * Reply of checkUser: the sites the account belongs to and the group's main address. code 108 means
 * the account has no bound phone yet.
 */
public class CheckUserInfoBean {

    /**
     * An int, so a reply without code reads as 0, never as 108.
     */
    private int code;
    private String bigCorpUrl;
    /**
     * Null when the reply leaves sites out, so check it before iterating.
     */
    private List<SiteBean> sites;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBigCorpUrl() {
        return bigCorpUrl;
    }

    public void setBigCorpUrl(String bigCorpUrl) {
        this.bigCorpUrl = bigCorpUrl;
    }

    public List<SiteBean> getSites() {
        return sites;
    }

    public void setSites(List<SiteBean> sites) {
        this.sites = sites;
    }
}
