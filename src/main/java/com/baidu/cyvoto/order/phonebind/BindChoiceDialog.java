/*
 * Shows a titled dialog with one button per item string and reports which button was tapped by its
 * position. show builds a fresh dialog each time and closes any earlier one, tagging each button
 * with its index. onClick reads that tag, passes it to the listener set by setItemClickListener,
 * then closes the dialog. The listener must be set before the tap to receive it.
 */
package com.baidu.cyvoto.order.phonebind;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

public class BindChoiceDialog implements View.OnClickListener {


    /**
     * Kept so a later show or dismiss can close the dialog; null when none is open.
     */
    private AlertDialog dialog;

    private String title;
    private String content;
    private String[] items;
    private ItemClickListener itemClickListener;

    public BindChoiceDialog(String title, String content, String[] items) {
        this.title = title;
        this.content = content;
        this.items = items;
    }

    public void show(Activity activity) {
        if (!UiUtil.checkActivity(activity)) {
            return;
        }
        // Closes a dialog from an earlier show call so two never stack.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new AlertDialog.Builder(activity).create();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.phone_bind_dialog_layout, null);
        TextView titleView = (TextView) view.findViewById(R.id.phone_bind_title);
        titleView.setText(title);

        TextView contentView = (TextView) view.findViewById(R.id.phone_bind_content);
        contentView.setText(content);

        LinearLayout itemContent = (LinearLayout) view.findViewById(R.id.phone_bind_item);
        View itemView;
        Button button;
        // A null items array leaves the dialog with its title and content only, and no buttons.
        if (items != null) {
            for (int index = 0; index < items.length; index++) {
                itemView = inflater.inflate(R.layout.phone_bind_dialog_item, null);
                button = (Button) itemView.findViewById(R.id.phone_bind_item_name);
                // Only the first item is styled as the main choice, with a red filled background
                // and white text.
                if (index == 0) {
                    button.setBackgroundResource(R.drawable.bg_red_full_button_selector);
                    button.setTextColor(Color.WHITE);
                }
                button.setText(items[index]);
                // The index stored here is what onClick reads back and casts to Integer.
                button.setTag(index);
                button.setOnClickListener(this);
                itemContent.addView(itemView);
            }
        }

        dialog.setView(view);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so a later show starts fresh.
        dialog = null;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof Button) {
            // Buttons without an index tag are ignored and leave the dialog open.
            if (v.getTag() == null) {
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick((Integer) v.getTag());
            }
            // Runs after the listener, so the dialog closes whether or not a listener was set.
            dismiss();
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }

}
