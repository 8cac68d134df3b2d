/*
 * Carries a chosen site's name, ids, app type and domain name to event subscribers.
 */
package com.velbevio.worldscan.features.login;

/**
 * 站点切换
 */
public class EventSiteSelect {

    public String name;
    public String unionId;
    public String appType;
    public String id;
    public String domainName;
    public int Type;
    public String loginBgFileld;
}
