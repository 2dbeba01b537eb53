/*
 * Shows a modal movie-order notice whose title, body and button text all come from the
 * OperationInfos passed to the constructor. The content view must be set before the findViewById
 * calls, and the dialog closes only through its button or the usual dialog dismissal.
 */
package com.baidu.cyvoto.order;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvatix.R;

/**
 * 电影订单提示弹框
 */
public class OrderMovieAlertDialog extends Dialog {
    public OrderMovieAlertDialog(Activity activity, OrderNewListItemBean.OperationInfos operationInfos) {
        super(activity, R.style.popDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.order_movie_alertdialog, null);
        setContentView(view);

        TextView orderMovieDialogTitle = (TextView) findViewById(R.id.order_movie_dialog_title);
        TextView orderMovieDialogContent = (TextView) findViewById(R.id.order_movie_dialog_content);
        TextView orderMovieDialogConfirm = (TextView) findViewById(R.id.order_movie_dialog_confirm_btn);

        orderMovieDialogTitle.setText(operationInfos.floatingLayerTitle);
        orderMovieDialogContent.setText(operationInfos.floatingLayerContent);
        orderMovieDialogConfirm.setText(operationInfos.floatingLayerConfirmContent);
        // The button only dismisses the dialog; no result is passed back to the caller.
        orderMovieDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
