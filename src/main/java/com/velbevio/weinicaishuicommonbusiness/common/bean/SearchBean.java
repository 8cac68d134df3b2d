/*
 * Holds one search result as public String fields, plus a nested records list of the same type. It
 * implements MultiItemEntity, so a multi-type list adapter reads the row type from searchType
 * through getItemType. It also implements Parcelable so Android can pass it between components,
 * which requires writeToParcel and the Parcel constructor to keep the same order.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class SearchBean implements Parcelable, MultiItemEntity {

    /**
     * Each element is itself a SearchBean, so results can nest, and the list is null until set.
     */
    public List<SearchBean> records;//搜索结果列表
    public String id;//所有id
    public String misCorpId;//所属集团
    public String corpId;//所属集团
    public String name;//所有name
    public String code;//员工编号
    public String corpName;//所属公司
    public String groupId;//所属集团
    public String userId;// 员工id
    public String orgName;// 部门名称
    public String orgId;// 部门id
    public String misCorpName; //集团名
    public String postName; //职务名称
    public String postId; //职务id
    public String bankName; //银行名称
    public String bankAccount; //银行账号
    public String loanNo; //标识
    public String loanName; //名字
    public String projectName; //名字
    /**
     * Amounts and balances are Strings, so they are null when unset and must be parsed before any
     * arithmetic.
     */
    public String loanAmt; //放款金额
    public String rushAmt; //加急费用
    public String standardCode; //艺账云标准ID
    public String applyUserId;
    public String ysNowBalance; //艺账云余额
    /**
     * Plain int, so an unset bean reports item type 0.
     */
    public int searchType;//item类型

    public SearchBean() {
    }

    @Override
    public int getItemType() {
        return searchType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the records list first, each element through its own writeToParcel, so nested
        // records are written recursively. A null list is written as a length of -1. Then 23
        // Strings follow in field order.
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
        dest.writeString(this.postName);
        dest.writeString(this.postId);
        dest.writeString(this.bankName);
        dest.writeString(this.bankAccount);
        dest.writeString(this.loanNo);
        dest.writeString(this.loanName);
        dest.writeString(this.projectName);
        dest.writeString(this.loanAmt);
        dest.writeString(this.rushAmt);
        dest.writeString(this.standardCode);
        dest.writeString(this.applyUserId);
        dest.writeString(this.ysNowBalance);
    }

    /**
     * Reads in exactly the write order: createTypedArrayList uses CREATOR for each nested element
     * and returns null when -1 was written, then the 23 Strings follow. Adding or moving a field
     * on one side only shifts each later read.
     */
    protected SearchBean(Parcel in) {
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
        this.bankName = in.readString();
        this.bankAccount = in.readString();
        this.loanNo = in.readString();
        this.loanName = in.readString();
        this.projectName = in.readString();
        this.loanAmt = in.readString();
        this.rushAmt = in.readString();
        this.standardCode = in.readString();
        this.applyUserId = in.readString();
        this.ysNowBalance = in.readString();
    }

    /**
     * Android finds this public static final field by the name CREATOR, and the Parcel constructor
     * also passes it to createTypedArrayList to rebuild nested records.
     */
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
}
