/*
 * Ties the remote model base to ConvenienceToolBean by returning that class from getBeanClass.
 */
package com.baidu.cyvoto.nativehome.conveniencetool;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

/**
 * Native首页-便民工具导航
 */
public class ConvenienceToolModel extends MVPRemoteModel<ConvenienceToolBean> {
    @Override
    public Class getBeanClass() {
        return ConvenienceToolBean.class;
    }
}
