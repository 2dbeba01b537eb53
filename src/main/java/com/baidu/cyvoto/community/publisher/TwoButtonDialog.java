/*
 * Shows a confirm dialog with an optional title and subtitle and two buttons, cancel and confirm,
 * each described by a ButtonItem. The constructor stores its arguments; onCreate calls init, which
 * inflates the layout, sets the width to 80% of the screen and calls bindButtons. Both buttons
 * report to the same ButtonClickListener, told apart by their ButtonItem ids, and neither
 * dismisses the dialog itself.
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
import android.widget.TextView;

import com.alvatix.R;

/**
 * 一般 Dialog
 */
public class TwoButtonDialog extends Dialog {

    private Context context;
    private String title, subtitle;
    private TextView titleView;
    private TextView subtitleView;
    private ButtonClickListener listener;

    /**
     * Both must be non-null by the time onCreate runs, because bindButtons reads their fields
     * without checks.
     */
    private ButtonItem cancelItem;
    private ButtonItem confirmItem;

    public TwoButtonDialog(Context context, String title, String subtitle, ButtonItem cancelItem, ButtonItem confirmItem, ButtonClickListener listener) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
        this.cancelItem = cancelItem;
        this.confirmItem = confirmItem;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.publisher_confirm_h_dialog, null);
        setContentView(view);

        titleView = (TextView) findViewById(R.id.title1);
        subtitleView = (TextView) findViewById(R.id.title2);
        // dialog宽度
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attr = dialogWindow.getAttributes();
        // For example, a 720-pixel screen gives a 576-pixel dialog.
        attr.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(attr);

        bindButtons(title, subtitle, cancelItem, confirmItem, listener, view);

    }

    /**
     * view is the inflated root. The buttons are looked up on it while the titles go through the
     * dialog's findViewById, and both reach the same hierarchy.
     */
    private void bindButtons(String title, String subtitle, final ButtonItem cancelItem, final ButtonItem confirmItem, final ButtonClickListener listener, View view) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }

        final TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        final TextView confirmView = (TextView) view.findViewById(R.id.confirm);

        cancelView.setText(cancelItem.name);
        cancelView.setTextColor(cancelItem.color);
        // The id is also stored as the view's tag, so code holding only the view can still read
        // it.
        cancelView.setTag(cancelItem.id);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener gets the TextView itself and the item id; with a null listener taps
                // do nothing.
                if (listener != null){
                    listener.onButtonClick(TwoButtonDialog.this, cancelView, cancelItem.id);
                }
            }
        });

        confirmView.setText(confirmItem.name);
        confirmView.setTextColor(confirmItem.color);
        confirmView.setTag(confirmItem.id);
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onButtonClick(TwoButtonDialog.this, confirmView, confirmItem.id);
                }
            }
        });
    }

    public static interface ButtonClickListener {
        public void onButtonClick(Dialog dialog, View v, int id);
    }

    /**
     * Holds the label, the color value for setTextColor, and the id returned on click. If both
     * items share an id, the listener cannot tell the buttons apart.
     */
    public static class ButtonItem {
        public String name;
        public int color;
        public int id;

        public ButtonItem(String name, int color, int id) {
            this.name = name;
            this.color = color;
            this.id = id;
        }
    }

}
