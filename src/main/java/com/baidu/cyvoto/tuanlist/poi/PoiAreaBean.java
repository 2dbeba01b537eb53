/*
 * Empty serializable type that declares only its serial version id.
 */
package com.baidu.cyvoto.tuanlist.poi;

import java.io.Serializable;

public class PoiAreaBean implements Serializable {


    private static final long serialVersionUID = 9125861695602192827L;

}
