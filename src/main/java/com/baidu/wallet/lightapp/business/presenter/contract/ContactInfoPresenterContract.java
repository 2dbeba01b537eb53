package com.baidu.wallet.lightapp.business.presenter.contract;

/** What the contacts picker asks its presenter: the contacts, and one contact's phones. */
public interface ContactInfoPresenterContract {
    void loadContactInfos();

    void loadContactInfoDetail(String contactId);
}
