/*
 * Dialog with a single button, built from privacy_policy_dialog_layout with the
 * PrivacyPolicyDialogStyle theme; pressing the button calls policyListener and then closes the
 * dialog.
 */
package com.baidu.cyvoto.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alvatix.R;

public class PrivacyPolicyDialog extends Dialog {
    private Button positiveBtn;
    private Context context;

    /**
     * The built-in listener dismisses on the positive click and does nothing on show. The click
     * handler dismisses again after calling it, so the dialog closes even if the listener is null.
     */
    private OnPrivacyPolicyListener policyListener = new OnPrivacyPolicyListener() {
        @Override
        public void onPositiveBtnClick() {
            dismiss();
        }

        @Override
        public void onDialogShow() {

        }
    };

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.PrivacyPolicyDialogStyle);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent and then set as the whole content view.
        View mRoot = LayoutInflater.from(context).inflate(
                R.layout.privacy_policy_dialog_layout, null);
        positiveBtn = (Button) mRoot.findViewById(R.id.dialog_button);

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (policyListener != null) {
                    policyListener.onPositiveBtnClick();
                }
                dismiss();
            }
        });

        setContentView(mRoot);
    }

    /**
     * show and dismiss only call through to Dialog.
     */
    @Override
    public void show() {
        super.show();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnPrivacyPolicyListener {
        void onPositiveBtnClick();

        void onDialogShow();
    }
}
