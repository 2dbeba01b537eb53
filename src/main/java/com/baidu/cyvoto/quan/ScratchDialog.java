/*
 * Shows a full-screen popup holding a scratch card for a voucher code. The constructor decrypts
 * the code with DESEncryptUtils, hands it to ScratchView, wires the close and touch handlers,
 * swaps in a no-network view when offline, shrinks the card on short screens and shows the popup
 * centred on the anchor straight away. ScratchView callbacks update isFinish and pass it to the
 * listener given through setResultListener, while popupShowing follows visibility and is cleared
 * by the dismiss listener.
 */
package com.baidu.cyvoto.quan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.request.HttpHelper;
import com.baidu.cyvoto.common.request.NetworkStatus;
import com.baidu.cyvoto.common.util.DESEncryptUtils;
import com.baidu.cyvoto.view.ScratchView;
import com.alvatix.R;

public class ScratchDialog {

    private PopupWindow popupWindow = null;

    /**
     * Last state reported by ScratchView; passed to the listener on each callback.
     */
    private boolean isFinish = false;
    /**
     * Set to true just before showing and reset by the dismiss listener or dismiss(); dismiss()
     * acts only while it is true.
     */
    private boolean popupShowing = false;

    private View rootView;
    private View anchorView;
    /**
     * Holds the encrypted input until createPopup, which overwrites it with the decrypted text.
     */
    private String encryptedCode;

    private Context mContext;
    private ScratchView scratchView;

    /**
     * Passed to ScratchView.init and, when true, stops the no-network view from replacing the
     * card.
     */
    private boolean readOnly = false;

    /**
     * May be set after construction; callbacks check it for null each time, so results before it
     * is set update isFinish but reach no one.
     */
    private OnScratchResultListener resultListener;

    public interface OnScratchResultListener {
        void onResult(boolean isFinish);
    }

    /**
     * Construction shows the popup immediately, placed with showAtLocation on the anchor's window.
     */
    public ScratchDialog(Context context, View anchorView, String encryptedCode, boolean readOnly) {
        this.encryptedCode = encryptedCode;
        mContext = context;
        this.anchorView = anchorView;
        this.readOnly = readOnly;
        createPopup();
    }

    private PopupWindow createPopup() {

        // Inflated with the application context, while the PopupWindow itself uses the caller's
        // context.
        rootView = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.dialog_scratch, null);
        scratchView = (ScratchView) rootView.findViewById(R.id.dialog_scratch);
        TextView tipText = (TextView) rootView.findViewById(R.id.dialog_scratch_tip);
        SpannableString tips = new SpannableString(BNApplication.getInstance().getResources().getString(R.string.find_voucher_code_dialog_tip));
        // Colours the first 19 characters of the tip; setSpan throws IndexOutOfBoundsException if
        // the string is shorter than that.
        tips.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6201")), 0, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(tips);

        encryptedCode = DESEncryptUtils.desDecrypt(encryptedCode);
        // An empty decryption result leaves the scratch view uninitialised.
        if (!TextUtils.isEmpty(encryptedCode)) {
            scratchView.init(encryptedCode, readOnly);
        }

        LinearLayout closeLayout = (LinearLayout) rootView.findViewById(R.id.dialog_scratch_close_area);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        scratchView.setScratchViewListener(new ScratchView.ScratchViewListener() {
            @Override
            public void onFinish() {
                isFinish = true;
                if (resultListener != null) {
                    resultListener.onResult(isFinish);
                }
            }

            @Override
            public void onNotFinish() {
                isFinish = false;
                if (resultListener != null) {
                    resultListener.onResult(isFinish);
                }
            }

            @Override
            public void onInternetError() {
                // Same path as being offline when the popup is built.
                showNoInternet();
            }
        });

        // Network state is checked only once, at creation.
        if (HttpHelper.getNetworkType() == NetworkStatus.NOT_AVAILABLE) {
            showNoInternet();
        }

        // On press, a touch inside the close area's bounds dismisses the popup; returning false
        // lets the event continue to the child views.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.findViewById(R.id.dialog_scratch_area);
                    View dcloseView = v.findViewById(R.id.dialog_scratch_close_area);
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if (isInsideView(dcloseView, x, y)) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            return false;
                        }
                    }
                }
                return false;
            }
        });

        //对于小屏的手机要将刮卡区高度减小。
        if (getScreenHeight() <= 480) {
            // Replaces the card's size with the dimension resources and removes its top margin.
            RelativeLayout dn = (RelativeLayout) rootView.findViewById(R.id.dialog_scratch_area);
            RelativeLayout.LayoutParams dlp = (RelativeLayout.LayoutParams) dn.getLayoutParams();
            dlp.width = (int) BNApplication.getInstance().getResources().getDimension(R.dimen.scratch_width);
            dlp.height = (int) BNApplication.getInstance().getResources().getDimension(R.dimen.scratch_height);
            dlp.topMargin = 0;
            dn.setLayoutParams(dlp);

            LinearLayout closeView = (LinearLayout) rootView.findViewById(R.id.dialog_scratch_close_area);
            RelativeLayout.LayoutParams cllp = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
            cllp.topMargin = 20;
            cllp.width = (int) BNApplication.getInstance().getResources().getDimension(R.dimen.scratch_close_width);
            cllp.height = (int) BNApplication.getInstance().getResources().getDimension(R.dimen.scratch_close_height);
            closeView.setLayoutParams(cllp);
        }

        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(rootView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Semi-transparent black backdrop behind the card, filling the whole screen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xaf000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setPopupShowing(false);
            }
        });
        // Focusable so the popup takes key input, including Back.
        popupWindow.setFocusable(true);
        // Set before showing so dismiss() works at once.
        setPopupShowing(true);
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

        return popupWindow;
    }

    private int getScreenHeight() {
        WindowManager wm = (WindowManager) BNApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // Height of the default display in pixels, compared with 480 by createPopup.
        return wm.getDefaultDisplay().getHeight();
    }

    private void showNoInternet() {
        ViewStub noInternetView = (ViewStub) rootView.findViewById(R.id.viewstub_no_internet);
        // A ViewStub is replaced in its parent once inflated, so a later call finds null and does
        // nothing; in read-only mode nothing changes.
        if (!readOnly && null != noInternetView) {
            noInternetView.inflate();
            scratchView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isInsideView(View view, int x, int y) {
        // Bounds are inclusive on all four edges and taken from the view's left, top, right and
        // bottom within its parent.
        return x >= view.getLeft() && x <= view.getRight()
                && y >= view.getTop()
                && y <= view.getBottom();
    }

    public synchronized void setPopupShowing(boolean popupShowing) {
        this.popupShowing = popupShowing;
    }

    public void dismiss() {
        // All three checks must pass, so a second call is harmless; the dismiss listener also
        // clears popupShowing.
        if (popupWindow != null && popupWindow.isShowing() && popupShowing) {
            popupWindow.dismiss();
            popupShowing = false;
        }
    }

    public void setResultListener(OnScratchResultListener listener) {
        resultListener = listener;
    }


}
