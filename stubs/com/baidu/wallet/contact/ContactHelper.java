/* Stand-in for the wallet SDK's contacts helper of the pay screens (com.baidu.wallet, not served): the listener of a picked number, the contacts' fingerprint for the risk check. */
package com.baidu.wallet.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public final class ContactHelper {

    public interface ContactPhoneListener {
        void onContactPermissionPhoneSelect(String phone);
    }

    private ContactHelper() {
    }

    /** The number of contacts readable (0 without the permission), as the risk check's fingerprint. */
    public static String getFingerprint(Context context) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, null, null, null);
            return String.valueOf(c == null ? 0 : c.getCount());
        } catch (RuntimeException noPermission) {
            return "0";
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** When the contacts last changed: not known here. */
    public static String getLastModify(Context context) {
        return "0";
    }

    public static void release() {
    }
}
