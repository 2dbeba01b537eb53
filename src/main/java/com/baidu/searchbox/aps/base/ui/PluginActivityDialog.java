/*
 * Shows a dialog-styled Activity configured by a Builder that is parked in a static map under a
 * string key and removed again in onCreate using the key carried in the launch Intent. onCreate
 * binds the host layout's views, applies the builder's title, icon, message, custom view and
 * buttons, then colors everything for day or night mode. dismiss, cancel and back press report to
 * the builder's listeners before finishing. finish, onNewIntent and onAttachedToWindow suppress
 * transition animations. onDestroy clears the builder's listeners and views and drops it, so later
 * listener calls find no builder and do nothing.
 */
package com.baidu.searchbox.aps.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.base.utils.ResourceUtils;

import java.util.HashMap;

public class PluginActivityDialog extends Activity implements DialogInterface {
    private static final String TAG = "PluginActivityDialog";
    /**
     * onCreate passes this Intent extra's string value to Builder.takeBuilder as the lookup key.
     */
    static final String BUILDER_EXTRA = "APS_ACTIVITY_DIALOG_FOR_BUILDER";
    /**
     * Boolean Intent extra read in onCreate; when it is absent, day mode is used.
     */
    private static final String NIGHT_MODE_EXTRA = "APS_ACTIVITY_DIALOG_NIGHT_MODE";

    /**
     * Set in onCreate and set to null in onDestroy; every apply step reads its settings from here.
     */
    PluginActivityDialog.Builder builder;

    private RelativeLayout rootView; // 根View

    private TextView titleView; // 标题

    private TextView messageView; // 信息区

    private ImageView iconView; // 图标

    private FrameLayout customContent; // 自定义View

    private PluginScrollView messageScrollView; // 消息区ScrollView

    private LinearLayout messageContent; // 消息内容区

    private TextView positiveButton; //右button

    private TextView negativeButton; // 左button

    private TextView neutralButton; // 中间button

    private LinearLayout buttonPanel;

    private View divider2;

    private View divider3;

    private View divider4;

    /**
     * Height in pixels read from a host dimension in bindViews; setMessage and setCustomView reuse
     * it each time they rebuild the button panel's layout params.
     */
    private int buttonHeight;
    /**
     * Created on first use by postOnMainThread.
     */
    private Handler handler;

    public PluginActivityDialog() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The window background is made transparent and the window fills the screen, so only the
        // layout's own background is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getHostLayoutId("aps_base_alert_dialog"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        Intent intent = getIntent();
        // takeBuilder removes the entry, so a key yields its builder only once; a later onCreate
        // with the same key gets null unless the builder was stored again.
        builder = PluginActivityDialog.Builder.takeBuilder(intent.getStringExtra(BUILDER_EXTRA));
        // In debug builds a missing builder throws; otherwise the Activity just finishes, and the
        // return skips bindViews, so the view fields stay null.
        if (builder == null) {
            if (BaseConfiger.isDebug()) {
                throw new IllegalArgumentException("The builder for dialog activity can NOT be null.");
            } else {
                finish();
            }
            return;
        }
        boolean nightMode = intent.getBooleanExtra(NIGHT_MODE_EXTRA, false);
        // Order matters: the views must be bound before applyBuilder touches them, and
        // applyNightMode runs last because findSingleVisibleButton depends on the button
        // visibility that applyBuilder sets.
        bindViews();
        applyBuilder();
        applyNightMode(nightMode);
    }

    /**
     * 绑定相关的view
     */
    protected void bindViews() {
        titleView = (TextView) findViewById(ResourceUtils.getHostIdId("aps_base_dialog_title"));
        messageView = (TextView) findViewById(ResourceUtils.getHostIdId("aps_base_dialog_message"));
        messageContent = (LinearLayout) findViewById(ResourceUtils.getHostIdId("aps_base_dialog_message_content"));
        positiveButton = (TextView) findViewById(ResourceUtils.getHostIdId("aps_base_positive_button"));
        negativeButton = (TextView) findViewById(ResourceUtils.getHostIdId("aps_base_negative_button"));
        neutralButton = (TextView) findViewById(ResourceUtils.getHostIdId("aps_base_neutral_button"));
        divider3 = findViewById(ResourceUtils.getHostIdId("aps_base_divider3"));
        divider4 = findViewById(ResourceUtils.getHostIdId("aps_base_divider4"));
        customContent = (FrameLayout) findViewById(ResourceUtils.getHostIdId("aps_base_dialog_custom_content"));
        iconView = (ImageView) findViewById(ResourceUtils.getHostIdId("aps_base_dialog_icon"));
        rootView = (RelativeLayout) findViewById(ResourceUtils.getHostIdId("aps_base_searchbox_alert_dialog"));
        divider2 = findViewById(ResourceUtils.getHostIdId("aps_base_divider2"));
        messageScrollView = (PluginScrollView) findViewById(ResourceUtils.getHostIdId("aps_base_message_scrollview"));
        buttonPanel = (LinearLayout) findViewById(ResourceUtils.getHostIdId("aps_base_btn_panel"));
        buttonHeight = getResources().getDimensionPixelSize(ResourceUtils.getHostDimenId("aps_base_dialog_btns_height"));
        // builder is non-null here because onCreate returns before bindViews when it is missing;
        // the default of -1, or any value up to 0, leaves the scroll view's layout height
        // unchanged.
        if (builder.maxHeight > 0) {
            messageScrollView.getLayoutParams().height = builder.maxHeight;
        }
    }

    /**
     * 根据builder中的配置进行界面设置
     */
    protected void applyBuilder() {
        if (this.builder == null) {
            return;
        }
        PluginActivityDialog.Builder builder = this.builder;

        setTitle(builder.title);
        setIcon(builder.icon);
        // setMessage anchors the button panel below the message area. setCustomView must run after
        // it, because with a non-null view it hides the message area and re-anchors the panel
        // below the custom panel.
        setMessage(builder.message);
        setCustomView(builder.customView);
        // The builder's cancelable flag only controls whether the positive button is enabled;
        // onBackPressed and cancel do not consult it.
        setPositiveEnabled(builder.cancelable);
        // The theme int is used directly as a color; applyNightMode runs afterwards and sets the
        // positive button's text color again in both branches.
        setPositiveTextColor(builder.theme);
        // Positive is set before negative, so when the positive button is set the negative button
        // still has its initial layout visibility; setNegativeButton later decides divider3 using
        // both final states.
        setPositiveButton(builder.positiveText);
        setNegativeButton(builder.negativeText);
    }

    /**
     * 切换夜间模式
     *
     * @param nightMode 夜间模式开关
     */
    protected void applyNightMode(boolean nightMode) {
        Resources resources = getResources();
        if (nightMode) {
            int textColor = resources.getColor(ResourceUtils.getHostColorId("aps_base_dialog_night_text"));
            int dividerColor = resources.getColor(ResourceUtils.getHostColorId("aps_base_dialog_gray_line"));

            rootView.setBackgroundResource(ResourceUtils.getHostDrawableId("aps_base_dialog__bg_black"));
            titleView.setTextColor(textColor);
            messageView.setTextColor(textColor);
            positiveButton.setTextColor(textColor);
            negativeButton.setTextColor(textColor);
            neutralButton.setTextColor(textColor);
            divider2.setBackgroundColor(dividerColor);
            divider3.setBackgroundColor(dividerColor);
            divider4.setBackgroundColor(dividerColor);
            positiveButton.setBackgroundResource(ResourceUtils.getHostDrawableId("aps_base_alertdialog_button_night_bg_right_selector"));
            negativeButton.setBackgroundResource(ResourceUtils.getHostDrawableId("aps_base_alertdialog_button_night_bg_left_selector"));
            neutralButton.setBackgroundResource(ResourceUtils.getHostDrawableId("aps_base_alertdialog_button_night_bg_selector"));
            // A lone visible button gets the background meant for a single button instead of its
            // left or right selector. With none, two or three visible, this returns null and the
            // per-button selectors set above stay.
            TextView textView = findSingleVisibleButton();
            if (textView != null) {
                textView.setBackgroundResource(ResourceUtils.getHostDrawableId("aps_base_alertdialog_button_night_bg_all_selector"));
            }
        } else {
            int titleColor = resources.getColor(ResourceUtils.getHostColorId("aps_base_dialog_title_text_color"));
            int textColor = resources.getColor(ResourceUtils.getHostColorId("aps_base_dialog_message_text_color"));
            int dividerColor = resources.getColor(ResourceUtils.getHostColorId("aps_base_dialog_gray"));
            rootView.setBackgroundResource(ResourceUtils.getHostDrawableId("aps_base_dialog_bg_white"));
            titleView.setTextColor(titleColor);
            messageView.setTextColor(textColor);
            positiveButton.setTextColor(titleColor);
            negativeButton.setTextColor(titleColor);
            neutralButton.setTextColor(titleColor);
            divider2.setBackgroundColor(dividerColor);
            divider3.setBackgroundColor(dividerColor);
            divider4.setBackgroundColor(dividerColor);
            positiveButton.setBackgroundResource(ResourceUtils.getHostDrawableId("aps_base_alertdialog_button_day_bg_right_selector"));
            negativeButton.setBackgroundResource(ResourceUtils.getHostDrawableId("aps_base_alertdialog_button_day_bg_left_selector"));
            neutralButton.setBackgroundResource(ResourceUtils.getHostDrawableId("aps_base_alertdialog_button_day_bg_selector"));
            TextView textView = findSingleVisibleButton();
            if (textView != null) {
                textView.setBackgroundResource(ResourceUtils.getHostDrawableId("aps_base_alertdialog_button_day_bg_all_selector"));
            }
        }
    }

    /**
     * 设置右按钮文本及点击监听,文本为空时隐藏按钮
     *
     * @param title 按钮文本
     */
    protected void setPositiveButton(String title) {
        positiveButton.setText(title);
        positiveButton.setOnClickListener(new PositiveButtonListener(this));
        // divider3 sits between the two side buttons: it is hidden when this button is gone and
        // shown when it is visible, but only if the negative button is visible; otherwise divider3
        // is left as it was.
        if (TextUtils.isEmpty(title)) {
            positiveButton.setVisibility(View.GONE);
            if (negativeButton.getVisibility() == View.VISIBLE) {
                divider3.setVisibility(View.GONE);
            }
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            if (negativeButton.getVisibility() == View.VISIBLE) {
                divider3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 返回机理
     */
    @Override
    public void onBackPressed() {
        // The dismiss listener is told before super.onBackPressed finishes the Activity; the
        // cancel listener is not called on back press.
        notifyDismissListener();
        super.onBackPressed();
    }

    /**
     * 对话框消失处理
     */
    public void dismiss() {
        notifyDismissListener();
        finish();
    }

    /**
     * 对话框取消处理
     */
    @Override
    public void cancel() {
        // Only the cancel listener runs here; unlike dismiss and onBackPressed, the dismiss
        // listener is not notified.
        if (builder != null) {
            DialogInterface.OnCancelListener listener = builder.cancelListener;
            if (listener != null) {
                listener.onCancel(this);
            }
        }
        finish();
    }

    /**
     * 生命周期
     */
    @Override
    public void finish() {
        // Passing 0 for both animations right after super.finish suppresses the exit transition.
        super.finish();
        //禁止Activity过渡动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the builder's listeners, custom view and icon are
        // released along with the Activity.
        resetBuilder();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //禁止Activity过渡动画
        overridePendingTransition(0, 0);
    }

    /**
     * 以下是通用方法,子类可以选择性重写
     */
    /**
     * 设置标题
     *
     * @param title 标题
     */
    protected void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置图标
     *
     * @param iconRes 图标资源
     */
    protected void setIcon(Drawable iconRes) {
        iconView.setImageDrawable(iconRes);
        // A null drawable hides the icon view, so it takes no space in the layout.
        iconView.setVisibility(iconRes != null ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置正中间部分视图.
     * 不要在承载message的View中放置其它View的方式,而采用setCustomView方式实现
     *
     * @param view 正中间部分视图
     */
    protected void setCustomView(View view) {
        if (customContent != null) {
            // Old custom content is always removed first; passing null only empties the container
            // and leaves the message area and panel anchor untouched.
            customContent.removeAllViews();
            if (view != null) {
                customContent.addView(view);
                messageContent.setVisibility(View.GONE);
                // Rebuilds the button panel params with the fixed buttonHeight and places the
                // panel below the custom panel, replacing the anchor that setMessage set.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        buttonHeight);
                layoutParams.addRule(
                        RelativeLayout.BELOW,
                        ResourceUtils.getHostIdId("aps_base_dialog_custom_panel"));
                buttonPanel.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 对message进行替换
     *
     * @param message 文本内容
     */
    protected void setMessage(String message) {
        messageView.setText(message);
        // An empty or null message hides the whole message area, but the panel is still anchored
        // below it.
        messageContent.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                buttonHeight);
        layoutParams.addRule(
                RelativeLayout.BELOW,
                ResourceUtils.getHostIdId("aps_base_dialog_message_content"));
        buttonPanel.setLayoutParams(layoutParams);
    }

    private void resetBuilder() {
        if (builder != null) {
            builder.clearListeners();
            builder = null;
        }
        // The null check inside setCustomView covers the early-finish path in onCreate, where
        // customContent was never bound.
        setCustomView(null);
    }

    /**
     * 只有一个按钮可见时返回该按钮,否则返回null
     */
    public TextView findSingleVisibleButton() {
        // Each visible button raises the count and becomes the candidate, for example positive
        // GONE, negative VISIBLE, neutral GONE gives a count of 1 and returns the negative button,
        // while two visible buttons give a count of 2 and null.
        int visibleButtonNum = 0;
        TextView textView = null;
        if (positiveButton != null && positiveButton.getVisibility() == View.VISIBLE) {
            textView = positiveButton;
            visibleButtonNum++;
        }
        if (negativeButton != null && negativeButton.getVisibility() == View.VISIBLE) {
            visibleButtonNum++;
            textView = negativeButton;
        }
        if (neutralButton != null && neutralButton.getVisibility() == View.VISIBLE) {
            visibleButtonNum++;
            textView = neutralButton;
        }
        return visibleButtonNum == 1 ? textView : null;
    }

    protected void postOnMainThread(Runnable run) {
        if (run != null) {
            // The handler is created lazily on the main looper, so runnables posted from any
            // thread run on the UI thread; a null runnable is ignored.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(run);
        }
    }

    protected void setPositiveEnabled(boolean enabled) {
        positiveButton.setEnabled(enabled);
    }

    protected void setPositiveTextColor(int color) {
        positiveButton.setTextColor(color);
    }

    protected void setNegativeButton(String title) {
        negativeButton.setText(title);
        negativeButton.setOnClickListener(new NegativeButtonListener(this));
        // Mirrors setPositiveButton with the roles swapped; because applyBuilder calls it second,
        // its divider3 decision reflects the final visibility of both buttons.
        if (TextUtils.isEmpty(title)) {
            negativeButton.setVisibility(View.GONE);
            if (positiveButton.getVisibility() == View.VISIBLE) {
                divider3.setVisibility(View.GONE);
            }
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            if (positiveButton.getVisibility() == View.VISIBLE) {
                divider3.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void notifyDismissListener() {
        // Does nothing after onDestroy, or when onCreate found no builder.
        if (builder == null) return;

        DialogInterface.OnDismissListener listener = builder.dismissListener;
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    protected void setHeight(int msgTextHeight) {
    }

    /**
     * 对话框配置的Builder,按key暂存在静态表中,由对话框Activity根据Intent中的key取出
     */
    public static class Builder {
        /**
         * Shared by every dialog launch. Access is synchronized on the map itself, and an entry
         * stays until takeBuilder removes it.
         */
        private static HashMap<String, Builder> BUILDERS = new HashMap<>();
        String title; // 标题

        String message; // 信息

        String positiveText; // 右按钮

        String negativeText; // 左按钮

        DialogInterface.OnClickListener positiveListener; // 右按钮监听器

        DialogInterface.OnClickListener negativeListener; // 左按钮监听器

        /**
         * Defaults to true; applyBuilder uses it as the positive button's enabled state.
         */
        boolean cancelable = true; // 右按钮是否可用

        DialogInterface.OnCancelListener cancelListener; // 取消监听

        DialogInterface.OnDismissListener dismissListener; // 对话框消失监听器

        View customView; // 自定义视图

        Drawable icon;

        /**
         * -1 means no limit; bindViews applies only values above 0, as the message scroll view's
         * height.
         */
        int maxHeight = -1;

        Bundle extras; //传递的bundle

        /**
         * Passed to setTextColor as a color int; defaults to 0.
         */
        int theme; // 右按钮文字颜色

        /**
         * Application context captured when the Builder is created; setters that take a resource
         * id resolve it through this context immediately, not through the context later passed to
         * show.
         */
        private Context context = PluginManager.getAppContext();

        /**
         * The no-arg constructor sets this to PluginActivityDialog; the other constructor lets a
         * caller supply its own class.
         */
        Class activityClass;

        public Builder() {
            this(PluginActivityDialog.class);
        }

        public Builder(Class activityClass) {
            this.activityClass = activityClass;
        }

        static void putBuilder(String builderKey, Builder builder) {
            // Empty keys and null builders are ignored without any signal; a builder already
            // stored under the same key is replaced.
            if (!TextUtils.isEmpty(builderKey) && builder != null) {
                synchronized (BUILDERS) {
                    BUILDERS.put(builderKey, builder);
                }
            }
        }

        static Builder takeBuilder(String builderKey) {
            Builder builder = null;
            // An empty or null key returns null without touching the map.
            if (!TextUtils.isEmpty(builderKey)) {
                synchronized (BUILDERS) {
                    builder = BUILDERS.remove(builderKey);
                }
            }
            return builder;
        }

        /**
         * 设置标题
         *
         * @param titleResId 标题资源
         * @return Builder对象
         */
        public Builder setTitle(int titleResId) {
            // The string is looked up now, so later changes to the resource do not reach this
            // builder.
            return setTitle(context.getString(titleResId));
        }

        /**
         * 设置标题
         *
         * @param title 标题
         * @return Builder对象
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置对话框取消监听器
         *
         * @param cancelListener 对话框取消监听器
         * @return Builder对象
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * 设置对话框消失监听器
         *
         * @param dismissListener 对话框消失监听器
         * @return Builder对象
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * 设置图标
         *
         * @param icon 图标
         * @return Builder对象
         */
        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * 通过builder存储Extras
         */
        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setCustomViewWithPadding(View customView, int left, int top, int right, int bottom) {
            this.customView = customView;
            return this;
        }

        /**
         * 设置信息
         *
         * @param messageResId 文本信息
         * @return Builder对象
         */
        public Builder setMessage(int messageResId) {
            return setMessage(context.getString(messageResId));
        }

        /**
         * 设置信息
         *
         * @param message 文本信息
         * @return Builder对象
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置消息主内容区域的最大高度
         *
         * @param maxHeight 最大高度
         * @return Builder对象
         */
        public Builder setMessageMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        /**
         * 设置肯定按钮文本和对应的监听器
         *
         * @param positiveTextResId 按钮文本
         * @param listener          点击监听器
         * @return Builder对象
         */
        public Builder setPositiveButton(int positiveTextResId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(positiveTextResId), listener);
        }

        /**
         * 设置肯定按钮文本和对应的监听器
         *
         * @param positiveText 按钮文本
         * @param listener     点击监听器
         * @return Builder对象
         */
        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * 设置否定按钮文本和对应的监听器
         *
         * @param negativeTextResId 按钮文本
         * @param listener          点击监听器
         * @return Builder对象
         */
        public Builder setNegativeButton(int negativeTextResId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(negativeTextResId), listener);
        }

        /**
         * 设置否定按钮文本和对应的监听器
         *
         * @param negativeText 按钮文本
         * @param listener     点击监听器
         * @return Builder对象
         */
        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 设置右按钮是否可用
         *
         * @param cancelable 右按钮是否可用
         * @return Builder对象
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置对话框图标
         *
         * @param resId 图标
         */
        public Builder setIconResource(int resId) {
            return setIcon(context.getResources().getDrawable(resId));
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /**
         * Called from resetBuilder on destroy. Text fields such as title, message and button
         * labels are kept; only the listeners, custom view and icon are cleared.
         */
        void clearListeners() {
            positiveListener = null;
            negativeListener = null;
            cancelListener = null;
            dismissListener = null;
            customView = null;
            icon = null;
        }

        /**
         * 显示对话框
         */
        public void show(Context context) {
            // Same as showOnUiThread with the delay flag set to false.
            showOnUiThread(context, false);
        }

        public void showOnUiThread(Context context, boolean delayUntilCurrentDialogDismiss) {
            // The builder, context and delay flag are wrapped in a ShowDialogRunnable and handed
            // to CommonUtils.runOnUiThread.
            CommonUtils.runOnUiThread(new ShowDialogRunnable(this, context, delayUntilCurrentDialogDismiss));
        }
    }
}
