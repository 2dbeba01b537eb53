/*
 * Plain base model, unlike DemoModel's remote one, that only declares DemoSelfBean as its bean
 * type.
 */
package com.baidu.cyvoto.nativehome.travel.demo.self;

import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;

/**
 * 根据 Bean，定义 Model 类
 */
public class DemoSelfModel extends MVPBaseModel<DemoSelfBean> {
    @Override
    public Class<DemoSelfBean> getBeanClass() {
        return DemoSelfBean.class;
    }
}
