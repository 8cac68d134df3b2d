/* Stand-in for the app's fork of CityPicker 2.x (com.zaaach.citypicker), not served by any
   registry: one city of the picker, with the fork's travel flags (text, "1" meaning yes). */
package com.zaaach.citypicker.model;

public class City {

    private String name;
    private String province;
    private String pinyin;
    private String code;
    private String hotType;
    private String isAirPlane;
    private String isHotel;
    private String isTrain;

    public City(String name, String province, String pinyin, String code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }

    public String getHotType() {
        return hotType;
    }

    public void setHotType(String hotType) {
        this.hotType = hotType;
    }

    public String getIsAirPlane() {
        return isAirPlane;
    }

    public void setIsAirPlane(String isAirPlane) {
        this.isAirPlane = isAirPlane;
    }

    public String getIsHotel() {
        return isHotel;
    }

    public void setIsHotel(String isHotel) {
        this.isHotel = isHotel;
    }

    public String getIsTrain() {
        return isTrain;
    }

    public void setIsTrain(String isTrain) {
        this.isTrain = isTrain;
    }
}
