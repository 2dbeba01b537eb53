/*
 * Shows a two-button prompt styled by CustomPermissionDialogStyle, passes the user's choice to an
 * optional OnCustomDialogListener, and reports the showing and each button press to the
 * application's statistics service. Each tap calls the listener, records an event, then dismisses
 * the dialog, so the listener must be set before the user can tap for the choice to be seen.
 */
package com.baidu.cyvoto.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.cyvoto.app.BNApplication;
import com.alvatix.R;

import java.util.Map;

public class SocialPermissionDialog extends Dialog {

    private Button positiveBtn;
    private Button negativeBtn;
    private OnCustomDialogListener listener;

    public SocialPermissionDialog(Context context) {
        super(context, R.style.CustomPermissionDialogStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_social_permission, null);
        positiveBtn = (Button) view.findViewById(R.id.dialog_button_positive);
        negativeBtn = (Button) view.findViewById(R.id.dialog_button_negative);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap only dismisses the dialog, and neither the callback
                // nor the click event runs.
                if (listener != null) {
                    listener.onPositiveBtnClick();
                    onEvent("home_social_prompt_on", "社交功能弹窗-点击-开启",null,null);
                }
                dismiss();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNegativeBtnClick();
                    onEvent("home_social_prompt_off", "社交功能弹窗-点击-不开启",null,null);
                }
                dismiss();
            }
        });
        setContentView(view);
    }


    @Override
    public void show() {
        super.show();
        // Logged after super.show(), so the show event is counted once per call to show.
        onEvent("home_social_prompt_show", "社交功能弹窗-展示",null,null);
    }

    /**
     * All three events go through this helper to the application-wide statistics service, and
     * every caller here passes null for accum and attributes.
     */
    private static void onEvent(String eventId,String label,String accum, Map<String, Object> attributes){
        BNApplication.getInstance().statisticsService().onEvent(eventId,label,accum,attributes);
    }


    public interface OnCustomDialogListener {
        void onPositiveBtnClick();
        void onNegativeBtnClick();
    }

    public void setListener(OnCustomDialogListener listener) {
        this.listener = listener;
    }
}
