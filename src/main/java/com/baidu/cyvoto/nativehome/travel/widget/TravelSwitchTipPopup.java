/*
 * Popup that shows one tip text with outside touches enabled. Its layout, background drawable,
 * width and height all come from resources through the hooks BasePopup lets it override.
 */
package com.baidu.cyvoto.nativehome.travel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.widget.BasePopup;
import com.alvatix.R;

public class TravelSwitchTipPopup extends BasePopup {
    private TextView tipTextView;

    public TravelSwitchTipPopup(Context context) {
        super(context);

        setOutsideTouchable(true);
        // mRootView is read right after super(context), so it must already hold the inflated
        // travel_home_popup_tip layout by then.
        tipTextView = (TextView) mRootView.findViewById(R.id.home_switch_to_travel_tip);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_home_popup_tip;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return getContext().getResources().getDrawable(R.drawable.home_switch_tip_bg);
    }

    @Override
    protected int getPopupWidth() {
        // getDimension returns pixels as a float; the cast truncates toward zero.
        return (int) getContext().getResources().getDimension(R.dimen.travel_home_switch_tip_width);
    }

    @Override
    protected int getPopupWindowHeight() {
        return (int) getContext().getResources().getDimension(R.dimen.travel_home_switch_tip_height);
    }

    public void setTipText(int resourceId) {
        // Ignored when the tip view was not found in the layout.
        if (tipTextView != null) {
            tipTextView.setText(resourceId);
        }
    }
}
