/*
 * Top-level bean for the About response; its data field holds the parsed page content.
 */
package com.baidu.cyvoto.about;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * json Bean
 *
 */
public class AboutBaseBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = 3730966226576841990L;
    
    public AboutListBean data;
    

}
