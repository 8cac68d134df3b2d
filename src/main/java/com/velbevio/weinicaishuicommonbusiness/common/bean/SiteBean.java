/*
 * Holds one site as public fields that also have getters and setters, and implements Parcelable so
 * that sites can travel in an Intent or Bundle. writeToParcel writes the six strings, and the
 * Parcel constructor, reached through CREATOR, reads them back into a new instance.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One site (company portal) an account belongs to. Parcel order is name, unionId, appType, id,
 * domainName, loginBgFileId; writeToParcel and the Parcel constructor must keep it in step.
 */
public class SiteBean implements Parcelable {
    public String name;//站点名称
    public String unionId;//站点id
    public String appType;
    public String id;
    public String domainName;//站点域名
    public String loginBgFileId;//登录页背景图

    /**
     * Builds an empty site, to be filled through the setters or the public fields.
     */
    public SiteBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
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

    public String getLoginBgFileId() {
        return loginBgFileId;
    }

    public void setLoginBgFileId(String loginBgFileId) {
        this.loginBgFileId = loginBgFileId;
    }

    @Override
    public int describeContents() {
        // 0 because the bean holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so unset fields survive the
        // round trip.
        dest.writeString(this.name);
        dest.writeString(this.unionId);
        dest.writeString(this.appType);
        dest.writeString(this.id);
        dest.writeString(this.domainName);
        dest.writeString(this.loginBgFileId);
    }

    /**
     * Reads in exactly the write order. Adding a field on one side only would shift every later
     * value into the wrong field.
     */
    protected SiteBean(Parcel in) {
        this.name = in.readString();
        this.unionId = in.readString();
        this.appType = in.readString();
        this.id = in.readString();
        this.domainName = in.readString();
        this.loginBgFileId = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild SiteBean objects and arrays of them
     * from a Parcel.
     */
    public static final Creator<SiteBean> CREATOR = new Creator<SiteBean>() {
        @Override
        public SiteBean createFromParcel(Parcel source) {
            return new SiteBean(source);
        }

        @Override
        public SiteBean[] newArray(int size) {
            return new SiteBean[size];
        }
    };
}
