/*
 * Shows a full-width guide dialog that slides in from the bottom, with a close icon and a
 * take-picture button, looking up its layout, view ids and styles by resource name through the
 * stored context. The close icon dismisses the dialog, while the take-picture button reports to a
 * caller-supplied listener, which can only be attached after onCreate has found the button.
 */
package com.baidu.wallet.rnauth.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.apollon.utils.ResUtils;

public class RNAuthGuideIDDetectDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for the name-based resource lookups in onCreate and initViews.
     */
    protected Context mContext;
    private ImageView closeButton;
    private Button takePictureButton;

    public RNAuthGuideIDDetectDialog(Context context) {
        // The theme is resolved by name, so this constructor depends on that style existing in the
        // app resources.
        super(context, ResUtils.style(context, "EbpayPromptDialog"));
        this.mContext = context;
    }

    public RNAuthGuideIDDetectDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.layout(mContext, "wallet_rn_auth_id_detext_guide_dialog"));
        initViews();

        Window window = getWindow();
        window.setWindowAnimations(ResUtils.style(mContext, "wallet_base_bottom_dialog_anim"));
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Place the dialog at the bottom of the screen, full width
        wlp.x = 0;
        // The vertical offset is the full display height in pixels, for example 1920 on a
        // 1080x1920 screen.
        wlp.y = window.getWindowManager().getDefaultDisplay().getHeight();

        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        onWindowAttributesChanged(wlp);

        // The back key still cancels the dialog, but taps outside the window do not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(ResUtils.id(mContext, "close"));
        takePictureButton = (Button) findViewById(ResUtils.id(mContext, "take_picture"));

        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is routed here; the take-picture button gets its own listener.
        if (closeButton == v) {
            dismiss();
        }
    }

    /**
     * The button is assigned in onCreate, so call this after the dialog has been created, for
     * example after show(); with a null listener, clicks do nothing.
     */
    public void setTackPictureListener(final TackPictureListener listener) {
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTackPictureButtonClick();
                }
            }
        });
    }

    public interface TackPictureListener {
        void onTackPictureButtonClick();
    }
}
