/*
 * Bundles the prepared city lists, index letters, sections and districts into one serializable
 * object.
 */
package com.baidu.cyvoto.city.bean;

import com.baidu.cyvoto.city.CitySectionedAdapter;

import java.io.Serializable;
import java.util.List;

public class CityDataCacheDb implements Serializable {
    private static final long serialVersionUID = -4853303887436830518L;

    public String[] letters;
    public List<City> hots;
    public List<City> lasts;
    public List<City> citys;
    public List<CitySectionedAdapter.Section> listCity;
    public List<CitySectionedAdapter.Section> listTemp;
    public List<DistrictBean> disctricts;

    /**
     * Empty when any of five lists is null; letters and listCity are not checked, and an empty
     * non-null list counts as present.
     */
    public boolean isEmpty() {
        return hots == null || citys == null || lasts == null || listTemp == null || disctricts == null;
    }
}
