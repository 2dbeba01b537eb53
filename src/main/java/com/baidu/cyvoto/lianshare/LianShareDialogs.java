/*
 * Shows the dialogs for sharing a link to WeChat after a payment or a comment. showConfirmDialog
 * displays the amount from info with optional extra text, and its positive button opens
 * showShareDialog in the comment flow. showShareDialog is a bottom sheet whose friend, timeline
 * and cancel buttons each log statistics events chosen by shareFlag, dismiss the sheet and report
 * to the callback. onShared fires once a share is started; onCancel fires on the cancel buttons,
 * the back key or an outside touch.
 */
package com.baidu.cyvoto.lianshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.pay.PaidDoneOrderPageBeanData;
import com.baidu.cyvoto.share.ShareContentBuilder;
import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.cyvoto.socialshare.ShareType;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  连续分享dialogs
 */
@SuppressLint("InflateParams")
public class LianShareDialogs {

    /**
     * Both dialogs accept null for this callback, and every call site checks for null before
     * invoking it.
     */
    public interface LianShareCallback {
        void onShared();

        void onCancel();
    }

    public static void showShareDialog(final Activity activity,
            final LianShareCallback callback, final PaidDoneOrderPageBeanData.BNLianShareInfo info, final boolean shareFlag) {
        // Returns without showing anything or calling the callback when the activity fails the
        // check.
        if (!UiUtil.checkActivity(activity)) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.CommentCustomPhotoDialog);

        LinearLayout inflate = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.lianshare_weixin_dialog, null);
        // A very large minimum width makes the content stretch to the full width the window
        // allows.
        inflate.setMinimumWidth(10000);
        Button someBody = (Button) inflate.findViewById(R.id.lianshare_select_somebody);
        someBody.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JSONObject extraParamsJo = new JSONObject();
                // shareFlag true means the payment-done page and false the comment page; it picks
                // both the srcPage value and the named statistics event.
                if(shareFlag){//支付完成
                    try {
                        extraParamsJo.put("srcPage", "SuccessOrder");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BNApplication.getInstance().statisticsService().onEvent("Success_share2_friends",
                            "支付成功_弹窗菜单_发送给好友点击量", null, null);
                }else {//点评完成
                    try {
                        extraParamsJo.put("srcPage", "CommentCreate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BNApplication.getInstance().statisticsService().onEvent("Comment_share_friends",
                            "提交评价_弹窗菜单_发送给好友点击量", null, null);
                }
                // Besides the named event, both share buttons send a generic clickLog event
                // carrying srcPage as a JSON string and the share target.
                Map<String,Object> map = new HashMap<String, Object>();
                map.put("ComExtraParams", extraParamsJo.toString());
                map.put("event", "weiXinSessionShare");
                BNApplication.getInstance().statisticsService().onEvent( "clickLog","0",null,map);
                // The sheet is dismissed before sharing; dismiss does not trigger the
                // OnCancelListener, so no onCancel follows a share.
                dialog.dismiss();
                // The friend share passes the title as the second fromLink argument, with an empty
                // first one; the timeline share below swaps these.
                ShareHelper.shareSingle(activity, null,
                        ShareContentBuilder.fromLink("", info.title, info.url, info.img), ShareType.WEIXIN_FRIEND);
                // onShared runs as soon as shareSingle returns.
                if (callback != null) {
                    callback.onShared();
                }
            }
        });

        Button friends = (Button) inflate.findViewById(R.id.lianshare_select_friends);
        friends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JSONObject extraParamsJo = new JSONObject();
                if(shareFlag){//支付完成
                    try {
                        extraParamsJo.put("srcPage", "SuccessOrder");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BNApplication.getInstance().statisticsService().onEvent("Success_share2_moments",
                            "支付成功_弹窗菜单_分享到朋友圈点击量", null, null);
                } else {//点评完成
                    try {
                        extraParamsJo.put("srcPage", "CommentCreate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BNApplication.getInstance().statisticsService().onEvent("Comment_share_moments",
                            "提交评价_弹窗菜单_分享到朋友圈点击量", null, null);
                }
                Map<String,Object> map = new HashMap<String, Object>();
                map.put("ComExtraParams", extraParamsJo.toString());
                map.put("event","weiXinTimeLineShare");
                BNApplication.getInstance().statisticsService().onEvent( "clickLog","0",null,map);
                dialog.dismiss();
                ShareHelper.shareSingle(activity, null,
                        ShareContentBuilder.fromLink(info.title, "", info.url, info.img), ShareType.WEIXIN_ZONE);
                if (callback != null) {
                    callback.onShared();
                }
            }
        });

        Button cancel = (Button) inflate.findViewById(R.id.lianshare_select_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(shareFlag){
                    BNApplication.getInstance().statisticsService().onEvent("Success_share2_nochannel",
                            "支付成功_弹窗菜单_取消分享点击量", null, null);
                }else{
                    BNApplication.getInstance().statisticsService().onEvent("Comment_share_nochannel",
                            "提交评价_弹窗菜单_取消点击量", null, null);
                }
                // The cancel listener does not run on dismiss, so onCancel is invoked here
                // directly, once per click.
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // Handles the back key and, because of setCanceledOnTouchOutside, a touch outside the
        // sheet.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // Edits the window's attributes to anchor it at the bottom edge, then applies them through
        // onWindowAttributesChanged before the content is set and the dialog is shown.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        dialog.show();
    }

    public static void showConfirmDialog(final Activity activity,
            final LianShareCallback callback, final PaidDoneOrderPageBeanData.BNLianShareInfo info,
            PaidDoneOrderPageBeanData.BNLianShareWhite white) {
        // info must be non-null: its maxMoney string is parsed to an integer with 0 as the
        // fallback, then formatted by parseMoney into the message template.
        String title = BNApplication.getInstance().getString(R.string.lianshare_dialog_title);
        StringBuilder message = new StringBuilder();
        message.append(BNApplication.getInstance().getString(R.string.lianshare_dialog_message,
                ValueUtil.parseMoney(ValueUtil.string2Integer(info.maxMoney, 0))));
        // The extra text is added only when isShow equals "1"; its newlines are stripped so it
        // stays on one line, and a null showMsg leaves just a trailing line break.
        if (white != null && white.isShow != null && white.isShow.equals("1")) {
            message.append("\n");
            if(white.showMsg!=null){
                message.append(white.showMsg.replace("\n", ""));
            }
        }
        String ok = BNApplication.getInstance().getString(R.string.lianshare_dialog_ok);
        String cancel = BNApplication.getInstance().getString(R.string.lianshare_dialog_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog is created from an empty builder and then configured directly on the
        // AlertDialog before show.
        AlertDialog dialog = builder.create();

        dialog.setTitle(title);
        dialog.setMessage(message.toString());
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                BNApplication.getInstance().statisticsService().onEvent("Comment_share",
                        "提交评价_弹窗_给好友发红包点击量", null, null);
                // This dialog belongs to the comment flow, so the share sheet opens with shareFlag
                // false; AlertDialog dismisses itself after a button click.
                showShareDialog(activity, callback, info, false);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                BNApplication.getInstance().statisticsService().onEvent("Comment_share_cancel ",
                        "提交评价_弹窗_取消发红包点击量", null, null);
                // The negative button calls onCancel directly; the cancel listener below covers
                // cancellation such as the back key.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        dialog.show();
    }

}
