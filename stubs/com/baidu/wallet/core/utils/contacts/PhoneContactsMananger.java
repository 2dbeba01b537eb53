/*
 * Stand-in for the wallet SDK's contacts reader (com.baidu.wallet.core, not served): the phone's
 * contacts (name and number) read once in the background from the contacts provider (nothing
 * without the contacts permission); the numbers that begin with what was typed are its
 * associations.
 */
package com.baidu.wallet.core.utils.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public final class PhoneContactsMananger {

    public interface LoaderPhoneCallback {
        void onLoadFinish(List<ContractInfo> contacts);
    }

    /** What a screen that shows the matches of a typed number gets. */
    public interface LoadAddressInfoListener {
        void onFixPhoneList(String number, List<ContractInfo> list);

        void onLoadFastPayPhoneInfo(String number, ContractInfo contact);
    }

    private static PhoneContactsMananger instance;

    private final Context context;
    private volatile List<ContractInfo> contacts;

    private PhoneContactsMananger(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhoneContactsMananger getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneContactsMananger(context);
        }
        return instance;
    }

    public boolean hasReaded() {
        return contacts != null;
    }

    /** Forgets what was read. */
    public void reset() {
        contacts = null;
    }

    public void asyncLoadPhoneContacts(final LoaderPhoneCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                List<ContractInfo> read = contacts;
                if (read == null) {
                    read = read();
                    contacts = read;
                }
                callback.onLoadFinish(read);
            }
        }, "contacts").start();
    }

    private List<ContractInfo> read() {
        List<ContractInfo> list = new ArrayList<ContractInfo>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (c != null && c.moveToNext()) {
                list.add(new ContractInfo(c.getString(0), c.getString(1) == null ? "" : c.getString(1).replaceAll("[ -]", "")));
            }
        } catch (RuntimeException noPermission) {
            // no contacts without the permission
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /** The read contacts whose number begins with the typed digits. */
    public List<ContractInfo> getAssociatePhones(String typed) {
        List<ContractInfo> matches = new ArrayList<ContractInfo>();
        List<ContractInfo> read = contacts;
        String digits = typed == null ? "" : typed.replaceAll("[ -]", "");
        if (read != null && digits.length() > 0) {
            for (ContractInfo info : read) {
                if (info.phone.startsWith(digits)) {
                    matches.add(info);
                }
            }
        }
        return matches;
    }
}
