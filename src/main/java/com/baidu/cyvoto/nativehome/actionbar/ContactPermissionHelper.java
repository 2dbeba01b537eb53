/*
 * Decides how to handle contact access for three entry points identified by resource ids. On
 * Android M and later, it either shows a non-cancelable permission dialog or answers the callback
 * from stored preference flags. On older versions, where no runtime prompt is shown, it checks
 * whether the contact store yields a row and opens a page or answers the callback with that.
 * requestContactPermissionAfterLogin runs the same flow after an account login.
 */
package com.baidu.cyvoto.nativehome.actionbar;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.social.ContactsRouter;
import com.baidu.cyvoto.social.FindFriendNavigator;
import com.baidu.cyvoto.view.CustomPermissionDialog;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.tuan.core.util.StreamUtils;
import com.alvatix.R;

public class ContactPermissionHelper {

    public interface ContactPermissionCallback {
        void onContactPermissionResult(boolean success);
    }

    public static void requestContactPermission(final Context context, final int from, final CustomPermissionDialog.OnCustomDialogListener listener, final ContactPermissionCallback callback) {
        // From API 23 (M), contact access is granted at runtime, so stored flags and the dialog
        // decide the outcome. Below that, the contacts are read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // An unrecognised from id falls through both switches and does nothing, not even
            // calling the callback.
            switch (from) {
                case R.id.from_home: {
                    // Only the first read shows the dialog; later calls report the stored
                    // permission flag instead.
                    if (BNApplication.getPreference().getIsMFirstReadContact()) {
                        showPermissionDialog(context, listener);
                    } else {
                        boolean hasPermission = BNApplication.getPreference().getMHasReadContactPermission();
                        if (callback != null) {
                            callback.onContactPermissionResult(hasPermission);
                        }
                    }
                    break;
                }
                case R.id.from_find_friend:
                    showPermissionDialog(context, listener);
                    break;
                case R.id.from_home_find_friend:
                    if (BNApplication.getPreference().getMHasReadContactPermission()) {
                        // This branch calls the callback without a null check, so callers using
                        // this id must pass one.
                        callback.onContactPermissionResult(true);
                    } else {
                        showPermissionDialog(context, listener);
                    }
                    break;
            }
        } else {
            switch (from) {
                case R.id.from_home:
                    FindFriendNavigator.openFindFriendPage(hasContacts());
                    break;
                case R.id.from_find_friend:
                    // Opens the contacts page with false, whatever the contact store holds.
                    ContactsRouter.openContactsPage(false);
                    break;
                case R.id.from_home_find_friend:
                    boolean hasContacts = hasContacts();
                    if (callback != null) {
                        callback.onContactPermissionResult(hasContacts);
                    }
                    break;
            }
        }
    }

    public static boolean hasContacts() {
        boolean flag = false;
        Cursor cursor = null;
        try {
            cursor = BNApplication.getInstance().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{
                    ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, null);
            // Only the first row is checked. An empty table, or a first _ID of 0, leaves flag
            // false.
            if (cursor != null && cursor.moveToNext()) {
                long localIndex = cursor.getLong(0);
                flag = localIndex > 0;
            }
        } catch (Exception e) {
            // Any query failure, such as a read that is not permitted, ends here and leaves flag
            // false.
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the success and the failure path, and may be null.
            StreamUtils.closeQuietly(cursor);
        }
        return flag;
    }

    private static void showPermissionDialog(Context context, CustomPermissionDialog.OnCustomDialogListener listener) {
        // With a null context, no dialog appears and onDialogShow is not called.
        if (context != null) {
            CustomPermissionDialog dialog = new CustomPermissionDialog(context, listener);
            dialog.setTitle(context.getString(R.string.custom_permission_dialog_title));
            dialog.setMessage(context.getString(R.string.custom_permission_dialog_message));
            // Non-cancelable, so the back key cannot dismiss the dialog.
            dialog.setCancelable(false);
            dialog.show();
            if (listener != null) {
                listener.onDialogShow();
            }
        }
    }

    public static void requestContactPermissionAfterLogin(final Context context, final int from, final CustomPermissionDialog.OnCustomDialogListener listener, final ContactPermissionCallback callback) {
        AccountService accountService = BNApplication.getInstance().accountService();
        if (!accountService.isLogin()) {
            // Login runs first; the permission flow continues only from onLoginSuccess.
            accountService.login(new LoginListener() {
                @Override
                public void onLoginSuccess(AccountService service) {
                    requestContactPermission(context, from, listener, callback);
                }

                // A failed login does nothing, so the callback is never invoked on that path.
                @Override
                public void onLoginFailed(AccountService service) {

                }
            });
        } else {
            requestContactPermission(context, from, listener, callback);
        }
    }
}
