/*
 * Remote model whose only job here is to name DemoBean as the bean type it holds.
 */
package com.baidu.cyvoto.nativehome.travel.demo;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

/**
 * 根据 Bean，定义 Model 类
 */
public class DemoModel extends MVPRemoteModel<DemoBean> {
    @Override
    public Class<DemoBean> getBeanClass() {
        return DemoBean.class;
    }
}
