/*
 * Fills a push-prompt dialog with the title and content of a TopInfoBean and wires its two
 * buttons, each of which logs an event and dismisses the dialog. Every dismissal stores the bean's
 * id under "topId" in the "topInfo" preferences, so the stored value is the last prompt that was
 * closed.
 */
package com.baidu.cyvoto.home.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.cyvoto.home.model.TopInfoBean;
import com.alvatix.R;

/**
 * Dialog whose button opens the system app-details settings page for package "com.alvatix". Each
 * open or close tap is logged.
 */
public class PushTopDialog extends Dialog {

    private Activity activity;
    private TopInfoBean topInfo;

    public PushTopDialog(Activity activity, TopInfoBean topInfo) {
        super(activity, R.style.popDialog);
        this.activity = activity;
        this.topInfo = topInfo;
        // The views are built in the constructor, so the dialog is fully populated before any
        // caller shows it.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.push_top_pop_view, null);
        setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.home_push_pop_title);
        TextView contentText = (TextView) view.findViewById(R.id.home_push_pop_content);
        // With a null topInfo, the title and content keep whatever text the layout defines.
        if (topInfo != null) {
            titleText.setText(topInfo.title);
            contentText.setText(topInfo.content);
        }

        Button openButton = (Button) view.findViewById(R.id.home_push_pop_button);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri packageURI = Uri.parse("package:com.alvatix");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                // The settings screen is started from the owning activity before the click is
                // logged and the dialog closed.
                activity.startActivity(intent);
                BNApplication.getInstance().statisticsService()
                        .onEventNALog("Push_dialog_click", "PUSH弹窗点击", null, null);
                dismiss();
            }
        });

        Button closeButton = (Button) view.findViewById(R.id.home_push_pop_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BNApplication.getInstance().statisticsService()
                        .onEventNALog("Push_dialog_close", "PUSH弹窗关闭", null, null);
                dismiss();
            }
        });
    }


    @Override
    public void dismiss() {
        // Runs for both buttons and for any other dismissal, such as back or outside touch; commit
        // writes the id synchronously on the calling thread.
        super.dismiss();
        SharedPreferences sp = SharedPreferenceManager.openPreferences(activity, "topInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("topId", topInfo.id);
        editor.commit();
    }
}
