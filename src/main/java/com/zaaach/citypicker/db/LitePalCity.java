/*
 * Holds one city record as public String fields, each paired with a getter and setter that read or
 * write the field directly with no validation or conversion. Yes/no style attributes such as hot
 * city, airport or train station are kept as text rather than booleans, so callers must interpret
 * their values.
 */
package com.zaaach.citypicker.db;

public class LitePalCity {
    public String c_name;//城市名称
    public String c_pinyin;//拼音

    /**
     * Stored as a String like the other flag fields, and no code here parses it, so callers must
     * agree on the values that mean true or false.
     */
    public String hot_type;//是否热门城市
    public String city_pinyin_first;//拼音第一个字的拼音
    public String is_air_plane;//是否存在机场
    public String is_train;//是否存在火车站
    public String is_hotel;//是否支持酒店
    public String c_province;//省份
    public String c_code;//城市ID
    /**
     * No code here reads or interprets this field beyond its accessors.
     */
    public String is_ban;

    /**
     * Because the fields are public, these accessors and direct field access always see the same
     * value.
     */
    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getC_pinyin() {
        return c_pinyin;
    }

    public void setC_pinyin(String c_pinyin) {
        this.c_pinyin = c_pinyin;
    }

    public String getHot_type() {
        return hot_type;
    }

    public void setHot_type(String hot_type) {
        this.hot_type = hot_type;
    }

    public String getCity_pinyin_first() {
        return city_pinyin_first;
    }

    public void setCity_pinyin_first(String city_pinyin_first) {
        this.city_pinyin_first = city_pinyin_first;
    }

    public String getIs_air_plane() {
        return is_air_plane;
    }

    public void setIs_air_plane(String is_air_plane) {
        this.is_air_plane = is_air_plane;
    }

    public String getIs_train() {
        return is_train;
    }

    public void setIs_train(String is_train) {
        this.is_train = is_train;
    }

    public String getIs_hotel() {
        return is_hotel;
    }

    public void setIs_hotel(String is_hotel) {
        this.is_hotel = is_hotel;
    }

    public String getC_province() {
        return c_province;
    }

    public void setC_province(String c_province) {
        this.c_province = c_province;
    }

    public String getC_code() {
        return c_code;
    }

    public void setC_code(String c_code) {
        this.c_code = c_code;
    }

    public String getIs_ban() {
        return is_ban;
    }

    public void setIs_ban(String is_ban) {
        this.is_ban = is_ban;
    }
}
