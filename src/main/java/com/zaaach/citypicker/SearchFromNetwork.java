/*
 * Declares a callback contract that maps a keyword to matching City entries.
 */
package com.zaaach.citypicker;

import com.zaaach.citypicker.model.City;

import java.util.List;

public interface SearchFromNetwork {
    /**
     * 获取查询结果集
     **/
    List<City> accept(String keyword);
}
