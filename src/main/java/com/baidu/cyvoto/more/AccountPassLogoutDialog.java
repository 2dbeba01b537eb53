/*
 * A confirmation dialog with a positive and a negative button, each of which reports the choice to
 * an optional LogoutDialogListener and then closes the dialog, while showing it also notifies that
 * listener. The content view is built once in the constructor, so both buttons are wired before
 * any call to show.
 */
package com.baidu.cyvoto.more;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alvatix.R;

public class AccountPassLogoutDialog extends Dialog
{
    private LogoutDialogListener listener;
    private Context context;
    private Button positiveButton;
    private Button negativeButton;

    public AccountPassLogoutDialog(Context context, LogoutDialogListener listener)
    {
        // The custom style resource themes the dialog before initViews inflates the layout into
        // it.
        super(context, R.style.MoreAccountPassLogoutDialogStyle);
        this.listener = listener;
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context)
    {
        // The layout is inflated with a null parent because setContentView at the end of initViews
        // attaches it to the dialog window.
        View view = LayoutInflater.from(context).inflate(R.layout.more_account_pass_logout_dialog_layout, null);
        positiveButton = (Button) view.findViewById(R.id.more_account_pass_logout_dialog_button_positive);
        negativeButton = (Button) view.findViewById(R.id.more_account_pass_logout_dialog_button_negative);
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener may be null; either button still dismisses the dialog in that case.
                if (null != listener)
                {
                    listener.onPositiveClick();
                }

                dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != listener)
                {
                    listener.onNegativeClick();
                }

                dismiss();
            }
        });
        setContentView(view);
    }

    @Override
    public void show()
    {
        // onDialogShow runs after super.show(), so the dialog is already on screen when the
        // listener is told.
        super.show();
        if(null != listener){
            listener.onDialogShow();
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    public interface LogoutDialogListener
    {

        public void onDialogShow();
        public void onPositiveClick();
        public void onNegativeClick();
    }
}
