/*
 * List item subclass adding a recommendation name, a recommendation type code and a tuan_num
 * count.
 */
package com.baidu.cyvoto.tuanlist.common;

public class TuanListLessResultBean extends TuanListBaseBean {

    private static final long serialVersionUID = -599115080105601291L;

    public String recommend_name;

    public int recommend_type;

    public int tuan_num;

}
