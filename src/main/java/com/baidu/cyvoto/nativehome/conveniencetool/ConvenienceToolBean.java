/*
 * Bean carrying a public array of Tool entries, initially null.
 */
package com.baidu.cyvoto.nativehome.conveniencetool;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

public class ConvenienceToolBean extends MVPBaseBean {
    public Tool[] tools;
}
