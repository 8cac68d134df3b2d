/*
 * LitePal model: because it extends LitePalSupport, each instance can be saved to, updated in or
 * deleted from the Image table. Each field with a getter and setter maps to a column. One row
 * holds the image's local path and upload state, plus the same customer, company, source, unionId
 * and recordFlag values that the OSS info reply carries. Until save or update runs, a setter
 * changes only the object in memory and not the row.
 */
package com.velbevio.weinicaishuicommonbusiness.common.db;

import org.litepal.crud.LitePalSupport;

/**
 * A stored image waiting for upload, one row per image of a user (table Image).
 * isUploadStatus is 2 once the file is on OSS (ImageEven.OSS_COMPLETE).
 */
public class Image extends LitePalSupport {
    /**
     * The table holds rows for several users, and userId tells them apart, so filter queries on
     * it.
     */
    private String userId;
    private String imageId;
    private String imageName;
    private String imagePath;
    /**
     * An int, so a new row starts at 0. The only value named here is 2, which means the file is on
     * OSS.
     */
    private int isUploadStatus;
    private String callBack;
    private String customerName;
    private String customerId;
    private String source;
    /**
     * The same site id as LoginInfoBean.unionId and SiteBean.unionId.
     */
    private String unionId;
    private String companyId;
    private String companyName;
    /**
     * Copied from OosInfoBean, where "YES" means the upload is recorded.
     */
    private String recordFlag;
    private String fileName;
    /**
     * reimbId and applyReimbNo stay null until they are set, for an image not yet tied to a
     * reimbursement.
     */
    private String reimbId;
    private String applyReimbNo;
    /**
     * An int, so it reads 0 when it was never set. Only the code that writes it gives its values
     * meaning.
     */
    private int uploadType;
    private String billPackId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getIsUploadStatus() {
        return isUploadStatus;
    }

    /**
     * Changes the object only. Call save or update to store the new status in the table.
     */
    public void setIsUploadStatus(int isUploadStatus) {
        this.isUploadStatus = isUploadStatus;
    }

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getRecordFlag() {
        return recordFlag;
    }

    public void setRecordFlag(String recordFlag) {
        this.recordFlag = recordFlag;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getReimbId() {
        return reimbId;
    }

    public void setReimbId(String reimbId) {
        this.reimbId = reimbId;
    }

    public String getApplyReimbNo() {
        return applyReimbNo;
    }

    public void setApplyReimbNo(String applyReimbNo) {
        this.applyReimbNo = applyReimbNo;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public String getBillPackId() {
        return billPackId;
    }

    public void setBillPackId(String billPackId) {
        this.billPackId = billPackId;
    }
}
