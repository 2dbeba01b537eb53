/*
 * Model for the arrive cards; getBeanClass reports ArrivesBusinessBean as the type it holds.
 */
package com.baidu.cyvoto.nativehome.arrives;

import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;

public class ArrivesBusinessModel extends MVPBaseModel<ArrivesBusinessBean> {
    @Override
    public Class getBeanClass() {
        return ArrivesBusinessBean.class;
    }
}
