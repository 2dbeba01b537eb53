/*
 * Ties a pull-to-refresh list view, its paging adapter and a Command together so that pulling down
 * reloads data and reaching the list end loads more. Each gesture either calls an AsyncCommand
 * directly or runs the command on BackgroundExecutor inside a CommandCallable. Outcomes reach
 * MyHandler, a main-looper WeakHandler whose message code is the command type's id:
 * CommandCallable posts results and exceptions, and a CallbackCommand is given the handler to post
 * to. MyHandler hands each result or error to the command, updates the footer total and paging
 * mode, and picks a tips view or toast, unless the SuspendController reports the mediator paused,
 * in which case the outcome is parked there. A DataSetObserver on the adapter shows the empty tips
 * view, keeps the footer count in step and switches auto paging to click paging past a page
 * threshold.
 */
package com.baidu.cyvoto.view.ptr.impl;

import android.database.DataSetObserver;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.bainuo.view.ptr.AdapterObserverListview;
import com.baidu.bainuo.view.ptr.AutoLoadDataListView;
import com.baidu.bainuo.view.ptr.AutoRefreshListAdapter;
import com.baidu.bainuo.view.ptr.Command;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.NativeHomePulldownViewProvider;
import com.baidu.bainuo.view.ptr.impl.SuspendController;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewDisplayer;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncCommand;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CacheableCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CallbackCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.cyvoto.view.ptr.impl.command.SelectorCommand;
import com.baidu.bainuolib.app.BDFragment;
import com.baidu.bainuolib.util.BackgroundExecutor;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 对AutoLoadDataListView的一个封装。
 * 
 * 应用场景：页面在下拉时会重新加载内容；页面会自动或点击分页拉取更多数据。
 * 
 * 能力： （1）在数据为空时显示各种类型空状态TipsView（包含自定义视图）
 * （2）指定各种类型TipsView的参数 （3）在拉取数据失败时可控制显示TipsView或显示Toast文本
 * （4）首次加载时可显示Loading并执行刷新
 * （5）在自动分页模式达到一定页数后自动切换到点击分页模式
 * （6）支持暂停命令结果的处理，并在之后恢复；
 * （7）支持TipsView按钮事件处理，对数据重试操作提供默认处理；
 * （8）支持刷新数据回调的Callback模式。
 */
public class AutoRefreshListViewMediator
        implements AdapterObserverListview.AdapterObserver {

    private static final String TAG = AutoRefreshListViewMediator.class
            .getName();

    /**
     * Weak, so the mediator does not keep the fragment alive; this field is read only by
     * isFragmentResumed.
     */
    private final WeakReference<BDFragment> ownerRef;
    private BDPullToRefreshListView pullToRefreshListView;
    private AutoRefreshListAdapter<?> adapter;
    private Command command;
    private List<PullToRefreshView.OnRefreshListener> refreshListeners;
    private MyHandler handler;
    private TipsViewDisplayer tipsViewDisplayer;
    /**
     * Looked up by type whenever a tips view is shown; a type with no entry is shown with null
     * params.
     */
    private Map<TipsViewContainer.TipViewType, TipViewBuilder.TipViewParam> tipViewParams = new HashMap<TipsViewContainer.TipViewType, TipViewBuilder.TipViewParam>();
    // 空状态默认用EMPTY_FOR_LIST，可通过changeTipViewForEmpty修改
    private TipsViewContainer.TipViewType emptyTipViewType = TipsViewContainer.TipViewType.EMPTY_FOR_LIST;
    /**
     * Shown as a toast only when a failure selects no tips view; a null or empty string suppresses
     * the toast.
     */
    private String errorToast;
    /**
     * The one background task started for a non-async command; a still-running task is cancelled
     * before the next one replaces it.
     */
    private FutureTask<Void> loadTask;
    private SuspendController suspendController;
    /**
     * Set by MyHandler after it handles any message for a live owner, whether success, error or
     * paused, so performRefresh() shows the loading view only until the first outcome arrives.
     */
    private boolean dataLoaded;
    // 自动模式到点击模式切换页码
    private int clickModePage = 5;

    /**
     * Rejects a null command, view or adapter with IllegalArgumentException; the fragment is used
     * at once for getActivity and getString.
     */
    public AutoRefreshListViewMediator(BDFragment ownerRef,
            BDPullToRefreshListView refreshView, Command command,
            AutoRefreshListAdapter<?> adapter) {
        if (command == null || refreshView == null
                || adapter == null) {
            throw new IllegalArgumentException();
        }
        this.ownerRef = new WeakReference<BDFragment>(ownerRef);
        this.pullToRefreshListView = refreshView;
        this.command = command;
        this.adapter = adapter;
        // 创建handler
        this.handler = new MyHandler(this);

        // 设置暂停控制器
        this.suspendController = new SuspendController(this);
        // Gives the suspend controller the same handler that receives command results.
        this.suspendController.setResumeHandler(handler);

        // 设置列表适配器
        this.pullToRefreshListView
                .getRefreshableView().setAutoRefreshListAdapter(adapter);

        // 加入适配器变化监听器
        this.pullToRefreshListView.getRefreshableView()
                .registerAdapterChangeObserver(this);

        // API 10及以下关闭cacheColorHint
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.pullToRefreshListView.getRefreshableView()
                    .setCacheColorHint(0);
        }

        // 支持在 ListView 中嵌入各种 tipViews
        tipsViewDisplayer = refreshView.getRefreshableView();

        // the default pulldown view implementation for in native pages
        this.pullToRefreshListView.setPulldownViewProvider(
                new NativeHomePulldownViewProvider(ownerRef.getActivity()));

        // 拉取失败时的默认提示文本
        errorToast = ownerRef.getString(R.string.tip_error_toast);

        // Default button handling for tips views is a forced refresh; it takes effect only if the
        // container is an EventTipsViewContainer.
        setTipViewEventHandler(new RetryEventHandler());
        // A CallbackCommand receives the handler so it can post its own results to it.
        if (command instanceof CallbackCommand) {
            ((CallbackCommand) command).registerCallbackHandler(handler);
        }
        // 设置下拉监听器
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefresh<?> refreshView,
                    PullToRefreshView.RefreshType type) {
                // Async path: any run in progress is cancelled and exec runs on the calling
                // thread; if exec throws, a RELOAD message with a null obj is posted, which
                // handleMessage treats as a failure.
                if (AutoRefreshListViewMediator.this.command instanceof AsyncCommand) {
                    // asyncCmd执行
                    AutoRefreshListViewMediator.this.command.cancel();
                    try {
                        AutoRefreshListViewMediator.this.command
                                .exec(Command.CommandType.RELOAD, type);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Message.obtain(AutoRefreshListViewMediator.this.handler,
                                Command.CommandType.RELOAD.getId(), null)
                                .sendToTarget();
                    }
                } else {
                    // Non-async path: a running task is cancelled with interruption, so its
                    // CommandCallable sees the interrupt flag and posts nothing stale.
                    if (AutoRefreshListViewMediator.this.loadTask != null
                            && !AutoRefreshListViewMediator.this.loadTask
                                    .isDone()
                            && !AutoRefreshListViewMediator.this.loadTask
                                    .isCancelled()) {
                        AutoRefreshListViewMediator.this.loadTask.cancel(true);
                    }
                    AutoRefreshListViewMediator.this.loadTask = new FutureTask<Void>(
                            new CommandCallable(
                                    AutoRefreshListViewMediator.this.handler,
                                    AutoRefreshListViewMediator.this.command,
                                    Command.CommandType.RELOAD, type));
                    BackgroundExecutor.execute(
                            AutoRefreshListViewMediator.this.loadTask);
                }
                // Extra listeners hear of every pull-down after the load has been started;
                // load-more gestures do not notify them.
                if (refreshListeners != null && refreshListeners.size() > 0) {
                    for (PullToRefreshView.OnRefreshListener listener : refreshListeners) {
                        listener.onRefresh(refreshView, type);
                    }
                }
            }
        });
        // 设置上拉监听器
        refreshView.setOnLoadMoreListener(
                new AutoLoadDataListView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(AutoLoadDataListView refreshView) {
                        // Same flow as pull-down, but with LOAD_MORE and RESTORE, and no stack
                        // trace is printed on failure.
                        if (AutoRefreshListViewMediator.this.command instanceof AsyncCommand) {
                            // asyncCmd执行
                            AutoRefreshListViewMediator.this.command.cancel();
                            try {
                                AutoRefreshListViewMediator.this.command.exec(
                                        Command.CommandType.LOAD_MORE,
                                        PullToRefreshView.RefreshType.RESTORE);
                            } catch (Throwable e) {
                                Message.obtain(
                                        AutoRefreshListViewMediator.this.handler,
                                        Command.CommandType.LOAD_MORE.getId(),
                                        null).sendToTarget();
                            }
                        } else {
                            if (AutoRefreshListViewMediator.this.loadTask != null
                                    && !AutoRefreshListViewMediator.this.loadTask
                                            .isDone()
                                    && !AutoRefreshListViewMediator.this.loadTask
                                            .isCancelled()) {
                                AutoRefreshListViewMediator.this.loadTask
                                        .cancel(true);
                            }
                            AutoRefreshListViewMediator.this.loadTask = new FutureTask<Void>(
                                    new CommandCallable(
                                            AutoRefreshListViewMediator.this.handler,
                                            AutoRefreshListViewMediator.this.command,
                                            Command.CommandType.LOAD_MORE,
                                            PullToRefreshView.RefreshType.RESTORE));
                            BackgroundExecutor.execute(
                                    AutoRefreshListViewMediator.this.loadTask);
                        }

                    }
                });

        // 设置adapter观察器，当没有数据时显示empty状态
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // An empty adapter with no tips view already shown gets the configured empty type
                // and its params, and a total of 0 so no footer appears.
                if (AutoRefreshListViewMediator.this.adapter
                        .getCount() == 0
                        && !isTipsViewDisplayed()) {
                    displayTipsView(emptyTipViewType,
                            tipViewParams.get(emptyTipViewType), false);
                    // empty状态下，不要footer
                    AutoRefreshListViewMediator.this.pullToRefreshListView
                            .setTotalDataCount(0);
                }

                // 改变统计数据
                if (AutoRefreshListViewMediator.this.pullToRefreshListView
                        .getTotalDataCount() != -1) {
                    // A total of -1 means more pages remain (MyHandler sets it when a result has
                    // more); any other value is replaced with the tips view adapter's count.
                    AutoRefreshListViewMediator.this.pullToRefreshListView
                            .setTotalDataCount(getRefreshView()
                                    .getRefreshableView()
                                    .getTipsViewAdapter().getCount());
                }

                // With the default threshold of 5, a page manager whose real start index reaches 5
                // switches to click paging, while 4 stays automatic; once in click mode this check
                // is skipped.
                if (AsyncPageCommand.class
                        .isInstance(AutoRefreshListViewMediator.this.command)
                        && (AutoRefreshListViewMediator.this.pullToRefreshListView
                                .getLoadingMode() != AutoLoadDataListView.Mode.CLICK_MODE)) {
                    if (((AsyncPageCommand) AutoRefreshListViewMediator.this.command)
                            .getPageManager() != null
                            && (((AsyncPageCommand) AutoRefreshListViewMediator.this.command)
                                    .getPageManager()
                                    .getRealStartIndex() >= clickModePage)) {
                        // 切换到Click模式时，要设置对应的文本
                        AutoRefreshListViewMediator.this.pullToRefreshListView
                                .setLoadingMode(AutoLoadDataListView.Mode.CLICK_MODE);
                        AutoRefreshListViewMediator.this.pullToRefreshListView
                                .setUnLoadingStr(
                                        AutoRefreshListViewMediator.this.pullToRefreshListView
                                                .getResources()
                                                .getString(R.string.ptr_loadmore_label_click));
                    }
                }
                // Runs after the empty, count and mode updates so they come first.
                super.onChanged();
            }
        });
    }

    public boolean isTipsViewDisplayed() {
        return tipsViewDisplayer.isTipsViewDisplayed();
    }

    /**
     * 显示另一种TipsView
     * 
     * @param tiptype
     */
    public void displayTipsView(TipsViewContainer.TipViewType tiptype,
            TipViewBuilder.TipViewParam tipsViewParam,
            boolean isDisplayInPullView) {
        // In-pull-view tips go to the pull-to-refresh view; otherwise the list's displayer shows
        // them, and a LOADING tip first hides the pulldown view.
        if (isDisplayInPullView) {
            this.pullToRefreshListView.displayTipView(tiptype, tipsViewParam,
                    true);
        } else {
            if (tiptype == TipsViewContainer.TipViewType.LOADING) {
                this.pullToRefreshListView.hidePulldownView();
            }
            tipsViewDisplayer.displayTipView(tiptype, tipsViewParam, true);
        }
    }

    /**
     * 执行刷新操作
     * 
     * @param smooth
     * @param isDisplayLoadingView
     *            是否需要在刷新时显示Loading页面
     */
    public void performRefresh(boolean smooth, boolean isDisplayLoadingView,
            boolean isDisplayInPullView, PullToRefreshView.RefreshType refreshType) {
        // A second call while refreshing is ignored, including its loading view and suspend reset.
        if (pullToRefreshListView.isRefreshing()) {
            return;
        }
        // Scrolls to the top before the loading tips view appears.
        if (isDisplayLoadingView) {
            this.pullToRefreshListView.getRefreshableView()
                    .setSelection(0);
            displayTipsView(TipsViewContainer.TipViewType.LOADING, null, isDisplayInPullView);
        }
        // Resets a suspended controller before the new refresh begins.
        if (isCmdSuspend()) {
            suspendController.reset();
        }
        this.pullToRefreshListView.performRefresh(smooth, refreshType);
    }

    /**
     * 执行刷新操作
     */
    public void performRefresh() {
        // Shows the loading view only while no outcome has been handled yet.
        performRefresh(false, !dataLoaded);
    }

    /**
     * 执行刷新操作
     * 
     * @param smooth
     * @param isDisplayLoadingView
     */
    public void performRefresh(boolean smooth, boolean isDisplayLoadingView) {
        performRefresh(smooth, isDisplayLoadingView, false,
                PullToRefreshView.RefreshType.RESTORE);
    }

    /**
     * 当数据没有加载时刷新
     * 
     */
    public void performRefreshWhenDataNotloaded() {
        if (!dataLoaded) {
            performRefresh(false, true);
        }
    }

    /**
     * 执行上拉从缓存中加载数据的操作
     */
    public void performRefreshFromCache() {
        performRefreshFromCache(true, true);
    }

    /**
     * 执行上拉从缓存中加载数据的操作
     */
    public void performRefreshFromCache(boolean smooth,
            boolean isDisplayLoadingView) {
        // Stays false unless a cacheable command reports a non-empty cache, in which case data is
        // replayed through load-more instead of refetched.
        boolean reloadFromCache = false;

        // A SelectorCommand is asked which command serves LOAD_MORE with RESTORE, since that is
        // the path the cached data will travel.
        Command _command = command;
        if (command instanceof SelectorCommand) {
            _command = ((SelectorCommand) command).select(
                    Command.CommandType.LOAD_MORE,
                    PullToRefreshView.RefreshType.RESTORE);
        }

        if (_command instanceof CacheableCommand) {
            CacheableCommand cacheableCommand = (CacheableCommand) _command;
            // An empty cache falls through to a forced refresh just like a command without cache
            // support.
            if (!cacheableCommand.isCacheEmpty()) {
                cacheableCommand.prepareReloadFromCache();
                reloadFromCache = true;
            }
        } else {
            Log.w(TAG, "the command doesn't support cache,please check it.");
        }

        // Items are cleared first so the replayed pages rebuild the list from the start.
        if (reloadFromCache) {
            // 此种情况下clear掉所有数据，调用loadmore即可
            adapter.resetItems();
            performLoadingMore();
        } else {
            forceRefresh(smooth, isDisplayLoadingView);
        }
    }

    /**
     * 强制重新拉取数据刷新
     */
    public void forceRefresh(final boolean smooth,
            final boolean isDisplayLoadingView, boolean isDisplayInPullView) {
        // Any running refresh or load is stopped before the forced one is scheduled.
        if (this.pullToRefreshListView.isRefreshing()
                || this.pullToRefreshListView.isLoading()) {
            stopLoading();
        }
        // 刷新前暂时禁用内部的加载更多
        if (this.pullToRefreshListView.getRefreshableView() != null) {
            // Inner load-more stays off until the adapter has been cleared in the second posted
            // step.
            this.pullToRefreshListView.getRefreshableView()
                    .setInnerLoadingEnabled(false);
        }
        // 先回到列表顶部，再在下一次消息中清空数据并刷新
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // First pass scrolls to the top; the nested post runs on a later pass of the main
                // looper, after this selection.
                AutoRefreshListViewMediator.this.pullToRefreshListView
                        .getRefreshableView().setSelection(0);
                AutoRefreshListViewMediator.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and notifying fires the adapter observer, which shows the empty
                        // tips view and sets the total to 0, before the refresh below replaces it
                        // with its own view.
                        AutoRefreshListViewMediator.this.adapter.resetItems();
                        AutoRefreshListViewMediator.this.adapter
                                .notifyDataSetChanged();
                        AutoRefreshListViewMediator.this.pullToRefreshListView
                                .getRefreshableView()
                                        .setInnerLoadingEnabled(true);
                        // Uses SERVER as the refresh type, unlike the RESTORE type of the plain
                        // performRefresh overloads.
                        AutoRefreshListViewMediator.this
                                .performRefresh(smooth, isDisplayLoadingView,
                                        isDisplayInPullView,
                                        PullToRefreshView.RefreshType.SERVER);
                    }
                });
            }
        });
    }

    /**
     * 强制重新拉取数据刷新
     */
    public void forceRefresh() {
        // Defaults: not smooth, show the loading view, and show it in the pull view.
        forceRefresh(false, true, true);
    }

    /**
     * 强制重新拉取数据刷新
     * 
     * @param smooth
     * @param isDisplayLoadingView
     */
    public void forceRefresh(boolean smooth, boolean isDisplayLoadingView) {
        forceRefresh(smooth, isDisplayLoadingView, true);
    }

    /**
     * 执行加载更多操作
     */
    public void performLoadingMore() {
        this.pullToRefreshListView.getRefreshableView().performLoadingMore();
    }

    /**
     * 取消正在进行的刷新或加载
     */
    public void stopLoading() {
        // Does nothing unless the view is refreshing or loading; the task is cancelled with
        // interruption so it posts no result.
        if (this.pullToRefreshListView.isRefreshing()
                || this.pullToRefreshListView.isLoading()) {
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            if (this.pullToRefreshListView.isLoading())
                this.pullToRefreshListView.stopLoading();
            if (this.pullToRefreshListView.isRefreshing())
                this.pullToRefreshListView.stopRefresh();
            // The command is cancelled too, which covers async commands that run without loadTask.
            this.command.cancel();
            // Both the pull view's and the list's tips views are hidden and the pulldown view is
            // restored.
            this.pullToRefreshListView.hideTipView();
            this.pullToRefreshListView.showPulldownView();
            tipsViewDisplayer.hideTipView();
        }
    }

    public boolean isCmdSuspend() {
        // Null-safe; false when there is no suspend controller.
        return this.suspendController != null
                && this.suspendController.isSuspend();
    }

    public void resumeCmd() {
        if (this.suspendController != null && suspendController.isSuspend()) {
            this.suspendController.resume();
        }
    }

    public boolean isFragmentResumed() {
        // False once the fragment has been collected.
        BDFragment owner = ownerRef.get();
        return owner == null ? false : owner.isResumed();
    }

    public AutoRefreshListAdapter<?> getAdapter() {
        return adapter;
    }

    /**
     * 切换适配器
     * 
     * @param newAdapter
     */
    public void resetAdapter(AutoRefreshListAdapter<?> newAdapter) {
        // 取消当前命令执行
        stopLoading();
        // 重置暂停控制器
        this.suspendController.reset();
        // 重置命令状态
        this.command.reset();
        // 切换适配器
        adapter = newAdapter;
        // A null newAdapter is still installed, but nothing is notified.
        this.pullToRefreshListView
                .getRefreshableView().setAutoRefreshListAdapter(adapter);
        // 通知数据变更
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置状态并清空数据
     */
    public void reset() {
        // 取消当前命令执行
        stopLoading();
        // 重置暂停控制器
        this.suspendController.reset();
        // 重置命令状态
        this.command.reset();
        // Notifying after clearing fires the adapter observer, which shows the empty tips view.
        if (adapter != null) {
            adapter.resetItems();
            adapter.notifyDataSetChanged();
        }
    }

    public BDAutoLoadDataListView getListView() {
        return pullToRefreshListView.getRefreshableView();
    }

    public BDPullToRefreshListView getRefreshView() {
        return this.pullToRefreshListView;
    }

    /**
     * 设置指定异常文本，只有tipsview不显示的情况下该文本才显示。
     * 
     * @param toast
     */
    public void setToastWhenErrorTipViewUndisplayed(String toast) {
        // Replaces the default text read from the fragment's resources in the constructor.
        errorToast = toast;
    }

    /**
     * 设置由自动模式切换到点击模式的页码（必须是AsyncPageCommand才支持）
     * 
     * @param page
     */
    public void setPageForSwitchToClickMode(int page) {
        // Compared against the page manager's real start index; ignored unless the command is an
        // AsyncPageCommand.
        clickModePage = page;
    }

    public Command getCommand() {
        return command;
    }

    public TipsViewContainer getTipsViewContainer() {
        return tipsViewDisplayer.getTipsViewContainer();
    }

    public void changeTipViewForEmpty(TipsViewContainer.TipViewType emptyTipsViewType,
            TipViewBuilder.TipViewParam tipsViewParam) {
        // Registers the params and makes this type the one the adapter observer shows on the next
        // empty change.
        tipViewParams.put(emptyTipsViewType, tipsViewParam);
        emptyTipViewType = emptyTipsViewType;
    }

    /**
     * 设置自定义的tipsview容器参数
     * 
     * @param tipsViewParam
     */
    public void setCustomTipViewParams(
            TipViewBuilder.TipViewParam tipsViewParam) {
        // CUSTOM params are looked up like any other type when a CUSTOM tips view is shown.
        tipViewParams.put(TipsViewContainer.TipViewType.CUSTOM, tipsViewParam);
    }

    /**
     * 设置tipsview按钮事件处理器
     * 
     * @param handler
     */
    public void setTipViewEventHandler(TipViewBuilder.TipsViewEventHandler handler) {
        TipsViewContainer tipsViewCntainer = this.tipsViewDisplayer
                .getTipsViewContainer();
        // Any other container type silently ignores the handler.
        if (EventTipsViewContainer.class.isInstance(tipsViewCntainer)) {
            ((EventTipsViewContainer) tipsViewCntainer)
                    .setTipsViewEventHandler(handler);
        }
    }

    public void addOnRefreshListener(
            PullToRefreshView.OnRefreshListener onRefreshListener) {
        // Created on first use; duplicates are kept, so a listener added twice is called twice per
        // pull-down.
        if (refreshListeners == null) {
            refreshListeners = new ArrayList<PullToRefreshView.OnRefreshListener>();
        }
        refreshListeners.add(onRefreshListener);
    }

    /**
     * adapter发生变化后的处理
     * 
     * @param oldAdapter
     * @param newAdapter
     */
    @Override
    public void onAdapterChanged(ListAdapter oldAdapter,
            ListAdapter newAdapter) {
        // The current adapter is ignored, which covers the adapter resetAdapter installs, since it
        // updates the field before installing; any other adapter must be an AutoRefreshListAdapter
        // or an IllegalStateException is thrown.
        if (newAdapter != adapter) {
            if (!AutoRefreshListAdapter.class.isInstance(newAdapter)) {
                throw new IllegalStateException(
                        "AutoRefreshListView's adapter must be implement AutoRefreshListAdapter");
            }
            resetAdapter((AutoRefreshListAdapter<?>) newAdapter);
        }
    }

    /**
     * TipsView事件处理器，处理TipView的按钮事件，默认进行数据重试
     */
    private class RetryEventHandler implements TipViewBuilder.TipsViewEventHandler {
        @Override
        public void handleTipViewEvent(
                TipsViewContainer.TipViewType tipsViewType) {
            // Every tips view type triggers the same retry: a forced refresh with the loading view
            // shown in the pull view.
            forceRefresh();
        }
    }

    /**
     * 任务执行Callable
     */
    private static class CommandCallable implements Callable<Void> {

        protected final MyHandler handler;
        protected final Command command;
        protected final Command.CommandType commandType;
        protected final PullToRefreshView.RefreshType refreshType;

        public CommandCallable(MyHandler handler, Command command,
                Command.CommandType commandType,
                PullToRefreshView.RefreshType refreshType) {
            this.handler = handler;
            this.command = command;
            this.commandType = commandType;
            this.refreshType = refreshType;
        }

        @Override
        public Void call() throws Exception {
            // Stays null if exec returns null, and a null obj is handled as a failure.
            Object result = null;
            try {
                CommandResult execResult = this.command.exec(this.commandType,
                        this.refreshType);
                result = execResult;
                // A non-null async result is delivered later by the command itself, so nothing is
                // posted here.
                if (result != null && execResult.isAsync()) {
                    // 当异步命令的结果不为空时，更新UI交给回调方法，此处结束
                    return null;
                }
            } catch (Throwable e) {
                // The exception becomes the message obj, taking the failure branch in
                // handleMessage.
                result = e;
            }
            // Thread.interrupted also clears the flag; a task cancelled with cancel(true) is
            // interrupted, so its outcome is dropped rather than posted.
            if (!Thread.interrupted()) {
                Message.obtain(handler, this.commandType.getId(), result)
                        .sendToTarget();
            }
            return null;
        }
    }

    /**
     * 回调处理器
     */
    private static class MyHandler
            extends WeakHandler<AutoRefreshListViewMediator> {

        /**
         * True only while click mode came from a load-more failure; the next success restores auto
         * mode. Click mode reached through the page threshold never sets it, so it stays.
         */
        private boolean autoModeSwitched;

        protected MyHandler(AutoRefreshListViewMediator owner) {
            // Bound to the main looper so UI updates run there whichever thread posted the
            // message.
            super(Looper.getMainLooper(), owner);
        }

        @Override
        public void handleMessage(Message message) {
            // If the owner has been collected, the message is dropped and dataLoaded is left
            // unchanged.
            AutoRefreshListViewMediator ownerView = getOwner();
            if (ownerView == null) {
                return;
            }
            // Defaults for an outcome: no tips view, not paused, and stop the animations.
            TipsViewContainer.TipViewType tipsViewType = TipsViewContainer.TipViewType.UNDISPLAY;
            boolean isPause = false;
            boolean stopAnim = true;
            boolean hasMore = false;
            Object resultOrError = message.obj;
            Command.CommandType messageType = Command.CommandType
                    .valueOf(message.what);
            BDPullToRefreshListView refreshView = ownerView.pullToRefreshListView;
            Command command = ownerView.command;
            AutoRefreshListAdapter<?> adapter = ownerView.adapter;
            SuspendController suspendController = ownerView.suspendController;
            // Existing tips views are cleared before the outcome decides whether a new one is
            // shown.
            refreshView.hideTipView();
            refreshView.showPulldownView();
            ownerView.tipsViewDisplayer.hideTipView();
            if (command != null) {
                try {
                    // Any non-null, non-Throwable obj is treated as a CommandResult.
                    if (resultOrError != null && !Throwable.class.isInstance(resultOrError)) {
                        CommandResult result = (CommandResult) resultOrError;
                        // While the mediator is paused the result is handed to the suspend
                        // controller and isPause skips the final notify and animation stop.
                        if (suspendController != null
                                && suspendController.isMediatorPaused()) {
                            suspendController.suspendOnSuccess(resultOrError,
                                    messageType);
                            tipsViewType = TipsViewContainer.TipViewType.UNDISPLAY;
                            isPause = true;
                            stopAnim = true;
                        } else {
                            // 加载更多失败时切换的点击模式，成功后恢复为自动模式
                            if (autoModeSwitched && refreshView
                                    .getLoadingMode() == AutoLoadDataListView.Mode.CLICK_MODE) {
                                refreshView.setLoadingMode(AutoLoadDataListView.Mode.AUTO_MODE);
                                autoModeSwitched = false;
                            }
                            // The footer label goes back to the click label after every successful
                            // result.
                            refreshView.setUnLoadingStr(refreshView.getResources()
                                    .getString(R.string.ptr_loadmore_label_click));
                            // The command applies the result and chooses the tips view type to
                            // show, if any.
                            tipsViewType = command.onResult(ownerView, result,
                                    messageType);
                            // More pages set the total to -1 so the footer keeps offering more;
                            // otherwise the total is the adapter count, e.g. 23 loaded items give
                            // 23.
                            hasMore = result.isHasMore();
                            if (hasMore) {
                                refreshView.setTotalDataCount(-1);
                            } else {
                                refreshView.setTotalDataCount(adapter.getCount());
                            }
                            // The result decides whether the refresh and loading animations stop.
                            stopAnim = result.isStopAnim();
                            isPause = false;
                        }
                    } else {
                        // A null obj lands here as well, so e is null in that case.
                        Throwable e = (Throwable) resultOrError;
                        // Paused failures are parked the same way as paused results.
                        if (suspendController != null
                                && suspendController.isMediatorPaused()) {
                            suspendController.suspendOnFail(e, messageType);
                            tipsViewType = TipsViewContainer.TipViewType.UNDISPLAY;
                            isPause = true;
                            stopAnim = true;
                        } else {
                            // 加载更多失败时切换到点击模式，并设置失败文本
                            if (messageType == Command.CommandType.LOAD_MORE) {
                                // A load-more failure in auto mode switches to click mode and
                                // records it in autoModeSwitched; in either mode the label becomes
                                // the load-failed text.
                                if (refreshView
                                        .getLoadingMode() == AutoLoadDataListView.Mode.AUTO_MODE) {
                                    autoModeSwitched = true;
                                    refreshView.setLoadingMode(AutoLoadDataListView.Mode.CLICK_MODE);
                                }
                                refreshView.setUnLoadingStr(refreshView
                                        .getResources()
                                        .getString(R.string.ptr_loadmore_label_loadfail));
                            }
                            // The command picks the tips view for the failure; it receives the
                            // view rather than the mediator.
                            tipsViewType = command.onThrowable(refreshView, e,
                                    messageType);
                            // The toast is the fallback only when no tips view was chosen and
                            // errorToast is not empty.
                            if (tipsViewType == TipsViewContainer.TipViewType.UNDISPLAY
                                    && !TextUtils.isEmpty(
                                            ownerView.errorToast)) {
                                Toast.makeText(
                                        BNApplication.getInstance(),
                                        ownerView.errorToast, Toast.LENGTH_SHORT)
                                        .show();
                            }
                            stopAnim = true;
                        }
                    }
                    // A chosen tips view is shown in the list with its registered params, and the
                    // footer total follows the tips view adapter's count.
                    if (tipsViewType != null
                            && tipsViewType != TipsViewContainer.TipViewType.UNDISPLAY) {
                        ownerView.displayTipsView(tipsViewType,
                                ownerView.tipViewParams.get(tipsViewType),
                                false);
                        refreshView.setTotalDataCount(ownerView
                                .getRefreshView().getRefreshableView()
                                .getTipsViewAdapter().getCount());
                    }
                } finally {
                    // Skipped while paused; otherwise the adapter is notified, and both view
                    // animations stop when stopAnim is true.
                    if (!isPause) {
                        adapter.notifyDataSetChanged();
                        if (stopAnim) {
                            refreshView.stopLoading();
                            refreshView.stopRefresh();
                        }
                    }
                }
            }
            // Set for every handled outcome, failures and paused ones included.
            ownerView.dataLoaded = true;
        }

    }
}
