/*
 * Model holding the hot-word bean; getBeanClass reports HotWordBean as its stored type.
 */
package com.baidu.cyvoto.nativehome.travel.actionbar;

import com.baidu.bainuo.nativehome.travel.actionbar.HotWordBean;

import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;

public class HotWordDataSource extends MVPBaseModel<HotWordBean> {
    @Override
    public Class getBeanClass() {
        return HotWordBean.class;
    }

}
