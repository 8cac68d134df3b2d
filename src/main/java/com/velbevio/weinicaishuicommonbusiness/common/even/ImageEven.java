/*
 * Describes one captured or picked image and its upload and recognition state as public mutable
 * fields, and lets it cross Android component boundaries through Parcelable. Identity rests on id:
 * equals and hashCode compare ids when present and fall back to object identity otherwise.
 * writeToParcel and the protected Parcel constructor must handle the same fields in exactly the
 * same order and types, and CREATOR is how the platform reaches that constructor.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description:  图片
 */

public class ImageEven implements Parcelable {

    /**
     * 上传图片到Oss服务器
     */
    public static final int OSS_COMPLETE = 2;

    /**
     * imageID
     *
     */
    public String id;

    /**
     * 是否连续拍摄多张
     */
    public boolean takePhotoContinue;

    /**
     * 图片路径
     */
    public String imagePath;

    /**
     * ocr 后的上传文件名
     */
    public String fileName;

    /**
     * OSS上传成功后返回的工作令牌，作为参数进行ocr识别
     */
    public String imageName;

    /**
     * OCR 成功回调，provent 删除本地文件
     */
    public String callBack;

    public int progress;
    /**
     * 上传状态 1 上传中 2 上传成功 3 识别中 4已完成
     */
    public int isUploadStutas;
    public String customerName;
    public String customerId;

    /**
     * 图片来源 1-拍照 2相册；默认是拍照
     */
    public String source;
    /**
     * 账套
     */
    public String unionId;
    /**
     * 企业id
     */
    public String companyId;
    /**
     * 企业名称
     */
    public String companyName;
    /**
     * 批次flag
     */
    public String recordFlag;

    public boolean isUpload;

    public boolean isNeedId;  //  判断是否需要ID做对比
    public boolean isJs;//句厮app 用来判断是否需要跳转不同说明的筛选

    public boolean isSelect; //是否选中状态 默认状态为 false
    /**
     * 图片在线url预览
     */
    public String imgUrl;

    /**
     * 是否已执行单张废弃逻辑
     */
    public int isAbandoned;


    //图片是否有校验严重错误
    public int hasError;

    //图片是否有校验警告信息
    public int hasWarn;

    //是否识别失败了
    public int recognitionError;

    //bill（票据）或 bankCheck（银行回单）的ID
    public String billId;

    //列表中，左侧图片小预览的url。
    public String imageThumbUrl;

    public String reimbId;

    //申请报销的编号
    public String applyReimbNo;

    /**
     * 码包标识flag
     */

    public String billPackId;

    /**
     *  1：拍摄普通报销
     *  2：拍摄航空报销
     */
    public int uploadType;

    /**
     * 图片说明
     */
    public String remark;


    /**
     * Needed because declaring the Parcel constructor removes the implicit default; every field
     * starts at its default, so strings are null, booleans false and ints 0.
     */
    public ImageEven() {
    }


    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null one shows as 'null'.
        return "ImageEven{" +
                "id='" + id + '\'' +
                ", takePhotoContinue=" + takePhotoContinue +
                ", imagePath='" + imagePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", imageName='" + imageName + '\'' +
                ", callBack='" + callBack + '\'' +
                ", progress=" + progress +
                ", customerName='" + customerName + '\'' +
                ", customerId='" + customerId + '\'' +
                ", source='" + source + '\'' +
                ", unionId='" + unionId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", recordFlag='" + recordFlag + '\'' +
                ", isUpload=" + isUpload +
                ", isNeedId=" + isNeedId +
                ", isJs=" + isJs +
                ", isSelect=" + isSelect +
                ", imgUrl='" + imgUrl + '\'' +
                ", isAbandoned=" + isAbandoned +
                ", hasError=" + hasError +
                ", hasWarn=" + hasWarn +
                ", recognitionError=" + recognitionError +
                ", billId='" + billId + '\'' +
                ", imageThumbUrl='" + imageThumbUrl + '\'' +
                ", reimbId='" + reimbId + '\'' +
                ", applyReimbNo='" + applyReimbNo + '\'' +
                ", billPackId='" + billPackId + '\'' +
                ", isUploadStutas=" + isUploadStutas +
                ", uploadType=" + uploadType +
                '}';
    }

    /**
     * Equality is decided by id alone whenever the argument is an ImageEven with a non-null id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ImageEven) {
            ImageEven temp = (ImageEven) obj;
            // If this.id is null while temp.id is set, the result is false.
            if (null != temp.id) {
                // For two instances whose id is "a", this returns true even when imagePath or any
                // other field differs.
                return temp.id.equals(this.id);
            }
        }
        // Reached when obj is not an ImageEven or its id is null, giving reference equality; two
        // id-less copies are equal only if they are the same object.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses the id hash when present so equal ids give equal hashes, keeping HashSet and
        // HashMap lookups consistent with equals; without an id it uses the identity hash.
        return id != null ? id.hashCode() : super.hashCode();
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed sequence that the Parcel constructor reads back one for one;
     * adding, removing or reordering a write without the matching read shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // Booleans go out as one byte, 1 for true and 0 for false, because they are read back with
        // readByte() != 0.
        dest.writeByte(this.takePhotoContinue ? (byte) 1 : (byte) 0);
        dest.writeString(this.imagePath);
        dest.writeString(this.fileName);
        dest.writeString(this.imageName);
        dest.writeString(this.callBack);
        dest.writeInt(this.progress);
        dest.writeString(this.customerName);
        dest.writeString(this.customerId);
        dest.writeString(this.source);
        dest.writeString(this.unionId);
        dest.writeString(this.companyId);
        dest.writeString(this.companyName);
        dest.writeString(this.recordFlag);
        dest.writeByte(this.isUpload ? (byte) 1 : (byte) 0);
        // isUpload, isSelect and isNeedId are written in this order, not declaration order; the
        // reader follows the same order.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNeedId ? (byte) 1 : (byte) 0);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.isAbandoned);
        dest.writeInt(this.hasError);
        dest.writeInt(this.hasWarn);
        dest.writeInt(this.recognitionError);
        dest.writeString(this.billId);
        dest.writeString(this.imageThumbUrl);
        dest.writeString(this.reimbId);
        dest.writeString(this.applyReimbNo);
        dest.writeString(this.billPackId);
        dest.writeInt(this.isUploadStutas);
        dest.writeInt(this.uploadType);
        dest.writeString(this.remark);
    }

    /**
     * Rebuilds an instance by reading in the same order writeToParcel wrote; a string written as
     * null reads back as null.
     */
    protected ImageEven(Parcel in) {
        this.id = in.readString();
        // Any non-zero byte becomes true, so the 1 written for true reads back as true and 0 as
        // false.
        this.takePhotoContinue = in.readByte() != 0;
        this.imagePath = in.readString();
        this.fileName = in.readString();
        this.imageName = in.readString();
        this.callBack = in.readString();
        this.progress = in.readInt();
        this.customerName = in.readString();
        this.customerId = in.readString();
        this.source = in.readString();
        this.unionId = in.readString();
        this.companyId = in.readString();
        this.companyName = in.readString();
        this.recordFlag = in.readString();
        this.isUpload = in.readByte() != 0;
        this.isSelect = in.readByte() != 0;
        this.isNeedId = in.readByte() != 0;
        this.imgUrl = in.readString();
        this.isAbandoned = in.readInt();
        this.hasError = in.readInt();
        this.hasWarn = in.readInt();
        this.recognitionError = in.readInt();
        this.billId = in.readString();
        this.imageThumbUrl = in.readString();
        this.reimbId = in.readString();
        this.applyReimbNo = in.readString();
        this.billPackId = in.readString();
        this.isUploadStutas = in.readInt();
        this.uploadType = in.readInt();
        this.remark = in.readString();
    }

    /**
     * The platform looks up this public static field by the name CREATOR to unparcel ImageEven,
     * for example from an Intent extra or Bundle.
     */
    public static final Parcelable.Creator<ImageEven> CREATOR = new Parcelable.Creator<ImageEven>() {
        @Override
        public ImageEven createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor.
            return new ImageEven(source);
        }

        @Override
        public ImageEven[] newArray(int size) {
            // Allocates a typed array of the given size whose slots are all null.
            return new ImageEven[size];
        }
    };
}
