/*
 * Holds one city code entry as public fields: an id, a display name, a numeric type and a value.
 */
package com.velbevio.worldscan.common.bean;

public class CityBean {


    /**
     * codeid : 591
     * codename : 北京
     * codetype : 1
     * codevalue : 1150000
     */

    public String codeid;
    public String codename;
    public int codetype;
    public String codevalue;
}
