/*
 * Carries one reimbursement list entry as public fields and lets Android pass it between
 * components as a Parcelable. writeToParcel writes every field, the Parcel constructor reads them
 * back in the same order, and CREATOR gives Android that constructor.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Reimbursement implements Parcelable {
	public String id;
	public int flag;
	public int type;//列表中包类型 0 正常, 1 旅游, 999 正在导入影像
	public int check;
	public String url;
	public String applyReimbNo;
	public String typeName;//列表中包的名字
	public int pushStatus;
	public String userName;
	public String remark;
	public String createTs;
	public String statusStr;
	public String companyName;
	public String amount;
	public String applyDepartment;
	public String applyUserName;
	public String imgStatus;
	public String dataSource;
	public int imageCount;// 报销影像数量(导入中才有值)
	public String reimbStatus;//报销单状态
	public String shareUrl;
	public String shareTitle;
	public String shareContent;
	public String titleName;
	public String reimbInfo;//报销单关系


	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes 25 values, 5 ints and 20 Strings, in field order. The Parcel constructor must
		// read the same types in the same order, or each later field is read from the wrong
		// position. A new field needs a write here and a read there at the same spot.
		dest.writeString(this.id);
		dest.writeInt(this.flag);
		dest.writeInt(this.type);
		dest.writeInt(this.check);
		dest.writeString(this.url);
		dest.writeString(this.applyReimbNo);
		dest.writeString(this.typeName);
		dest.writeInt(this.pushStatus);
		dest.writeString(this.userName);
		dest.writeString(this.remark);
		dest.writeString(this.createTs);
		dest.writeString(this.statusStr);
		dest.writeString(this.companyName);
		dest.writeString(this.amount);
		dest.writeString(this.applyDepartment);
		dest.writeString(this.applyUserName);
		dest.writeString(this.imgStatus);
		dest.writeString(this.dataSource);
		dest.writeInt(this.imageCount);
		dest.writeString(this.reimbStatus);
		dest.writeString(this.shareUrl);
		dest.writeString(this.shareTitle);
		dest.writeString(this.shareContent);
		dest.writeString(this.titleName);
		dest.writeString(this.reimbInfo);
	}

	/**
	 * Declaring the Parcel constructor removes the default one, so this empty constructor is
	 * needed for new Reimbursement(). It leaves references null and ints 0.
	 */
	public Reimbursement() {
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
		this.userName = in.readString();
		this.remark = in.readString();
		this.createTs = in.readString();
		this.statusStr = in.readString();
		this.companyName = in.readString();
		this.amount = in.readString();
		this.applyDepartment = in.readString();
		this.applyUserName = in.readString();
		this.imgStatus = in.readString();
		this.dataSource = in.readString();
		this.imageCount = in.readInt();
		this.reimbStatus = in.readString();
		this.shareUrl = in.readString();
		this.shareTitle = in.readString();
		this.shareContent = in.readString();
		this.titleName = in.readString();
		this.reimbInfo = in.readString();
	}

	/**
	 * Android looks up this public static final field by the name CREATOR to rebuild instances.
	 * newArray returns an array of the requested size filled with null.
	 */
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
