/*
 * Holds a URL and a set of request parameters, such as a token, a signature, city codes, a date
 * and several ids. Each value sits behind a getter and setter that store and return it unchanged.
 * All fields are strings except the arrival city code, which is typed Object.
 */
package com.velbevio.worldscan.common.bean;

public class ReserveBean {

    private String url;
    private String InitPage;
    private String AccessUserId;
    private String Token;
    private String Signature;
    private String DCityCode;
    private String Appid;
    private String Ddate;
    private String FlightSearchType;
    private String CorpPayType;
    private String EndorsementID;
    private String EmployeeId;
    /**
     * The only Object-typed field, so it may hold null or a non-string value, and a caller must
     * cast it before use.
     */
    private Object ACityCode;

    public String getDdate() {
        return Ddate;
    }

    /**
     * The parameter is lowercase while the field is capitalised, so the bare assignment reaches
     * the field. If the parameter were renamed to match the field, this line would assign the
     * parameter to itself and leave Ddate unchanged.
     */
    public void setDdate(String ddate) {
        Ddate = ddate;
    }

    public Object getACityCode() {
        return ACityCode;
    }

    public void setACityCode(Object ACityCode) {
        this.ACityCode = ACityCode;
    }

    public String getToken() {
        return Token;
    }

    /**
     * Relies on the same case difference between parameter and field as setDdate; the bare
     * assignment needs that difference to reach the field.
     */
    public void setToken(String token) {
        Token = token;
    }

    public String getInitPage() {
        return InitPage;
    }

    /**
     * Here the parameter shares the field's name, so the this prefix is what makes the assignment
     * reach the field.
     */
    public void setInitPage(String InitPage) {
        this.InitPage = InitPage;
    }

    public String getAccessUserId() {
        return AccessUserId;
    }

    public void setAccessUserId(String AccessUserId) {
        this.AccessUserId = AccessUserId;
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

    public void setSignature(String Signature) {
        this.Signature = Signature;
    }

    public String getDCityCode() {
        return DCityCode;
    }

    public void setDCityCode(String DCityCode) {
        this.DCityCode = DCityCode;
    }

    public String getAppid() {
        return Appid;
    }

    public void setAppid(String Appid) {
        this.Appid = Appid;
    }

    public String getFlightSearchType() {
        return FlightSearchType;
    }

    public void setFlightSearchType(String FlightSearchType) {
        this.FlightSearchType = FlightSearchType;
    }

    public String getEndorsementID() {
        return EndorsementID;
    }

    public void setEndorsementID(String EndorsementID) {
        this.EndorsementID = EndorsementID;
    }

    public String getCorpPayType() {
        return CorpPayType;
    }

    public void setCorpPayType(String CorpPayType) {
        this.CorpPayType = CorpPayType;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    /**
     * Stores the value unchanged; no setter in this class validates, trims or rejects null input.
     */
    public void setEmployeeId(String EmployeeId) {
        this.EmployeeId = EmployeeId;
    }
}
