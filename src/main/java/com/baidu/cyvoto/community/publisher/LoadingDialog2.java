/*
 * Shows a fixed-size loading dialog with a spinning indicator, an optional message and a cancel
 * button. init runs from onCreate: it inflates the layout, turns off cancelling, sizes the window
 * and starts the rotation. The only exit the dialog offers is the cancel button, which reports to
 * CancelListener, and the listener decides whether to dismiss.
 */
package com.baidu.cyvoto.community.publisher;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

/**
 * 社区 Loading Dialog
 */
public class LoadingDialog2 extends Dialog {

    private Context context;
    private String content;
    private CancelListener listener;

    private TextView contentView;
    private View loadingRotateView;
    private View cancelView;

    public LoadingDialog2(Context context, String content, CancelListener listener) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.loading_dialog, null));
        // The back key no longer cancels, so the caller must dismiss the dialog, for example from
        // CancelListener.
        setCancelable(false);
        contentView = (TextView) findViewById(R.id.content);
        loadingRotateView = findViewById(R.id.loading_rotate);
        cancelView = findViewById(R.id.cancel);

        // With null or empty content the text view keeps the text from its layout.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        // dialog宽高
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attr = dialogWindow.getAttributes();
        context.getResources().getDisplayMetrics();
        // The size is given in dp and converted to pixels, 122 by 125 dp, so it scales with screen
        // density.
        attr.width = UiUtil.dip2px(context, 122.0F);
        attr.height = UiUtil.dip2px(context, 125.0F);
        dialogWindow.setAttributes(attr);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.locating_rotate);
        // A linear interpolator keeps the rotation at constant speed instead of easing on each
        // cycle.
        animation.setInterpolator(new LinearInterpolator());
        loadingRotateView.startAnimation(animation);

        setupCancelButton();
    }

    private void setupCancelButton() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onCancel(LoadingDialog2.this, v);
                }
            }
        });
    }

    @Override
    public void show() {
        // 已显示时不再重复显示
        if (!isShowing()){
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static interface CancelListener {
        public void onCancel(Dialog dialog, View v);
    }

}
