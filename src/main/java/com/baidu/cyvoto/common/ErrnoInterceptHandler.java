/*
 * Turns certain MApiMsg error numbers into dialogs on the given activity. Two numbers get a dialog
 * offering a call to customer service, two lead through showExpiredDialog to a re-login prompt,
 * and one shows the server's own message with a re-login button; any other number is ignored.
 * Every re-login button calls logout and then login(null) on the account service, and every call
 * button starts a tel: ACTION_VIEW intent from the application.
 */
package com.baidu.cyvoto.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.tuan.core.accountservice.BDAccount;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;


/**
 * errno 拦截处理。
 */
public class ErrnoInterceptHandler {

    private static String pendingMessage = "";

    /**
     * msg must be non-null, since getErrorNo is called on it at once; of all the branches, only
     * the path through showExpiredDialog checks whether the activity is usable.
     */
    public static void interceptErrno(MApiMsg msg, Activity activity) {
        if (msg.getErrorNo() == 950010) {

            DialogUtil.showDialog(activity, null, "抱歉，帐号正在迁移中，请稍后再试。如一小时后还未成功，请联系客服：\n  400-000-0000", "致电客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + "400-000-0000"));
                    // The intent is started from the application context rather than an activity,
                    // which on Android requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BNApplication.instance().startActivity(intent);
                }
            }, "知道了", new DialogInterface.OnClickListener() {
                // The second button has an empty listener, so it takes no action of its own.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

        } else if (msg.getErrorNo() == 950011) {

            DialogUtil.showDialog(activity, null, "抱歉，为了您的账号安全，该账户已被禁用，请致电客服：\n  400-000-0000", "致电客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + "400-000-0000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BNApplication.instance().startActivity(intent);
                }
            }, "知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

        } else if (msg.getErrorNo() == 950012 || 960013 == (msg.getErrorNo())) {
            // Only 960013 clears the stored stoken, and only when an account is present; 950012
            // goes straight to the dialog.
            if (msg.getErrorNo() == 960013) {
                BDAccount bdAccount = BNApplication.instance().accountService().account();
                if (bdAccount != null) {
                    // 统计bduss失效
                    BNApplication.getInstance().statisticsService().onEvent("bduss_invliad_by_stoken", "shop tpl bduss invliad by stoken", null, null);

                    bdAccount.setStoken("");
                }
            }
            showExpiredDialog(activity);

        } else if (msg.getErrorNo() == 9510208) {
            DialogUtil.showDialog(activity, null, msg.getErrorMsg(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // logout runs before login(null), so the login flow starts after the current
                    // account has been signed out.
                    BNApplication.instance().accountService().logout();
                    BNApplication.instance().accountService().login(null);

                }
            });
        }
    }

    private static void showExpiredDialog(Activity activity) {
        // The check keeps the dialog from being shown on a missing or closing activity; in that
        // case nothing appears and the account is left as it is.
        if (activity != null && !activity.isFinishing()) {
            DialogUtil.showDialog(activity, null, "抱歉，帐号已过期，请重新登录。如有疑问，请致电客服：\n  400-000-0000", "致电客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + "400-000-0000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BNApplication.instance().startActivity(intent);
                }
            }, "去登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BNApplication.instance().accountService().logout();
                    BNApplication.instance().accountService().login(null);
                }
            });
        }
    }
}
