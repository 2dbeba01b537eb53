/*
 * Model for the self demo that extends the base model directly; getBeanClass reports DemoSelfBean.
 */
package com.baidu.cyvoto.nativehome.demo.self;

import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;

public class DemoSelfModel extends MVPBaseModel<DemoSelfBean> {
    @Override
    public Class getBeanClass() {
        return DemoSelfBean.class;
    }
}
