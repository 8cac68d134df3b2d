/*
 * Holds one row of the site list: the fields copied from a SiteBean plus the sort letter used to
 * group it. It has no logic. AllSiteModel fills all six fields through the setters, and
 * SortAdapter reads name and sortLetters.
 */
package com.velbevio.worldscan.features.login;

/**
 * 站点列表的一项：站点信息及其拼音首字母
 */
public class SortModel {

    private String name;
    // 站点的 unionId；访问方法沿用 getNuionId 的拼写
    private String nuionId;
    private String appType;
    private String id;
    private String domainName;
    // 名称拼音的首字母（大写），不是 A-Z 时为 "#"
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNuionId() {
        return nuionId;
    }

    public void setNuionId(String nuionId) {
        this.nuionId = nuionId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
