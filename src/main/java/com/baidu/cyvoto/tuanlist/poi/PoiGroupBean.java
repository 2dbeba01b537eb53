/*
 * Serializable POI group holding an array of POI entries, an area bean and an integer POI count.
 */
package com.baidu.cyvoto.tuanlist.poi;

import java.io.Serializable;

public class PoiGroupBean implements Serializable {


    private static final long serialVersionUID = 7877453879216941550L;

    public TuanListPoiBean[] poi_list;

    public PoiAreaBean area_tuannum;

    public int poi_num;

}
