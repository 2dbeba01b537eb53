/*
 * Remote model that names ToutiaoBean as the bean type the base remote model works with.
 */
package com.baidu.cyvoto.nativehome.toutiao;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

public class ToutiaoModel extends MVPRemoteModel<ToutiaoBean> {
    @Override
    public Class getBeanClass() {
        return ToutiaoBean.class;
    }
}
