/*
 * Holds booking page parameters as private Strings with getters and setters: an app id, a token,
 * employee and user ids, a URL, a signature, the start page, a city, check-in and check-out dates,
 * an endorsement id, an overseas flag and a pay type.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

public class ReserveBean {
	 /**
	  * Most fields start with a capital letter and the setter parameters do not, so the setters
	  * assign without this; only url uses this.url.
	  */
	 private String Appid ;	
	 private String Token;
	 private String EmployeeId;
     private String url;
     private String AccessUserId;//用户ID（该字段由集团分配，可能存在为空）
	 private String Signature;
	 private String InitPage;//	到达页面：预订：book
	 /**
	  * Nothing in this class applies the defaults named here or for IsOversea, so an unset field
	  * stays null.
	  */
	 private String CityID;	//默认为：0
	 private String CheckInDate;	//入住日期（日期格式：2017-07-18
	 /**
	  * Setters store any text as given. This class checks neither the date format nor the rule
	  * that check-out is not before check-in.
	  */
	 private String CheckOutDate	; //离店日期（黎店日期不能小于入住日期，日期格式：2017-07-18,当为空时，智行会自动根据入住日期121默认补全
	 private String EndorsementID;	//企业购物车标识（用于标识企业购物车信息，如果为空，则申请跳转页面集团自行申请（唯一标识，长度为150），后续必须和此值保持一致）
	 private String IsOversea	;	//默认为false
	 private String CorpPayType;
	 public String getCityID() {
		return CityID;
	}
	public void setCityID(String cityID) {
		CityID = cityID;
	}
	public String getAppid() {
		return Appid;
	}
	public void setAppid(String appid) {
		Appid = appid;
	}
	public String getCheckInDate() {
		return CheckInDate;
	}
	public void setCheckInDate(String checkInDate) {
		CheckInDate = checkInDate;
	}
	public String getIsOversea() {
		return IsOversea;
	}
	public void setIsOversea(String isOversea) {
		IsOversea = isOversea;
	}
	public String getEndorsementID() {
		return EndorsementID;
	}
	public void setEndorsementID(String endorsementID) {
		EndorsementID = endorsementID;
	}
	public String getCheckOutDate() {
		return CheckOutDate;
	}
	public void setCheckOutDate(String checkOutDate) {
		CheckOutDate = checkOutDate;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public String getInitPage() {
		return InitPage;
	}
	public void setInitPage(String initPage) {
		InitPage = initPage;
	}
	public String getAccessUserId() {
		return AccessUserId;
	}
	public void setAccessUserId(String accessUserId) {
		AccessUserId = accessUserId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSignature() {
		return Signature;
	}
	public void setSignature(String signature) {
		Signature = signature;
	}
	
	public String getCorpPayType() {
		return CorpPayType;
	}
	public void setCorpPayType(String corpPayType) {
		CorpPayType = corpPayType;
	}
	public String getEmployeeId() {
		return EmployeeId;
	}
	public void setEmployeeId(String employeeId) {
		EmployeeId = employeeId;
	}
}
