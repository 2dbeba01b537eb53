/*
 * Wraps one inflated tag cell, a text label plus a marker image, and switches its look between
 * selected and unselected. bindText must run before getView or setSelected, because it inflates
 * the layout and sets the view fields those methods use.
 */
package com.baidu.cyvoto.actionprovider.uiprovider.socialtaglist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;

public class TagItemView {
    private TextView titleView;
    private ImageView selectedMarker;
    private boolean isSelected = false;
    private View rootView;
    private Context context;

    public TagItemView(Context context) {
        this.context = context;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public TagItemView bindText(String label) {
        // The layout is inflated with no parent, so the caller must set layout params before
        // adding the view to a container.
        rootView = LayoutInflater.from(context).inflate(R.layout.socialtaglist_item, null);

        titleView = (TextView) rootView.findViewById(R.id.social_text_item);
        titleView.setText(label);
        // The cell starts in the same unselected look as the false branch of setSelected: dark
        // grey text and a hidden marker that still takes up space.
        titleView.setTextColor(Color.argb(255, 51, 51, 51));

        selectedMarker = (ImageView) rootView.findViewById(R.id.social_selected);
        selectedMarker.setBackgroundColor(Color.argb(255, 255, 34, 68));
        selectedMarker.setVisibility(View.INVISIBLE);
        return this;
    }

    public View getView() {
        return rootView;
    }

    public void setSelected(boolean selected) {
        // Only this item changes here, so the caller must clear the other items to keep a single
        // selection.
        isSelected = selected;

        if (selected) {
            titleView.setTextColor(Color.argb(255, 255, 34, 68));
            selectedMarker.setVisibility(View.VISIBLE);
        } else {
            titleView.setTextColor(Color.argb(255, 51, 51, 51));
            selectedMarker.setVisibility(View.INVISIBLE);
        }
    }
}
