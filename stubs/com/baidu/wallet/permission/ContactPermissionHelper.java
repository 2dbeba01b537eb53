/* Stand-in for the wallet SDK's contacts permission helper (com.baidu.wallet, not served): what a screen that takes a number from the contacts implements. */
package com.baidu.wallet.permission;

public final class ContactPermissionHelper {

    public interface OnContactPhoneSelectListener {
        void onContactPermissionPhoneSelect(String phone);
    }

    private ContactPermissionHelper() {
    }

    /** Nothing is held between screens. */
    public static void release() {
    }
}
