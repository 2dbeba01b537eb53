/*
 * Tab cell with an icon and a label, inflated from its layout into itself. setItemState shows the
 * TabItem's name and icon and sets the selected flag on both views, so any resources that depend
 * on the selected state can change with it. Clicks are forwarded to the callback the adapter
 * registers.
 */
package com.baidu.cyvoto.nativehome.homecommunity.widget.tab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;

public class TextTabItemView extends TabItemView {

    private TextView textView;
    private ImageView iconView;

    public TextTabItemView(@NonNull Context context) {
        super(context);
        setWillNotDraw(false);
        init();
    }

    @Override
    public void setItemState(TabItem data, boolean selected) {
        textView.setText(data.name);
        iconView.setImageResource(data.icon);
        textView.setSelected(selected);
        iconView.setSelected(selected);
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflate = inflater.inflate(R.layout.view_tab_item, this);
        iconView = (ImageView) inflate.findViewById(R.id.tab_item_icon);
        textView = (TextView) inflate.findViewById(R.id.tab_item_text);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that comes before setCallback has run finds no callback and is dropped.
                if (callback != null) {
                    callback.onItemClick(TextTabItemView.this);
                }
            }
        });
    }

}
