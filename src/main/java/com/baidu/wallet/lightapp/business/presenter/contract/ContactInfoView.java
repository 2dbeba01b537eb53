/*
 * Driven by the presenter: showLoading and dismissLoading bracket the contacts query, then
 * showContactInfos or showEmptyView follows; showContactInfoDetail can receive null.
 */
package com.baidu.wallet.lightapp.business.presenter.contract;

import com.baidu.wallet.lightapp.business.datamodel.ContactInfo;

import java.util.List;

/** The contacts picker as its presenter sees it. */
public interface ContactInfoView {
    void showLoading();

    void dismissLoading();

    void showContactInfos(List<ContactInfo> contactInfos);

    void showContactInfoDetail(List<ContactInfo.Phone> phones);

    void showEmptyView();
}
