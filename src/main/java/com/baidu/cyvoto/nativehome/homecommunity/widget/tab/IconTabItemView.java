/*
 * Icon-only tab cell that inflates its layout into itself and keeps the icon view. On a click it
 * reports itself to the callback that the adapter registers. setItemState sets the icon from the
 * TabItem.
 */
package com.baidu.cyvoto.nativehome.homecommunity.widget.tab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alvatix.R;

public class IconTabItemView extends TabItemView {

    private ImageView iconView;

    public IconTabItemView(@NonNull Context context) {
        super(context);
        setWillNotDraw(false);
        init();
    }

    @Override
    public void setItemState(TabItem data, boolean selected) {
        iconView.setImageResource(data.icon);
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the layout to this cell, so the lookup below searches
        // inside it.
        View inflate = inflater.inflate(R.layout.view_tab_money_item, this);
        iconView = (ImageView) inflate.findViewById(R.id.tab_item_icon);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that comes before setCallback has run finds no callback and is ignored.
                if (callback != null) {
                    callback.onItemClick(IconTabItemView.this);
                }
            }
        });
    }

}
