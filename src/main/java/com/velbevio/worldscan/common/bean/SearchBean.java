/*
 * Holds one search entry whose string fields cover several kinds of entity, plus a nested records
 * list of the same type. It can travel between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the records list first, then the same thirteen strings in the
 * same order.
 */
package com.velbevio.worldscan.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchBean implements Parcelable {
    /**
     * Children are written and read through the same CREATOR, so a tree of entries is flattened
     * recursively into the Parcel. A null list is written as a null marker and read back as null.
     */
    public List<SearchBean> records;

    //users->
    public String id;
    public String misCorpId;
    public String corpId;
    public String name;
    //groups->
    public String code;
    //corps->
    public String corpName;

    //departments
    public String groupId;

    //staffs
    public String userId;

    //格式化级联显示数据
    public String orgName;
    //格式化级联id
    public String orgId;
    //用于格式化显示summit
    public String misCorpName;


    public SearchBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.records);
        dest.writeString(this.id);
        dest.writeString(this.misCorpId);
        dest.writeString(this.corpId);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.corpName);
        dest.writeString(this.groupId);
        dest.writeString(this.userId);
        dest.writeString(this.orgName);
        dest.writeString(this.orgId);
        dest.writeString(this.misCorpName);
        // postName is written before postId, which matches the read order below even though the
        // fields are declared the other way round.
        dest.writeString(this.postName);
        dest.writeString(this.postId);
    }

    protected SearchBean(Parcel in) {
        // Must stay first because writeToParcel writes the list before any string.
        this.records = in.createTypedArrayList(SearchBean.CREATOR);
        this.id = in.readString();
        this.misCorpId = in.readString();
        this.corpId = in.readString();
        this.name = in.readString();
        this.code = in.readString();
        this.corpName = in.readString();
        this.groupId = in.readString();
        this.userId = in.readString();
        this.orgName = in.readString();
        this.orgId = in.readString();
        this.misCorpName = in.readString();
        this.postName = in.readString();
        this.postId = in.readString();
    }

    public static final Creator<SearchBean> CREATOR = new Creator<SearchBean>() {
        @Override
        public SearchBean createFromParcel(Parcel source) {
            return new SearchBean(source);
        }

        @Override
        public SearchBean[] newArray(int size) {
            return new SearchBean[size];
        }
    };
    //岗位id
    public String postId;
    public String postName;
}
