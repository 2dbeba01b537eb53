/* Stand-in for the wallet SDK's menu item (com.baidu.wallet.base, not served): an id, a title and an icon address. */
package com.baidu.wallet.base.widget;

public class BdMenuItem {

    public interface OnItemClickListener {
        void onClick(BdMenuItem item);
    }

    private final int itemId;
    private final CharSequence title;
    private final String icon;

    public BdMenuItem(int itemId, CharSequence title, String icon) {
        this.itemId = itemId;
        this.title = title;
        this.icon = icon;
    }

    public int getItemId() {
        return itemId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
