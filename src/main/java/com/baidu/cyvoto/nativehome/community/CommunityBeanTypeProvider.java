/*
 * Community card model; supplies CommunityBean as the bean class for the base remote model.
 */
package com.baidu.cyvoto.nativehome.community;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

public class CommunityBeanTypeProvider extends MVPRemoteModel<CommunityBean> {

    @Override
    public Class getBeanClass() {
        return CommunityBean.class;
    }
}
