/*
 * Rating prompt shown as a dialog with cancel, feedback and rate buttons. Each button closes the
 * dialog, then logs a statistics event and clears a per-version flag chosen by pageName ("home" or
 * "comment"). It then records the outcome in the app preferences. The rate button opens the store
 * listing and the feedback button opens a feedback link. The dialog's lifetime is reported as a
 * page named pageName plus "_ratepopdialog", started in the constructor and stopped in dismiss.
 */
package com.baidu.cyvoto.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.alvatix.R;

/**
 * 评分提示对话框
 *
 */
public class RatePopDialog extends Dialog {

    private Activity activity;
    private String pageName;
    private String homeCancelKey;
    private String homeCommentKey;
    private String commentCancelKey;
    private String commentCommentKey;
    private String version;

    public RatePopDialog(Activity activity, String pageName) {
        super(activity, R.style.popDialog);

        this.pageName = pageName;
        this.activity = activity;

        // The version name is appended to every key, so choices stored here apply only to the
        // current app version.
        version = BNApplication.getInstance().getVersionName();
        homeCancelKey = "HOME_RATEPOP_TIME_CANCEL_" + version;
        homeCommentKey = "HOME_RATEPOP_TIME_COMMENT_" + version;
        commentCancelKey = "COMMENT_RATEPOP_TIME_CANCEL_" + version;
        commentCommentKey = "COMMENT_RATEPOP_TIME_COMMENT_" + version;

        setupViews(activity);

        // Paired with onPageStop in dismiss.
        BNApplication.getInstance().statisticsService().onPageStart(activity, pageName + "_ratepopdialog");
    }

    private void setupViews(final Activity activity) {
        View rateView = LayoutInflater.from(activity).inflate(R.layout.ratepop_view, null);
        setContentView(rateView);

        Button cancelBtn = (Button) rateView.findViewById(R.id.ratepop_cancel);
        Button feedbackBtn = (Button) rateView.findViewById(R.id.ratepop_feedback);
        Button goodBtn = (Button) rateView.findViewById(R.id.ratepop_good);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, which also stops the page statistics.
                dismiss();
                // Only "home" and "comment" log an event and write a flag; any other pageName
                // still reaches onRatePopCanceled below.
                if ("home".equals(pageName)) {
                    BNApplication.getInstance().statisticsService()
                            .onEvent("Home_RatePop_B1",
                                    BNApplication.getInstance().getResources().getString(R.string.Home_RatePop_B1), null, null);

                    BNApplication.getPreference().setHomeRatePop(homeCancelKey, false);
                } else if ("comment".equals(pageName)) {
                    BNApplication.getInstance().statisticsService()
                            .onEvent("CommetnSuccess_RatePop_B1",
                                    BNApplication.getInstance().getResources().getString(R.string.CommetnSuccess_RatePop_B1), null, null);

                    BNApplication.getPreference().setCommentRatePop(commentCancelKey, false);
                }
                BNApplication.getPreference().onRatePopCanceled();
            }
        });

        feedbackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if ("home".equals(pageName)) {
                    BNApplication.getInstance().statisticsService()
                            .onEvent("Home_RatePop_B2",
                                    BNApplication.getInstance().getResources().getString(R.string.Home_RatePop_B2), null, null);

                    // Feedback writes the same cancel key as the cancel button.
                    BNApplication.getPreference().setHomeRatePop(homeCancelKey, false);
                } else if ("comment".equals(pageName)) {
                    BNApplication.getInstance().statisticsService()
                            .onEvent("CommetnSuccess_RatePop_B2",
                                    BNApplication.getInstance().getResources().getString(R.string.CommetnSuccess_RatePop_B2), null, null);

                    BNApplication.getPreference().setCommentRatePop(commentCancelKey, false);
                }
                // Opens the app's feedback page through its own URI scheme.
                Intent feedback = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("cyvoto://autofeedback"));
                activity.startActivity(feedback);
                BNApplication.getPreference().onRatePopToFeedback();
            }
        });

        goodBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if ("home".equals(pageName)) {
                    BNApplication.getInstance().statisticsService()
                            .onEvent("Home_RatePop_B3",
                                    BNApplication.getInstance().getResources().getString(R.string.Home_RatePop_B3), null, null);

                    // The rate button writes the comment key instead of the cancel key.
                    BNApplication.getPreference().setHomeRatePop(homeCommentKey, false);
                } else if ("comment".equals(pageName)) {
                    BNApplication.getInstance().statisticsService()
                            .onEvent("CommetnSuccess_RatePop_B3",
                                    BNApplication.getInstance().getResources().getString(R.string.CommetnSuccess_RatePop_B3), null, null);

                    BNApplication.getPreference().setCommentRatePop(commentCommentKey, false);
                }
                // Marked as rated before the store is opened, so this holds even if no store app
                // exists.
                BNApplication.getPreference().rated();
                if (activity != null) {
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            uri);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Looks for an activity that can handle the market URI before launching; a
                    // launch that still throws is treated the same as none being found.
                    boolean success = activity.getPackageManager()
                            .queryIntentActivities(marketIntent, 0).size() > 0;
                    if (success) {
                        try {
                            activity.startActivity(marketIntent);
                        } catch (Exception e) {
                            success = false;
                        }
                    }
                    // If there is no store app or the launch failed, an alert asks the user to
                    // install one.
                    if (!success) {
                        DialogUtil.showDialog(activity,
                                null,
                                "您未安装应用市场，请安装后再去发表评价", "确定", null);
                    }
                }
            }
        });

        // Gives the rate button the initial focus.
        goodBtn.requestFocus();

        // Cancelling the dialog, for example with back, records a cancel; Dialog.cancel also
        // dismisses, so the page stop still runs.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BNApplication.getPreference().onRatePopCanceled();
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // Recorded after the dialog is shown.
        BNApplication.getPreference().onRatePopShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Ends the page started in the constructor; this runs for button clicks and cancels alike.
        BNApplication.getInstance().statisticsService().onPageStop(activity, pageName + "_ratepopdialog");
    }

}
