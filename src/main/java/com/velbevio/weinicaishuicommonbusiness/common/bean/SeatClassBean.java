/*
 * Plain data holder for one seat class record: an id, a display name, a main code, a state,
 * creation and update stamps, and ten numbered extra code slots. Each private field is reached
 * only through its own getter and setter, which store and return the value as given, with no
 * checks or conversion. Slots 1 to 4 are typed String. Slots 5 to 10, the update stamp and both
 * user ids are typed Object, so callers must cast or convert those values themselves.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

public class SeatClassBean {

    /**
     * id : 007bc495c9e2450582e2c74c2179a0f4
     * seatClassName : 公务舱/头等舱
     * seatClassCode : 1
     * state : 1
     * createTs : 1525782057000
     * createUserId : null
     * updateTs : null
     * updateUserId : null
     * seatClassCode1 : T
     * seatClassCode2 : C
     * seatClassCode10 : null
     * seatClassCode4 : L
     * seatClassCode3 : D
     * seatClassCode5 : null
     * seatClassCode6 : null
     * seatClassCode7 : null
     * seatClassCode8 : null
     * seatClassCode9 : null
     */

    private String id;
    private String seatClassName;
    private String seatClassCode;
    private String state;
    /**
     * Primitive long, so an unset creation stamp reads as 0, not null, unlike updateTs, which is
     * an Object and stays null until set.
     */
    private long createTs;
    private Object createUserId;
    /**
     * Typed Object rather than long, so it can hold null, as in the sample; a caller reading it
     * must cast to whatever type was stored.
     */
    private Object updateTs;
    private Object updateUserId;
    private String seatClassCode1;
    private String seatClassCode2;
    /**
     * Slot 10 is declared between slots 2 and 4, but declaration order has no effect here because
     * each slot has its own getter and setter.
     */
    private Object seatClassCode10;
    private String seatClassCode4;
    private String seatClassCode3;
    private Object seatClassCode5;
    private Object seatClassCode6;
    private Object seatClassCode7;
    private Object seatClassCode8;
    private Object seatClassCode9;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeatClassName() {
        return seatClassName;
    }

    public void setSeatClassName(String seatClassName) {
        this.seatClassName = seatClassName;
    }

    public String getSeatClassCode() {
        return seatClassCode;
    }

    public void setSeatClassCode(String seatClassCode) {
        this.seatClassCode = seatClassCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns 0 when no stamp was ever set, since the field is a primitive.
     */
    public long getCreateTs() {
        return createTs;
    }

    public void setCreateTs(long createTs) {
        this.createTs = createTs;
    }

    /**
     * Returns the stored object as is, or null when unset; no conversion to a string or number
     * takes place.
     */
    public Object getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Object createUserId) {
        this.createUserId = createUserId;
    }

    /**
     * Returns whatever object was stored, or null if none; callers needing a number must check the
     * type before casting.
     */
    public Object getUpdateTs() {
        return updateTs;
    }

    public void setUpdateTs(Object updateTs) {
        this.updateTs = updateTs;
    }

    public Object getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Object updateUserId) {
        this.updateUserId = updateUserId;
    }

    public String getSeatClassCode1() {
        return seatClassCode1;
    }

    public void setSeatClassCode1(String seatClassCode1) {
        this.seatClassCode1 = seatClassCode1;
    }

    public String getSeatClassCode2() {
        return seatClassCode2;
    }

    public void setSeatClassCode2(String seatClassCode2) {
        this.seatClassCode2 = seatClassCode2;
    }

    /**
     * Unlike slots 1 to 4, this getter gives no String guarantee; the caller must check for null
     * and cast.
     */
    public Object getSeatClassCode10() {
        return seatClassCode10;
    }

    public void setSeatClassCode10(Object seatClassCode10) {
        this.seatClassCode10 = seatClassCode10;
    }

    public String getSeatClassCode4() {
        return seatClassCode4;
    }

    public void setSeatClassCode4(String seatClassCode4) {
        this.seatClassCode4 = seatClassCode4;
    }

    public String getSeatClassCode3() {
        return seatClassCode3;
    }

    public void setSeatClassCode3(String seatClassCode3) {
        this.seatClassCode3 = seatClassCode3;
    }

    /**
     * First of the Object-typed slots; slots 5 to 10 all behave the same way and may return null.
     */
    public Object getSeatClassCode5() {
        return seatClassCode5;
    }

    public void setSeatClassCode5(Object seatClassCode5) {
        this.seatClassCode5 = seatClassCode5;
    }

    public Object getSeatClassCode6() {
        return seatClassCode6;
    }

    public void setSeatClassCode6(Object seatClassCode6) {
        this.seatClassCode6 = seatClassCode6;
    }

    public Object getSeatClassCode7() {
        return seatClassCode7;
    }

    public void setSeatClassCode7(Object seatClassCode7) {
        this.seatClassCode7 = seatClassCode7;
    }

    public Object getSeatClassCode8() {
        return seatClassCode8;
    }

    public void setSeatClassCode8(Object seatClassCode8) {
        this.seatClassCode8 = seatClassCode8;
    }

    /**
     * Last of the Object-typed slots; like slots 5 to 8 and 10, it returns null unless a value was
     * set.
     */
    public Object getSeatClassCode9() {
        return seatClassCode9;
    }

    public void setSeatClassCode9(Object seatClassCode9) {
        this.seatClassCode9 = seatClassCode9;
    }
}
