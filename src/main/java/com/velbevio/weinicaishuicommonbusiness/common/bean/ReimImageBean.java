/*
 * Holds one reimbursement image record as private Strings with plain getters and setters: an id,
 * image and thumbnail URLs, three status flags, a recognition error text and the owning bill id.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

public class ReimImageBean {
	private String id;
	 private String imgUrl;// 未经过压缩处理的图片路径
	 /**
	  * The flags are Strings, not booleans, so callers compare text and must handle null when
	  * unset. This class fixes no allowed values.
	  */
	 private String isAbandoned;// 是否弃用
	 private String hasError;// 是否能被读取
	 private String hasWarn;// 是否重复
	 private String imageThumbUrl;// 报销影像图地址
	 private String recognitionError;
	 /**
	  * Links the image to a bill only by id; no bill object is held.
	  */
	 private String billId;
	 
	 
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getIsAbandoned() {
		return isAbandoned;
	}
	public void setIsAbandoned(String isAbandoned) {
		this.isAbandoned = isAbandoned;
	}
	public String getHasError() {
		return hasError;
	}
	public void setHasError(String hasError) {
		this.hasError = hasError;
	}
	public String getHasWarn() {
		return hasWarn;
	}
	public void setHasWarn(String hasWarn) {
		this.hasWarn = hasWarn;
	}
	public String getImageThumbUrl() {
		return imageThumbUrl;
	}
	public void setImageThumbUrl(String imageThumbUrl) {
		this.imageThumbUrl = imageThumbUrl;
	}
	public String getRecognitionError() {
		return recognitionError;
	}
	public void setRecognitionError(String recognitionError) {
		this.recognitionError = recognitionError;
	}
	public String getBillId() {
		return billId;
	}
	public void setBillId(String billId) {
		this.billId = billId;
	}
	 
}
