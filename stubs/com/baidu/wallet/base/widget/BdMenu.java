/*
 * Stand-in for the wallet SDK's drop-down menu (com.baidu.wallet.base, not served): items shown in a
 * popup under the view it hangs on; a tapped item closes the popup and goes to the listener.
 */
package com.baidu.wallet.base.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BdMenu {
    private final View anchor;
    private final List<BdMenuItem> items = new ArrayList<BdMenuItem>();
    private final LinearLayout content;
    private final PopupWindow popup;
    private BdMenuItem.OnItemClickListener listener;

    public BdMenu(View anchor) {
        this.anchor = anchor;
        content = new LinearLayout(anchor.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        popup = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
    }

    public void setMenuItemClickListener(BdMenuItem.OnItemClickListener listener) {
        this.listener = listener;
    }

    public BdMenuItem add(int itemId, CharSequence title, String icon) {
        BdMenuItem item = new BdMenuItem(itemId, title, icon);
        items.add(item);
        return item;
    }

    public BdMenuItem findItem(int itemId) {
        for (BdMenuItem item : items) {
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }

    public void removeItem(int itemId) {
        items.remove(findItem(itemId));
    }

    public List<BdMenuItem> getItems() {
        return items;
    }

    /** The popup shows the items as they are now. */
    public void notifyMenuSetChanged() {
        content.removeAllViews();
        for (final BdMenuItem item : items) {
            TextView row = new TextView(anchor.getContext());
            row.setText(item.getTitle());
            row.setTextColor(0xFF333333);
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
            content.addView(row);
        }
    }

    public void show() {
        notifyMenuSetChanged();
        popup.showAsDropDown(anchor);
    }
}
