/*
 * Remote model whose bean type, reported by getBeanClass, is DemoBean.
 */
package com.baidu.cyvoto.nativehome.demo;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

public class DemoModel extends MVPRemoteModel<DemoBean> {

    @Override
    public Class getBeanClass() {
        return DemoBean.class;
    }
}
