/*
 * Holds the login reply as fields with getters and setters and no checks. Every String field reads
 * null when the reply leaves it out, but userType is an int and reads 0 instead.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * Reply of login: what the session keeps after a password login. The token goes with every later
 * request; the rest names the user and the site the user logged in to.
 */
public class LoginInfoBean {

    private String token;
    private String userId;
    private String userName;
    private String account;
    /**
     * This is the site id that SiteBean.unionId and the Image rows also carry.
     */
    private String unionId;//站点id
    private String siteName;
    private String domainName;//站点域名
    private String appType;
    private String misDomainApp;
    /**
     * Because an absent value becomes 0, test userType == 1 rather than userType != 0.
     */
    private int userType;//1 企业用户

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getMisDomainApp() {
        return misDomainApp;
    }

    public void setMisDomainApp(String misDomainApp) {
        this.misDomainApp = misDomainApp;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        // Sets the field only. Nothing here keeps userType and appType consistent with each other.
        this.userType = userType;
    }
}
