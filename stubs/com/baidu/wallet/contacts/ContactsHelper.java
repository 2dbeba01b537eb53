/*
 * Stand-in for the wallet SDK's contacts picker helper (com.baidu.wallet, not served): the prompt
 * before the contacts are read, the permission answer, the system's contact picker and the number
 * picked, handed to the screen (ContactPermissionHelper.OnContactPhoneSelectListener or
 * ContactHelper.ContactPhoneListener); a contact with several numbers offers them in a choice.
 */
package com.baidu.wallet.contacts;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.View;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.lightapp.SelectNumberDialog;
import com.baidu.wallet.contact.ContactHelper;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.permission.ContactPermissionHelper;

import java.util.ArrayList;
import java.util.List;

public final class ContactsHelper {
    /** The request code of the picker (the screens' REQUEST_CODE_CONTACTS) and of the permission ask. */
    public static final int REQUEST_CODE_CONTACTS = 103;
    public static final int PERMISSION_ID_READ_CONTACT = 32;

    private static final List<String> numbers = new ArrayList<String>();

    private ContactsHelper() {
    }

    /** The prompt before the contacts are read: its button asks for the permission, then opens the picker. */
    public static void prepareDialog(final int id, Dialog dialog, final Activity activity) {
        PromptDialog prompt = (PromptDialog) dialog;
        prompt.setMessage(ResUtils.getString(activity, "wallet_base_contacts_read_tip"));
        prompt.setPositiveBtn(new View.OnClickListener() {
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(activity, id);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_ID_READ_CONTACT);
                } else {
                    openPicker(activity, REQUEST_CODE_CONTACTS);
                }
            }
        });
    }

    public static void prepareNoPermissionDialog(final int id, Dialog dialog, final Activity activity) {
        PromptDialog prompt = (PromptDialog) dialog;
        prompt.setMessage(ResUtils.getString(activity, "wallet_base_contacts_no_permission"));
        prompt.hideNegativeButton();
    }

    public static void onRequestPermissionsResult(String[] permissions, int[] grants, Activity activity,
            int requestCode, int noPermissionDialog) {
        for (int i = 0; i < permissions.length && i < grants.length; i++) {
            if (Manifest.permission.READ_CONTACTS.equals(permissions[i])) {
                if (grants[i] == PackageManager.PERMISSION_GRANTED) {
                    openPicker(activity, requestCode);
                } else {
                    WalletGlobalUtils.safeShowDialog(activity, noPermissionDialog, "");
                }
            }
        }
    }

    private static void openPicker(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
                requestCode);
    }

    /** The picked row's numbers: one goes to the screen, several are offered in the choice dialog. */
    public static void onContactPicked(Activity activity, Intent data, int selectDialog) {
        numbers.clear();
        Uri uri = data.getData();
        Cursor c = null;
        try {
            c = activity.getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (c != null && c.moveToNext()) {
                if (c.getString(0) != null) {
                    numbers.add(c.getString(0).replaceAll("[ -]", ""));
                }
            }
        } catch (RuntimeException unreadable) {
            // nothing picked
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (numbers.size() == 1) {
            deliver(activity, numbers.get(0));
        } else if (numbers.size() > 1) {
            WalletGlobalUtils.safeShowDialog(activity, selectDialog, "");
        }
    }

    public static void prepareSelectNumberDialog(final Activity activity, int id, Dialog dialog) {
        ((SelectNumberDialog) dialog).setNumbers(new ArrayList<String>(numbers), new SelectNumberDialog.OnNumberSelected() {
            public void onSelected(String number) {
                deliver(activity, number);
            }
        });
    }

    private static void deliver(Activity activity, String number) {
        if (activity instanceof ContactPermissionHelper.OnContactPhoneSelectListener) {
            ((ContactPermissionHelper.OnContactPhoneSelectListener) activity).onContactPermissionPhoneSelect(number);
        } else if (activity instanceof ContactHelper.ContactPhoneListener) {
            ((ContactHelper.ContactPhoneListener) activity).onContactPermissionPhoneSelect(number);
        }
    }
}
