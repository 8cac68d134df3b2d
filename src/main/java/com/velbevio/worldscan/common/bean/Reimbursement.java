/*
 * Holds a reimbursement record and can cross Android component boundaries as a Parcelable. Only
 * id, flag, type, check, url, applyReimbNo, typeName, pushStatus and dataSource go into the
 * Parcel. Amount, applicant, department, status text, company, remark, creation time, image
 * status, user name and image count are not written, so a copy rebuilt from a Parcel has them null
 * or 0.
 */
package com.velbevio.worldscan.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Reimbursement implements Parcelable {

    public String id;
    public String applyReimbNo;
    public String amount;
    public int type;
    public String applyUserName;
    public String applyDepartment;
    public String statusStr;
    public String companyName;
    public String remark;
    public String createTs;
    public String typeName;
    public String imgStatus;
    public String userName;
    public int imageCount;

    public int flag;//0这张单没有异常，1这张单有异常
    public int check;//审核状态1初始2待审核3已审核4驳回
    public String url;
    public int pushStatus;//是否可通过:isWarn:0可通过，是否弃权:isAbandoned:0未弃权
    public String dataSource;//2:fss同步

    public Reimbursement() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the read order in the Parcel constructor: id, three ints, two
     * strings, typeName, an int, then dataSource. Any change to one side must be mirrored on the
     * other, or later reads pick up the wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.flag);
        dest.writeInt(this.type);
        dest.writeInt(this.check);
        dest.writeString(this.url);
        dest.writeString(this.applyReimbNo);
        dest.writeString(this.typeName);
        dest.writeInt(this.pushStatus);
        dest.writeString(this.dataSource);
    }

    protected Reimbursement(Parcel in) {
        this.id = in.readString();
        this.flag = in.readInt();
        this.type = in.readInt();
        this.check = in.readInt();
        this.url = in.readString();
        this.applyReimbNo = in.readString();
        this.typeName = in.readString();
        this.pushStatus = in.readInt();
        this.dataSource = in.readString();
    }

    public static final Creator<Reimbursement> CREATOR = new Creator<Reimbursement>() {
        @Override
        public Reimbursement createFromParcel(Parcel source) {
            return new Reimbursement(source);
        }

        @Override
        public Reimbursement[] newArray(int size) {
            return new Reimbursement[size];
        }
    };
}
