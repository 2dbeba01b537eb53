package com.baidu.wallet.lightapp.business.datamodel;

import android.text.TextUtils;

import java.util.List;

/** A contact of the phone's address book: id, name, the key it sorts by, its phone numbers. */
public class ContactInfo {
    public String id;
    public String name;
    public String sortKey;
    public List<Phone> phones;

    /** One phone number of a contact. */
    public static class Phone {
        public String number;
        public String type;
    }

    /** The sort key, else the name; "#" for neither. */
    public String getSortKey() {
        return !TextUtils.isEmpty(sortKey) ? sortKey : !TextUtils.isEmpty(name) ? name : "#";
    }
}
