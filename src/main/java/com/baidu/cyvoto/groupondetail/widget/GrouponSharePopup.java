/*
 * Wraps a focusable PopupWindow that holds share and favorite items. Tapping either item dismisses
 * the popup first and then forwards the tapped view to the listener set by setItemClickListener,
 * which can tell the items apart by view id. The constructor inflates from the application context
 * and also sets the balance showcase preference to true.
 */
package com.baidu.cyvoto.groupondetail.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.alvatix.R;

public class GrouponSharePopup implements View.OnClickListener {

    private PopupWindow popupWindow;
    private TextView favoriteTitle;
    private ImageView favoriteIcon;

    private View.OnClickListener itemClickListener;

    public GrouponSharePopup() {
        LayoutInflater lay = LayoutInflater.from(BNApplication.getInstance());
        View v = lay.inflate(R.layout.groupon_detail_popupwindow_layout, null);
        initViews(v);
        BNApplication.getPreference().setBalanceShowcase(true);

        popupWindow = new PopupWindow(v,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.GrouponDetailPopupWindowAnimation);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // On older platform versions a PopupWindow only reacts to outside touches when it has a
        // background, hence the empty BitmapDrawable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initViews(View v) {
        v.findViewById(R.id.share).setOnClickListener(this);
        v.findViewById(R.id.favorite).setOnClickListener(this);
        favoriteTitle = (TextView) v.findViewById(R.id.favorite_title);
        favoriteIcon = (ImageView) v.findViewById(R.id.favorite_icon);
    }

    public void dismissPopup() {
        // Calling this when the popup is null or already hidden does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismissPopup();
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }

    public void setItemClickListener(View.OnClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }


}
