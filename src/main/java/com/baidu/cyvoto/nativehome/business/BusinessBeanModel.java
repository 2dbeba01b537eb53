/*
 * Remote model whose getBeanClass tells the base model to produce BusinessBean instances.
 */
package com.baidu.cyvoto.nativehome.business;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

public class BusinessBeanModel extends MVPRemoteModel<BusinessBean> {
    @Override
    public Class getBeanClass() {
        return BusinessBean.class;
    }
}
