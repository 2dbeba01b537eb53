/*
 * Model whose bean class is reported as MVPBaseBean itself.
 */
package com.baidu.cyvoto.nativehome.internal;

public class MVPBaseBeanProvider extends MVPBaseModel<MVPBaseBean> {
    @Override
    public Class getBeanClass() {
        return MVPBaseBean.class;
    }
}
