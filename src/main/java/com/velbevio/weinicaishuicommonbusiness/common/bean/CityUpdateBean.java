/*
 * Holds one changed city as plain strings with getters and setters. The flags are strings too, so
 * callers test them with equals against "1" or "0" rather than as booleans.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * One changed city of queryCityUpdate. change_type: "1" added, "2" changed, "3" deleted. The flags
 * are the "1"/"0" strings the city table keeps.
 */
public class CityUpdateBean {

    /**
     * Kept as a String, so "1", "2" and "3" must be compared with equals; using == would compare
     * references.
     */
    private String change_type;//更新类型
    private String city_name;
    private String city_pinyin;
    private String hot_type;//热门城市
    /**
     * Like the other flags, it is null when unset. That null matches neither "1" nor "0", so a
     * caller has to choose how to treat it.
     */
    private String is_air_plane;//有机场
    private String is_hotel;//有酒店
    private String is_train;//有火车站

    public String getChange_type() {
        return change_type;
    }

    public void setChange_type(String change_type) {
        this.change_type = change_type;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_pinyin() {
        return city_pinyin;
    }

    public void setCity_pinyin(String city_pinyin) {
        this.city_pinyin = city_pinyin;
    }

    public String getHot_type() {
        return hot_type;
    }

    public void setHot_type(String hot_type) {
        this.hot_type = hot_type;
    }

    public String getIs_air_plane() {
        return is_air_plane;
    }

    public void setIs_air_plane(String is_air_plane) {
        this.is_air_plane = is_air_plane;
    }

    public String getIs_hotel() {
        return is_hotel;
    }

    public void setIs_hotel(String is_hotel) {
        this.is_hotel = is_hotel;
    }

    public String getIs_train() {
        return is_train;
    }

    public void setIs_train(String is_train) {
        this.is_train = is_train;
    }
}
