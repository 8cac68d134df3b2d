/*
 * Holds one image's id, full-size URL and thumbnail URL, and lets Android pass it between
 * components as a Parcelable.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketBillImageBean implements Parcelable {
    public String id;//	String		图片id
    public String imgUrl;//	String		图片原图地址
    public String imgThumbUrl;//	String		图片缩略图地址

    /**
     * Writes the three strings in the order id, imgUrl, imgThumbUrl; the Parcel constructor reads
     * them back in that same order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.imgUrl);
        dest.writeString(this.imgThumbUrl);
    }

    public TicketBillImageBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected TicketBillImageBean(Parcel in) {
        this.id = in.readString();
        this.imgUrl = in.readString();
        this.imgThumbUrl = in.readString();
    }

    /**
     * The platform calls CREATOR to rebuild instances from a Parcel and to create typed arrays.
     */
    public static final Creator<TicketBillImageBean> CREATOR = new Creator<TicketBillImageBean>() {
        @Override
        public TicketBillImageBean createFromParcel(Parcel source) {
            return new TicketBillImageBean(source);
        }

        @Override
        public TicketBillImageBean[] newArray(int size) {
            return new TicketBillImageBean[size];
        }
    };
}
