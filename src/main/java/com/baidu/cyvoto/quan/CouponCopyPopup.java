/*
 * Shows a small popup that copies a coupon code to the system clipboard. It can be placed at
 * screen coordinates or relative to an anchor view. One PopupWindow and its text view are built on
 * the first show and reused afterwards. Each later show only re-tags the text view with the
 * current code, which the click listener reads back when copying. Callers show it with
 * showPopupAbove or showPopupBelow, hide it with dismiss, and can use the static formatCode to
 * group a code for display.
 */
package com.baidu.cyvoto.quan;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatix.R;

public class CouponCopyPopup {

    private Activity activity;
    private PopupWindow popupWindow;

    /**
     * The content size is measured once, when the popup is first built, and is reused to position
     * every later show.
     */
    private int width;
    private int height;
    private TextView copyTextView;

    public CouponCopyPopup(Activity activity) {
        this.activity = activity;
    }

    private void showCopyPopup(final String couponCode) {
        if (activity == null || couponCode == null || couponCode.equals("")) {
            return;
        }

        // A popup already on screen is closed first, so the caller's show call can place it again
        // at the new position.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if(popupWindow == null){
            View contentView = View.inflate(activity, R.layout.tuandetail_consumer_copy, null);
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);

            // Unspecified measure specs let the layout report its natural wrap-content size before
            // it is attached to any window.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(w, h);
            height = contentView.getMeasuredHeight();
            width = contentView.getMeasuredWidth();

            copyTextView = ((TextView) contentView.findViewById(R.id.iiid));
            copyTextView.setText(R.string.quan_copy_all);
            copyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is read from the view tag, not from the enclosing parameter,
                    // because this listener is attached only once while the tag is refreshed on
                    // every show.
                    final String code = (String) v.getTag();
                    if (CouponCopyPopup.this.activity != null && !TextUtils.isEmpty(code)) {
                        // Below Honeycomb only the text-based clipboard service is available;
                        // newer versions take a ClipData with a null label.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager cm = (ClipboardManager) CouponCopyPopup.this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(code);
                        } else {
                            android.content.ClipboardManager cm = (android.content.ClipboardManager) CouponCopyPopup.this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(null, code);
                            cm.setPrimaryClip(clip);
                        }
                        popupWindow.dismiss();
                    }
                }
            });
        }

        if(copyTextView != null){
            copyTextView.setTag(couponCode);
        }
    }

    public void showPopupAbove(float x, float y, String code) {
        if (code == null || "".equals(code)) {
            return;
        }
        showCopyPopup(code);
        // Centres the popup horizontally on x and puts its bottom 30 pixels above y. For x=200,
        // y=200, width 100 and height 40, it lands at (150, 130).
        popupWindow.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int) x - width / 2, (int) y - height - 30);
    }

    public void showPopupBelow(View anchor, float x, String code) {
        if (code == null || "".equals(code)) {
            return;
        }
        showCopyPopup(code);
        // Centres the popup on x but clamps the offset at 0, so the popup never starts left of the
        // anchor.
        int popX = Math.max((int) x - width / 2,0);

        // The negative offset of popup height plus anchor height moves the popup from below the
        // anchor to sit directly above the anchor's top edge.
        popupWindow.showAsDropDown(anchor, popX, 0 - height - anchor.getHeight());
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Inserts a space after each run of four letters, digits or hyphens. "ABCD12345" becomes "ABCD
     * 1234 5", and a code whose length is an exact multiple of four, such as "ABCD1234", ends with
     * a space.
     */
    public static String formatCode(String code) {
        return code.replaceAll("([0-9a-zA-Z\\-]{4})", "$1 ");
    }
}
