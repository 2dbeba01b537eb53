/*
 * Remote model whose data is parsed into ScenicBean, as getBeanClass reports.
 */
package com.baidu.cyvoto.nativehome.travel.scenic;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

public class ScenicModel extends MVPRemoteModel<ScenicBean> {
    @Override
    public Class getBeanClass() {
        return ScenicBean.class;
    }
}
