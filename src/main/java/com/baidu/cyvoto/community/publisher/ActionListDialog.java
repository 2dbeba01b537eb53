/*
 * Shows a dialog with an optional title and subtitle above a vertical list of buttons, one per
 * ActionItem. The constructor only stores its arguments; onCreate calls init, which inflates the
 * layout, sizes the window and calls populate to fill in the texts and buttons. Each button
 * reports its item's id through the ActionListener. The dialog does not close itself on a click,
 * so the listener has to dismiss it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.R;

import java.util.List;

/**
 * 一般 Dialog
 */
public class ActionListDialog extends Dialog {

    /**
     * Kept so views can be inflated and display metrics read after construction.
     */
    private Context context;
    private String title, subtitle;
    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout buttonContainer;
    /**
     * May be null, in which case no buttons are added.
     */
    private List<ActionItem> list;
    private ActionListener listener;


    public ActionListDialog(Context context, String title, String subtitle, List<ActionItem> list, ActionListener listener) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
        this.list = list;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.publisher_confirm_dialog, null));

        titleView = (TextView) findViewById(R.id.title1);
        subtitleView = (TextView) findViewById(R.id.title2);
        buttonContainer = (LinearLayout) findViewById(R.id.button_container);
        // dialog宽度
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attr = dialogWindow.getAttributes();
        // The width is 80% of the screen width, truncated; a 1080-pixel-wide screen gives 864.
        attr.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(attr);

        populate(title, subtitle, list, listener);

    }

    private void populate(String title, String subtitle, List<ActionItem> list, final ActionListener listener) {
        // The title and subtitle are made visible only when non-empty; otherwise they keep the
        // visibility the layout gives them.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }

        if (list != null) {
            for (final ActionItem item : list) {
                // Each row is inflated on its own, and its root gets both the item id as tag and
                // the click listener. So v in onItemClick is that row, not the inner TextView.
                View view = LayoutInflater.from(context).inflate(R.layout.common_buton_item, null);
                final TextView tv = (TextView) view.findViewById(R.id.tv);
                tv.setText(item.name);
                tv.setTextColor(item.color);
                view.setTag(item.id);
                buttonContainer.addView(view);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A null listener leaves the buttons inert.
                        if (listener != null){
                            listener.onItemClick(ActionListDialog.this, v, item.id);
                        }
                    }
                });
            }
        }
    }

    public static interface ActionListener {
        public void onItemClick(Dialog dialog, View v, int id);
    }

    /**
     * Holds the label, the color value passed to setTextColor, and the id handed back on click;
     * ids are not checked for duplicates.
     */
    public static class ActionItem {
        public String name;
        public int color;
        public int id;

        public ActionItem(String name, int color, int id) {
            this.name = name;
            this.color = color;
            this.id = id;
        }
    }

}
