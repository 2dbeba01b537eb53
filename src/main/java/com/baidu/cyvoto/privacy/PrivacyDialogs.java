/*
 * Shows a blocking two-step privacy consent flow and remembers in shared preferences whether it
 * was shown. The first dialog fills several text views with indented paragraphs, two of which
 * carry tappable links that open PrivacyWebView. Confirming runs the caller's listener, while
 * declining opens a second dialog. In that dialog confirming also runs the listener, and declining
 * closes the host activity. Neither dialog can be dismissed by back or an outside tap, and
 * setPrivacyShown is not called here.
 */
package com.baidu.cyvoto.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

/**
 * 功能 : 隐私政策说明弹窗
 */
public class PrivacyDialogs {

    public static boolean isPrivacyShown(Context context) {
        // Reads the "privacy_show" flag from the private "privacy" file; it is false until
        // setPrivacyShown has run.
        return context.getSharedPreferences("privacy", Context.MODE_PRIVATE).getBoolean("privacy_show", false);
    }


    public static void setPrivacyShown(Context context) {
        // commit writes synchronously, so the flag is stored when this returns.
        context.getSharedPreferences("privacy", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("privacy_show", true)
                .commit();
    }

    public static void showPrivacyDialog(final Activity activity, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.PrivacyDialog);
        View view = View.inflate(activity, R.layout.privacy_dialog_layout, null);

        String privacy_content_1 = activity.getString(R.string.privacy_content_1);
        SpannableString ss = new SpannableString(privacy_content_1);
        // Indents the first line of each paragraph by 28 dp and the rest by 0; this one span
        // object is reused for every paragraph in the dialog.
        LeadingMarginSpan.Standard what = new LeadingMarginSpan.Standard(UiUtil.dip2px(activity, 28), 0);
        ss.setSpan(what, 0, privacy_content_1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The text must contain the bracketed agreement title: indexOf gives the span start, and
        // adding the title's length gives the end. Example: found at 10 with length 8, the link
        // spans 10 to 18.
        ss.setSpan(new ClickableSpan() {
                       @Override
                       public void updateDrawState(@NonNull TextPaint ds) {
                           super.updateDrawState(ds);
                           // Keeps the base link styling but drops the underline and applies a
                           // fixed link color.
                           ds.setUnderlineText(false);
                           ds.setColor(Color.parseColor("#3C76FF"));
                       }

                       @Override
                       public void onClick(@NonNull View widget) {
                           openWebPage(activity, getUserAgreementUrl());
                       }
                   }, privacy_content_1.indexOf("《用户服务协议》"),
                privacy_content_1.indexOf("《用户服务协议》") + "《用户服务协议》".length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Same scheme for the bracketed policy title; tapping it opens the policy page.
        ss.setSpan(new ClickableSpan() {
                       @Override
                       public void updateDrawState(@NonNull TextPaint ds) {
                           super.updateDrawState(ds);
                           ds.setUnderlineText(false);
                           ds.setColor(Color.parseColor("#3C76FF"));
                       }

                       @Override
                       public void onClick(@NonNull View widget) {
                           openWebPage(activity, getPrivacyPolicyUrl());
                       }
                   }, privacy_content_1.indexOf("《隐私政策》"),
                privacy_content_1.indexOf("《隐私政策》") + "《隐私政策》".length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView textView = (TextView) view.findViewById(R.id.privacy_content_1);
        // append keeps any text the layout already put in the view and adds the styled paragraph
        // after it.
        textView.append(ss);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // These paragraphs get the indent only and no links, so they need no movement method.
        appendPrivacyContent(activity, view, what, R.string.privacy_content_2, R.id.privacy_content_2);

        appendPrivacyContent(activity, view, what, R.string.privacy_content_3, R.id.privacy_content_3);

        appendPrivacyContent(activity, view, what, R.string.privacy_content_4, R.id.privacy_content_4);

        appendPrivacyContent(activity, view, what, R.string.privacy_content_5, R.id.privacy_content_5);

        appendPrivacyContent(activity, view, what, R.string.privacy_content_6, R.id.privacy_content_6);

        appendPrivacyContent(activity, view, what, R.string.privacy_content_7, R.id.privacy_content_7);

        appendPrivacyContent(activity, view, what, R.string.privacy_content_9, R.id.privacy_content_9);

        // The eighth paragraph is built like the first, with both links, and goes into its own
        // view after the plain ones.
        String privacy_content_8 = activity.getString(R.string.privacy_content_8);
        SpannableString ss2 = new SpannableString(privacy_content_8);
        ss2.setSpan(what, 0, privacy_content_8.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(Color.parseColor("#3C76FF"));
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            openWebPage(activity, getUserAgreementUrl());
                        }
                    }, privacy_content_8.indexOf("《用户服务协议》"),
                privacy_content_8.indexOf("《用户服务协议》") + "《用户服务协议》".length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ss2.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(Color.parseColor("#3C76FF"));
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            openWebPage(activity, getPrivacyPolicyUrl());
                        }
                    }, privacy_content_8.indexOf("《隐私政策》"),
                privacy_content_8.indexOf("《隐私政策》") + "《隐私政策》".length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView textView2 = (TextView) view.findViewById(R.id.privacy_content_8);
        textView2.append(ss2);
        textView2.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog closes either way.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining does not end the flow: the second dialog is shown first, then this one
                // closes.
                showSecondPrivacyDialog(activity, listener);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(UiUtil.dip2px(activity, 300),
                UiUtil.dip2px(activity, 381)));
        // Together these block every way of closing except the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void openWebPage(Activity activity, String url) {
        // Explicit intent to PrivacyWebView, which reads the address from the "url" extra.
        Intent intent = new Intent();
        intent.setClass(activity, PrivacyWebView.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }


    /**
     * Wraps the string resource in the shared indent span and appends it to the view with the
     * given id.
     */
    private static void appendPrivacyContent(Activity activity, View view, LeadingMarginSpan what, int contentId, int viewId) {
        String privacy_content_3 = activity.getString(contentId);
        SpannableString ss3 = new SpannableString(privacy_content_3);
        ss3.setSpan(what, 0, privacy_content_3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView textView3 = (TextView) view.findViewById(viewId);
        textView3.append(ss3);
    }

    private static String getUserAgreementUrl() {
        return "https://m.shop.example/webapp/na/staticuser?from=fr_na_static";
    }

    private static String getPrivacyPolicyUrl() {
        return "https://huodong.shop.example/actshow/mobile/common/short/yinsishengm";
    }

    /**
     * Shown after the first dialog is declined; its text has the indent but no links, and its
     * height wraps the content.
     */
    private static void showSecondPrivacyDialog(final Activity activity, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.PrivacyDialog);
        View view = View.inflate(activity, R.layout.privacy_second_dialog_layout, null);
        String privacy_content_second = activity.getString(R.string.privacy_content_second);
        SpannableString ss5 = new SpannableString(privacy_content_second);
        LeadingMarginSpan.Standard what = new LeadingMarginSpan.Standard(UiUtil.dip2px(activity, 28), 0);
        ss5.setSpan(what, 0, privacy_content_second.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView textView5 = (TextView) view.findViewById(R.id.privacy_content_second);
        textView5.append(ss5);

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining again finishes the activity that hosted the dialogs.
                activity.finish();
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(UiUtil.dip2px(activity, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
