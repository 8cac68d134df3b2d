/* Stand-in for the app's fork of CityPicker 2.x (com.zaaach.citypicker), not served by any
   registry: a city of the picker's quick-pick row. */
package com.zaaach.citypicker.model;

public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, null, code);
    }
}
