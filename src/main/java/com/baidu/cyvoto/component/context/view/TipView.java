/*
 * A vertical, centered LinearLayout that switches between loading, update-progress, enter-button
 * and error states by changing the visibility of child views it builds lazily. Each init method
 * creates its views and sets a flag; the show methods call the init they need, hide the other
 * states' views and make the layout visible. The state field is 200 after the non-error show
 * methods and initZero and 400 after showError, and hide compares against it. Child order matters:
 * the loading icon and message come first, and later views are inserted at fixed or count-based
 * indexes.
 */
package com.baidu.cyvoto.component.context.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.tuan.core.util.Log;

public class TipView extends LinearLayout {
    private static String TAG = "srcomp";
    private ImageView loadingIcon;
    private LinearLayout updateLayout;
    private TextView messageView;
    private Button retryButton;
    private Button enterButton;

    private ImageView errorIcon;

    private AnimationDrawable loadingAnimation;

    private TextView processText;
    private TextView sizeText;

    /**
     * Set by the matching init method so the show methods build each group of views only once.
     */
    private boolean loadingInited;
    private boolean updateInited;
    private boolean errorInited;
    private boolean enterInited;

    /**
     * 200 after any non-error show or initZero, 400 after showError; read only by hide.
     */
    private int state;

    private StringBuilder textBuilder;

    public TipView(Context context) {
        super(context);

        setGravity(Gravity.CENTER);
        // Any id above zero is applied; otherwise only a warning is logged and no background is
        // set.
        int res = EnvInfo.getResourceId("component_background", "color");
        if (res > 0) {
            setBackgroundResource(res);
        } else {
            logMissingResource("component_background");
        }
        setOrientation(LinearLayout.VERTICAL);
        // loadingInited is still false in the constructor, so the loading icon and message always
        // become children 0 and 1 here.
        if (!loadingInited)
            initLoadingView();
        state = 200;
    }

    public void showLoading() {
        if (!loadingInited) {
            initLoadingView();
        }
        loadingIcon.setVisibility(VISIBLE);

        if (!"努力加载中…".equals(messageView.getText())) {
            messageView.setText("努力加载中…");
        }
        messageView.setVisibility(VISIBLE);

        // The other state views may not exist yet, hence the null checks; only the loading views
        // are guaranteed by the constructor.
        if (retryButton != null) {
            retryButton.setVisibility(GONE);
        }
        if (errorIcon != null) {
            errorIcon.setVisibility(GONE);
        }
        if (updateLayout != null) {
            updateLayout.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
        state = 200;
    }

    public void showUpdating() {
        // State is set before the lazy init, so hide(200) matches while updating.
        state = 200;
        if (!updateInited) {
            initUpdateView();
        }
        loadingIcon.setVisibility(VISIBLE);
        updateLayout.setVisibility(VISIBLE);
        if (messageView != null) {
            messageView.setVisibility(GONE);
        }
        if (retryButton != null) {
            retryButton.setVisibility(GONE);
        }
        if (errorIcon != null) {
            errorIcon.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
    }

    public void showEnterButton(OnClickListener listener) {
        state = 200;
        if (!enterInited) {
            initEnterButton();
        }
        if (messageView != null) {
            messageView.setVisibility(GONE);
        }
        if (errorIcon != null) {
            errorIcon.setVisibility(GONE);
        }
        enterButton.setVisibility(VISIBLE);
        // The listener is replaced on each call; the update layout, loading icon and retry button
        // keep their current visibility.
        enterButton.setOnClickListener(listener);
        setVisibility(VISIBLE);
    }

    /**
     * Clamps percent to 0..100 and shows the size in whole kilobytes by integer division; for
     * example percent 130 with size 5000 shows 100% and 4k.
     */
    public void publishProcess(int percent, long size) {
        showUpdating();
        percent = percent < 0 ? 0 : percent;
        percent = percent <= 100 ? percent : 100;
        // textBuilder is emptied after each string is read, so it holds nothing between calls; it
        // already exists because showUpdating leads back to initLoadingView.
        textBuilder.append("版本更新中,已更新").append(percent).append("%,");
        String processStr = textBuilder.toString();
        processText.setText(processStr);
        textBuilder.delete(0, processStr.length());
        textBuilder.append("共").append(size / 1024).append("k");
        String sizeStr = textBuilder.toString();
        sizeText.setText(sizeStr);
        textBuilder.delete(0, sizeStr.length());
    }

    public void showError(String message, OnClickListener clickListener,
            int errorCode) {
        if (!errorInited)
            initErrorView();
        // The icon is chosen from errorCode by getErrorIconRes before initZero hides every state's
        // views.
        errorIcon.setImageDrawable(getContext().getResources().getDrawable(
                getErrorIconRes(errorCode)));
        // initZero hides all views and sets state to 200; the error icon and message are then
        // shown again, and state becomes 400 at the end.
        initZero();
        if (updateLayout != null) {
            updateLayout.setVisibility(GONE);
        }
        if (loadingIcon != null) {
            loadingIcon.setVisibility(GONE);
        }
        errorIcon.setVisibility(VISIBLE);
        messageView.setVisibility(VISIBLE);
        messageView.setText(TextUtils.isEmpty(message) ? "加载失败" : message);
        // Without a click listener, no retry button is shown.
        if (clickListener != null) {
            retryButton.setVisibility(VISIBLE);
            retryButton.setOnClickListener(clickListener);
        } else {
            retryButton.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
        state = 400;
    }

    /**
     * Hides only when tipState equals the current state or is 300; for example, after showError
     * (state 400) hide(200) only logs, while hide(400) or hide(300) hides.
     */
    public void hide(int tipState) {
        if (tipState == state || tipState == 300) {
            setVisibility(GONE);
        } else {
            Log.d("tipViewstate", "tipState: " + tipState + " currentState:" + state);
        }
    }

    /**
     * Builds the loading icon and message, appends them as children, and creates the shared
     * textBuilder. The loading animation is started here once, not on each showLoading.
     */
    public void initLoadingView() {
        loadingInited = true;

        if (textBuilder == null) {
            textBuilder = new StringBuilder();
        }

        int res;
        messageView = new TextView(getContext());
        messageView.setText("努力加载中…");
        messageView.setTextColor(Color.argb(0xff, 0x88, 0x88, 0x88));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTitleDp());

        loadingIcon = new ImageView(getContext());
        res = EnvInfo.getResourceId("component_tip_loading", "drawable");
        if (res > 0) {
            loadingIcon.setBackgroundResource(res);
        } else {
            logMissingResource("component_tip_loading");
        }
        // With no drawable set, the background is null and the animation is skipped; a set
        // drawable is cast to AnimationDrawable.
        loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }

        addView(loadingIcon,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        msgParams.setMargins(0, dpToPx(18), 0, 0);
        addView(messageView, msgParams);
    }

    /**
     * Makes sure the loading views exist, so the child count is at least two and the insert at
     * index 1 places the progress group between the loading icon and the message.
     */
    public void initUpdateView() {
        if (!loadingInited) {
            initLoadingView();
        }
        updateInited = true;

        if (updateLayout == null) {
            updateLayout = new LinearLayout(getContext());
        }
        updateLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        updateLayout.setOrientation(LinearLayout.VERTICAL);
        updateLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        processText = new TextView(getContext());
        processText.setText("版本更新中,已更新0%,");
        processText.setTextColor(Color.argb(0xff, 0x88, 0x88, 0x88));
        processText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTitleDp());
        updateLayout.addView(processText, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        sizeText = new TextView(getContext());
        sizeText.setText("共0k");
        sizeText.setTextColor(Color.argb(0xff, 0x88, 0x88, 0x88));
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTitleDp());

        LinearLayout.LayoutParams processParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        processParams.setMargins(0, dpToPx(6), 0, 0);
        updateLayout.addView(sizeText, processParams);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(0, dpToPx(10), 0, 0);
        if (this.getChildCount() != 0) {
            this.addView(updateLayout, 1);
        }
    }

    /**
     * Builds the loading and update views first, giving children icon, update group and message,
     * so index 3 places the button after the message.
     */
    public void initEnterButton() {
        if (!loadingInited) {
            initLoadingView();
        }
        if (!updateInited) {
            initUpdateView();
        }
        enterInited = true;

        if (enterButton == null) {
            enterButton = new Button(getContext());
        }
        int resId = EnvInfo
                .getResourceId("component_tip_btn_selector", "drawable");
        if (resId > 0) {
            enterButton.setBackgroundResource(resId);
        } else {
            logMissingResource("component_tip_btn_selector");
        }
        enterButton.setGravity(Gravity.CENTER);
        enterButton.setText("直接进入");
        enterButton.setTextColor(Color.argb(0xff, 0xff, 0x49, 0x78));
        enterButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                dpToPx(144), dpToPx(36));
        btnParams.setMargins(0, dpToPx(13), 0, 0);
        this.addView(enterButton, 3, btnParams);
    }

    /**
     * Creates the retry button and error icon, but adds them only when the layout already has
     * children, which the constructor guarantees.
     */
    public void initErrorView() {
        errorInited = true;
        int res;
        if (retryButton == null) {
            retryButton = new Button(getContext());
        }
        retryButton.setText("重试");
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setTextColor(Color.argb(0xff, 0xff, 0x49, 0x78));
        res = EnvInfo.getResourceId("component_tip_btn_selector", "drawable");
        if (res > 0) {
            retryButton.setBackgroundResource(res);
        } else {
            logMissingResource("component_tip_btn_selector");
        }

        errorIcon = new ImageView(getContext());

        int mChildCount = this.getChildCount();
        if (mChildCount != 0) {
            // The error icon goes just before the last child and the retry button is appended;
            // with the loading icon and message as the only children, the order becomes loading
            // icon, error icon, message, retry button.
            this.addView(errorIcon, mChildCount - 1 < 0 ? 0 : mChildCount - 1,
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    dpToPx(144), dpToPx(26));
            btnParams.setMargins(0, dpToPx(20), 0, 0);
            this.addView(retryButton, btnParams);
        }
    }

    /**
     * Hides every state's views without removing any, sets state to 200 and makes sure textBuilder
     * exists; the TipView's own visibility is left unchanged.
     */
    public void initZero() {
        state = 200;
        if (enterButton != null) {
            enterButton.setVisibility(GONE);
        }
        if (messageView != null) {
            messageView.setVisibility(GONE);
        }
        if (loadingIcon != null) {
            loadingIcon.setVisibility(GONE);
        }
        if (retryButton != null) {
            retryButton.setVisibility(GONE);
        }
        if (errorIcon != null) {
            errorIcon.setVisibility(GONE);
        }
        if (updateLayout != null) {
            updateLayout.setVisibility(GONE);
        }
        if (textBuilder == null) {
            textBuilder = new StringBuilder();
        }
    }

    /**
     * Scales by screen density and rounds to nearest; 13 dp at density 1.5 gives (int)(19.5 + 0.5)
     * = 20 px.
     */
    private int dpToPx(int dp) {
        final float scale = this.getContext().getResources()
                .getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void logMissingResource(String keyName) {
        Log.w(TAG, keyName + " can not found!!!");
    }

    /**
     * 获取错误的icon
     */
    private int getErrorIconRes(int errorCode) {
        // The fallback icon id is looked up first; codes 9011 to 9015 each switch to their own
        // drawable name, and any other code keeps the fallback name.
        String IconName = "component_tip_olddefault";
        int defalutIconId = EnvInfo.getResourceId(IconName, "drawable");
        switch (errorCode) {
            case 9011:
                IconName = "component_tip_error_net";
                break;
            case 9012:
                IconName = "component_tip_empty_ticket";
                break;
            case 9013:
                IconName = "component_tip_empty_order";
                break;
            case 9014:
                IconName = "component_tip_empty_groupon";
                break;
            case 9015:
                IconName = "component_tip_empty_default";
                break;
            default:
                break;
        }
        int iconId = EnvInfo.getResourceId(IconName, "drawable");
        // An id of 1 or less is treated as not found, and the fallback id is returned instead.
        if (iconId <= 1) {
            Log.d("srcomp", "ShowErrorPageAction can't parser resource from resource's name");
            iconId = defalutIconId;
        }
        return iconId;
    }

    /**
     * Text size in dp shared by the message and both progress texts.
     */
    private int getTitleDp() {
        return 16;
    }
}
