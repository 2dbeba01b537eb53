/*
 * Shows one plugin row in the plugin center and drives install, pause, resume, open and enter
 * actions for the plugin named by pluginPackageName. The row is made of an icon, a title, an
 * option button and a RoundProgressBar. Setters and the show* helpers only stage values in fields,
 * and refreshView then pushes all of them onto the inflated child views through bindView.
 * setItemState picks one staged layout per ItemState, and the option and progress click listeners
 * read that same state to choose which PluginInstallManager call or external listener to run.
 * StateChangeReceiver, attached by registerStateListener and detached by unregisterStateListener,
 * turns install-manager events into PluginCenterDataManager messages rather than editing this
 * view.
 */
package com.baidu.searchbox.aps.center.ui.center;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.searchbox.aps.base.constant.PluginConstants;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.base.utils.ResourceUtils;
import com.baidu.searchbox.aps.center.activator.TargetActivatorProxy;
import com.baidu.searchbox.aps.center.install.api.PluginInstallCallback;
import com.baidu.searchbox.aps.center.install.api.PluginInstallManager;
import com.baidu.searchbox.aps.center.install.api.PluginStateChangeListener;
import com.baidu.searchbox.aps.center.install.download.DownloadProgressProvider;

public class PluginCenterListItemView extends LinearLayout {

    private static final String logTag = "PluginCenterListItemView";

    /**
     * The staged display values below are read only by bindView, so changing them has no visible
     * effect until refreshView runs.
     */
    private CharSequence title;
    private Drawable icon;

    private View.OnClickListener enterClickListener;
    private View.OnClickListener openClickListener;

    /**
     * Zero in the resource and colour fields below means unset, and bindView then leaves the child
     * view's current value. The one exception is progressTextColor, which is applied even when
     * zero.
     */
    private int backgroundRes;
    private int optionTextId;
    private int optionTextColor;
    private int optionBackgroundRes;
    private int progressColor;
    private int progressTextColor;
    private boolean progressTextDisplayable;
    private PluginGroupManager.PluginGroup mGroup;
    /**
     * Taken from the constructor's context in init and passed to every PluginInstallManager,
     * PluginCenterDataManager and DownloadProgressProvider lookup.
     */
    Context appContext;

    /**
     * Upper bound for setProgressValue; values above it or below zero are dropped.
     */
    private static final int MAX_PROGRESS = 100;
    private boolean showOption;
    private boolean showProgressBar;
    private int progress = 0;
    private boolean enableDownloadBackground;
    private OnClickListener installClickListener;
    private PluginInstallCallback installCallback;

    private StateChangeReceiver stateChangeReceiver;
    /**
     * Null until the first setItemState call, and both state-driven click listeners do nothing
     * while it is null.
     */
    ItemState state;
    /**
     * Key for every install-manager call and every message this view sends. Each constructor sets
     * it before init.
     */
    String pluginPackageName;

    private OnClickListener frameClickListener;
    private OnClickListener optionClickListener;
    private OnClickListener progressClickListener;

    /**
     * Stages one colour for the option text, progress text and progress ring, plus the matching
     * option selector, without refreshing; a refreshView or a state change is needed to show it.
     * The downloading, net and installing states copy optionTextColor into the progress colours,
     * so the colour chosen here carries into them.
     */
    public void setColor(boolean installed) {
        if (installed) {
            applyColors(getResources().getColor(ResourceUtils.getHostColorId("aps_center_plugin_center_installed_color")));
            setOptionBackgroundRes(ResourceUtils.getHostDrawableId("aps_center_installed_plugin_center_option_button_selector"));
        } else {
            applyColors(getResources().getColor(ResourceUtils.getHostColorId("aps_center_plugin_center_uninstalled_color")));
            setOptionBackgroundRes(ResourceUtils.getHostDrawableId("aps_center_uninstalled_plugin_center_option_button_selector"));
        }
    }

    /**
     * Each constructor stores the package name before init, so the name is in place before any
     * listener registration or install call can use it.
     */
    public PluginCenterListItemView(Context context,String packageName) {
        super(context);
        pluginPackageName = packageName;
        init(context);
    }

    public PluginCenterListItemView(Context context, String packageName,AttributeSet attrs) {
        super(context, attrs);
        pluginPackageName = packageName;
        init(context);
    }

    public PluginCenterListItemView(Context context, String packageName,AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        pluginPackageName = packageName;
        init(context);
    }

    /**
     * Inflates the row layout into this view and then styles the progress bar, so that bar must
     * exist in the inflated layout. The listener objects are created once here and reused by every
     * bindView.
     */
    private void init(Context context) {
        appContext = context.getApplicationContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceUtils.getHostLayoutId("aps_center_plugin_center_list"), this, true);
        initProgressBar();

        stateChangeReceiver = new StateChangeReceiver();
        installCallback = new InstallResultCallback();
        frameClickListener = new FrameClickListener();
        progressClickListener = new ProgressClickListener();
        optionClickListener = new OptionClickListener();
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Copies every staged field onto the child views, looked up by host id, and skips any child
     * that is missing. The same listener objects are reattached on each call, so rebinding can be
     * repeated freely.
     */
    private void bindView(View view) {
        LinearLayout layout = (LinearLayout) view.findViewById(ResourceUtils.getHostIdId("aps_center_frame"));
        if (layout != null) {
            if (getBackgroundRes() != 0) {
                layout.setBackgroundResource(getBackgroundRes());
            }
            layout.setOnClickListener(frameClickListener);
        }
        ImageView iconView = (ImageView) view.findViewById(ResourceUtils.getHostIdId("aps_center_icon"));
        if (iconView != null) {
            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
            // INVISIBLE rather than GONE keeps the icon's layout space when no drawable is set.
            iconView.setVisibility(icon != null ? VISIBLE : INVISIBLE);
        }
        TextView titleView = (TextView) view.findViewById(ResourceUtils.getHostIdId("aps_center_title"));
        if (titleView != null) {
            final CharSequence title = getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(VISIBLE);
            } else {
                titleView.setVisibility(INVISIBLE);
            }
        }
        TextView optionView = (TextView) view.findViewById(ResourceUtils.getHostIdId("aps_center_option"));
        if (optionView != null) {
            optionView.setVisibility(showOption ? VISIBLE : GONE);
            // A zero text id leaves whatever text the option view already shows.
            if (optionTextId != 0) {
                optionView.setText(optionTextId);
            }
            if (optionTextColor != 0) {
                optionView.setTextColor(optionTextColor);
            }
            if (optionBackgroundRes != 0) {
                optionView.setBackgroundResource(optionBackgroundRes);
            }
            optionView.setOnClickListener(optionClickListener);
        }
        RoundProgressBar progressBar = (RoundProgressBar) view.findViewById(ResourceUtils.getHostIdId("aps_center_roundProgressBar"));
        if (progressBar != null) {
            if (showProgressBar) {
                progressBar.setVisibility(VISIBLE);
            } else {
                progressBar.setVisibility(GONE);
            }

            progressBar.setProgress(progress);
            // Applied even when zero, unlike progressColor below.
            progressBar.setTextColor(progressTextColor);
            progressBar.setTextIsDisplayable(progressTextDisplayable);
            if (progressColor != 0) {
                progressBar.setCricleProgressColor(progressColor);
            }
            // Resetting to 0 removes the pause background once the row leaves the pause state.
            if (enableDownloadBackground) {
                progressBar.setBackgroundResource(ResourceUtils.getHostDrawableId("aps_center_enable_plugin_download_progress"));
            } else {
                progressBar.setBackgroundResource(0);
            }
            progressBar.setOnClickListener(progressClickListener);
        }

        if (BaseConfiger.isDebug()) {
            Log.d(logTag, "onBindView mShowProgressBar = " + showProgressBar);
        }

    }

    /**
     * Single redraw entry point; each show* helper, updateProgress and setIconAndRefresh end with
     * it.
     */
    public void refreshView() {
        bindView(this);
    }

    // Only remembered for the item frame; this view's own background is left unchanged.
    @Override
    public void setBackgroundResource(int resid) {
        backgroundRes = resid;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    private CharSequence getTitle() {
        return title;
    }

    /**
     * Returns without rebinding when the state equals the current one. A changed state is stored,
     * then its helper stages fields and refreshes. INSTALL, UPDATE, OPEN and ENTER show the option
     * button with their own text. DOWNLOADING, INSTALLING and NET show the progress ring, and
     * PAUSE shows it over the download background.
     */
    public void setItemState(ItemState state) {
        if (this.state != state) {
            setState(state);
            switch (state) {
                case INSTALL:
                    showInstallingWithText(ResourceUtils.getHostStringId("aps_center_install_plugin_text"));
                    break;
                case DOWNLOADING:
                    showDownloadingState();
                    break;
                case PAUSE:
                    showPauseState();
                    break;
                case INSTALLING:
                    showInstallingState();
                    break;
                case UPDATE:
                    showInstallingWithText(ResourceUtils.getHostStringId("aps_center_update_plugin_text"));
                    break;
                case OPEN:
                    showInstallingWithText(ResourceUtils.getHostStringId("aps_center_open_plugin_text"));
                    break;
                case NET:
                    showNetState();
                    break;
                case ENTER:
                    showInstallingWithText(ResourceUtils.getHostStringId("aps_center_enter_plugin_text"));
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Sets the ring's base colours and sizes from host resources once. Later bindView calls
     * override only the progress value, the progress colour, the text colour and the text
     * visibility.
     */
    private void initProgressBar(){
        RoundProgressBar bar = (RoundProgressBar) findViewById(ResourceUtils.getHostIdId("aps_center_roundProgressBar"));
        bar.setCricleColor(getResources().getColor(ResourceUtils.getHostColorId("aps_center_plugin_center_progress_uninstalled_color")));
        bar.setCricleProgressColor(getResources().getColor(ResourceUtils.getHostColorId("aps_center_plugin_center_installed_color")));
        bar.setTextColor(getResources().getColor(ResourceUtils.getHostColorId("aps_center_plugin_center_progress_invisiable_color")));
        bar.setRoundWidth(getResources().getDimension(ResourceUtils.getHostDimenId("aps_center_plugin_center_roundprogressbar_roudwidth")));
        bar.setTextSize(getResources().getDimension(ResourceUtils.getHostDimenId("aps_center_plugin_center_roundprogressbar_textsize")));
    }

    private void setState(ItemState state) {
        this.state = state;
    }

    private void applyColors(int color) {
        setOptionTextColor(color);
        setProgressTextColor(color);
        setProgressColor(color);
    }

    private void setShowOption(boolean show) {
        showOption = show;
    }

    private void setShowProgressBar(boolean show) {
        showProgressBar = show;
    }

    private void setOptionTextId(int resid) {
        optionTextId = resid;
    }

    private void setOptionTextColor(int color) {
        optionTextColor = color;
    }

    private void setProgressTextColor(int color) {
        progressTextColor = color;
    }

    private void setOptionBackgroundRes(int resid) {
        optionBackgroundRes = resid;
    }

    private void setEnableDownloadBackground(boolean enable) {
        enableDownloadBackground = enable;
    }

    private void setProgressTextDisplayable(boolean enable) {
        progressTextDisplayable = enable;
    }

    private void setProgressColor(int color) {
        progressColor = color;
    }

    /**
     * Out-of-range values are dropped and the previous progress is kept; for example, 120 leaves
     * an earlier 40 in place.
     */
    private void setProgressValue(int progress) {
        if (progress >= 0 && progress <= MAX_PROGRESS) {
            if (this.progress != progress) {
                this.progress = progress;
            }
        }
    }

    public void setEnterClickListener(OnClickListener listener) {
        enterClickListener = listener;
    }

    /**
     * Used for the UPDATE option click; its results arrive in InstallResultCallback.
     */
    final void startInstall(){
        PluginInstallManager.getInstance(appContext).startInstall(pluginPackageName, installCallback);
    }

    /**
     * Pair each call with unregisterStateListener. Both use the same package name and the receiver
     * created once in init, so removal finds the instance that was added.
     */
    public void registerStateListener() {
        PluginInstallManager.getInstance(appContext).addStateChangeListener(pluginPackageName, stateChangeReceiver);
    }

    public void unregisterStateListener() {
        PluginInstallManager.getInstance(appContext).removeStateChangeListener(pluginPackageName, stateChangeReceiver);
    }

    /**
     * Turns off the progress ring, the download background and the progress text, then sets the
     * option label. showInstallState repeats the ring and option flags, so the order of these
     * calls gives the same result.
     */
    private void showInstallingWithText(int resid) {
        setShowOption(true);
        setEnableDownloadBackground(false);
        setShowProgressBar(false);
        setProgressTextDisplayable(false);

        showInstallState(resid);
        refreshView();
    }


    private void showInstallState(int optionResId) {
        setShowProgressBar(false);
        setShowOption(true);
        setOptionTextId(optionResId);
    }

    /**
     * Leaves progress at its last value, which updateProgress then moves, and enables the progress
     * text on the ring.
     */
    private void showDownloadingState() {
        setShowOption(false);
        setEnableDownloadBackground(false);
        setShowProgressBar(true);
        setProgressTextDisplayable(true);
        setProgressTextColor(optionTextColor);
        setProgressColor(optionTextColor);
        refreshView();
    }

    /**
     * Like the downloading state, but with the progress text hidden and the progress reset to 0.
     */
    private void showNetState() {
        setShowOption(false);
        setEnableDownloadBackground(false);
        setShowProgressBar(true);
        setProgressTextDisplayable(false);
        setProgressTextColor(optionTextColor);
        setProgressColor(optionTextColor);
        setProgressValue(0);
        refreshView();
    }

    /**
     * 显示安装进度状态
     */
    private void showInstallingState() {
        setShowOption(false);
        setShowProgressBar(true);
        setEnableDownloadBackground(false);
        setProgressTextDisplayable(true);
        setProgressTextColor(optionTextColor);
        setProgressColor(optionTextColor);
        // Forces the ring to the maximum, 100, whatever value the download reached.
        setProgressValue(100);
        refreshView();
    }

    /**
     * 显示安装暂停状态
     */
    private void showPauseState() {
        setShowOption(false);
        setShowProgressBar(true);
        setEnableDownloadBackground(true);
        setProgressTextDisplayable(false);
        // Unlike the other progress states, pause uses fixed host colours instead of
        // optionTextColor, so the colour from setColor is replaced here.
        setProgressTextColor(getResources().getColor(ResourceUtils.getHostColorId("aps_center_plugin_center_progress_invisiable_color")));
        setProgressColor(getResources().getColor(ResourceUtils.getHostColorId("aps_center_plugin_center_progress_installed_color")));
        refreshView();
    }

    /**
     * Reached from a progress-bar click while the state is DOWNLOADING.
     */
    final void pauseInstall(){
        PluginInstallManager.getInstance(appContext).pauseInstall(pluginPackageName);
    }

    private void dispatchEnterClick(View view) {
        if (enterClickListener != null) {
            enterClickListener.onClick(view);
        }
    }

    public void setGroup(PluginGroupManager.PluginGroup group) {
        mGroup = group;
    }

    public PluginGroupManager.PluginGroup getGroup() {
        return mGroup;
    }

    public boolean hasOpenClickListener() {
        return openClickListener != null;
    }

    public void setOpenClickListener(OnClickListener listener) {
        openClickListener = listener;
    }

    public void setInstallClickListener(OnClickListener listener) {
        installClickListener = listener;
    }

    private void onOpenClick(View view) {
        if (openClickListener != null) {
            openClickListener.onClick(view);
        }
    }

    /**
     * A registered install listener fully replaces the default action. Without one, the row starts
     * the install itself with installCallback.
     */
    private void onInstallClick(View view) {
        if (installClickListener != null) {
            installClickListener.onClick(view);
        } else {
            PluginInstallManager.getInstance(appContext).startInstall(pluginPackageName, installCallback);
        }
    }

    /**
     * Resuming uses the same startInstall call as a fresh install; it is reached from a
     * progress-bar click while the state is PAUSE.
     */
    final void resumeInstall() {
        PluginInstallManager.getInstance(appContext).startInstall(pluginPackageName, installCallback);
    }

    /**
     * Converts bytes to a percent and refreshes, ignoring a zero total to avoid division by zero.
     * For example, 512 of 2048 gives 25.0, stored as 25, while 3000 of 2048 gives about 146, which
     * setProgressValue drops. The fraction is truncated, so 2047 of 2048 shows 99.
     */
    public void updateProgress(final int current, final int total) {
        if (total != 0) {
            double progressValue = (double) current / total * 100.0;
            setProgressValue((int) progressValue);
            refreshView();
        }
    }

    private void handleEnterClick(View view) {
        dispatchEnterClick(view);
    }

    public void setIconAndRefresh(final Drawable icon) {
        this.icon = icon;
        refreshView();
    }

    /**
     * Ignores results with an empty package name. Otherwise it sends PluginCenterDataManager its
     * general message, and for error code 3 it also calls TargetActivatorProxy.doRestart for that
     * package.
     */
    class  InstallResultCallback implements PluginInstallCallback {
        @Override
        public void onResult(String packageName, int errorCode, String message) {
            if (!TextUtils.isEmpty(packageName)) {
                PluginCenterDataManager.getInstance(appContext).sendMsgToPluginCenter();
                if (errorCode == 3) {
                    TargetActivatorProxy.doRestart(appContext, packageName);
                }
            }
        }
    }

    /**
     * A tap anywhere on the frame acts as enter, whatever the current state.
     */
    private class FrameClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            dispatchEnterClick(v);
        }
    }

    /**
     * Toggles the download: DOWNLOADING pauses and PAUSE resumes, while other states and a null
     * state ignore the tap. The stored state does not change here; it changes only when
     * setItemState is called again.
     */
    private class ProgressClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (state != null) {
                switch (state) {
                    case DOWNLOADING:
                        pauseInstall();
                        break;
                    case PAUSE:
                        resumeInstall();
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * UPDATE starts the install directly, bypassing any install listener, while INSTALL goes
     * through onInstallClick. OPEN and ENTER only call their external listeners, so with none set
     * the tap does nothing.
     */
    private class OptionClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (state != null) {
                switch (state) {
                    case UPDATE:
                        startInstall();
                        break;
                    case OPEN:
                        onOpenClick(v);
                        break;
                    case INSTALL:
                        onInstallClick(v);
                        break;
                    case ENTER:
                        handleEnterClick(v);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Receives manager events for pluginPackageName and forwards them as PluginCenterDataManager
     * messages. It never calls setItemState or updateProgress itself.
     */
    private class StateChangeReceiver extends PluginStateChangeListener {

        /**
         * Gate for byte-level progress messages. It starts true, so updates that arrive before any
         * state change are forwarded.
         */
        private boolean downloadUpdatesEnabled = true;

        @Override
        public void onDownloadUpdate(String pkgName, PluginInstallManager.DownloadProgressData data) {
            // The message carries pluginPackageName, not the pkgName from the event, which is only
            // logged.
            int current = data.currentBytes;
            int total = data.totalBytes;
            if (downloadUpdatesEnabled) {
                PluginCenterDataManager.getInstance(appContext).sendMsgToPluginCenterUpdateDownload(pluginPackageName, current, total);
            }
            if (BaseConfiger.isDebug()) {
                Log.d(logTag, "packageName = " + pkgName);
                Log.d(logTag, "downloading...currentBytes = " + current + " totalBytes = " + total);
            }
        }

        @Override
        public void onStateChanged(String pkgName, int state) {
            // Defaults used when the progress provider has no record: 0 of 1, so these messages
            // never carry a zero total.
            int current = 0;
            int total = 1;
            if (BaseConfiger.isDebug()) {
                Log.d(logTag, "packageName = " + pkgName + " stateCode = " + state);
            }
            switch (state) {
                case PluginConstants.INSTALL_STATE_CODE_INSTALL_INSTALLING:
                case PluginConstants.INSTALL_STATE_CODE_UPDATE_INSTALLING:
                    // Only the DOWNLOADING codes turn download forwarding back on. Every other code
                    // turns it off, so late byte updates after a pause, install or failure are not
                    // relayed.
                    downloadUpdatesEnabled = false;
                    PluginCenterDataManager.getInstance(appContext).sendMsgToPluginCenterUpdateInstall(pluginPackageName);
                    break;
                case PluginConstants.INSTALL_STATE_CODE_INSTALL_PAUSE:
                case PluginConstants.INSTALL_STATE_CODE_UPDATE_PAUSE:
                    downloadUpdatesEnabled = false;
                    // Reads the stored byte counts so the pause message reports the last known
                    // position.
                    PluginInstallManager.DownloadProgressData d = DownloadProgressProvider.getInstance(appContext).getDownloadProgress(pkgName);
                    if (d != null) {
                        current = d.currentBytes;
                        total = d.totalBytes;
                    }
                    PluginCenterDataManager.getInstance(appContext).sendMsgToPluginCenterUpdatePause(pluginPackageName, current, total);
                    break;
                case PluginConstants.INSTALL_STATE_CODE_NO_DATA:
                case PluginConstants.INSTALL_STATE_CODE_NOT_INSTALL:
                case PluginConstants.INSTALL_STATE_CODE_INSTALLED:
                case PluginConstants.INSTALL_STATE_CODE_HAS_UPDATE:
                    downloadUpdatesEnabled = false;
                    PluginCenterDataManager.getInstance(appContext).sendMsgToPluginCenter();
                    break;
                case PluginConstants.INSTALL_STATE_CODE_INSTALL_DOWNLOADING:
                case PluginConstants.INSTALL_STATE_CODE_UPDATE_DOWNLOADING:
                    downloadUpdatesEnabled = true;
                    // These counts come from DownloadProgressProvider, so the row gets a starting
                    // point before the next onDownloadUpdate arrives.
                    PluginInstallManager.DownloadProgressData d2 = DownloadProgressProvider.getInstance(appContext).getDownloadProgress(pkgName);
                    if (d2 != null) {
                        current = d2.currentBytes;
                        total = d2.totalBytes;
                    }
                    PluginCenterDataManager.getInstance(appContext).sendMsgToPluginCenterUpdateDownload(pluginPackageName, current, total);
                    break;
                default:
                    // Any code not listed above, including new ones, is reported as the net state.
                    downloadUpdatesEnabled = false;
                    PluginCenterDataManager.getInstance(appContext).sendMsgToPluginCenterUpdateNet(pluginPackageName);
                    break;
            }
        }

    }

}
