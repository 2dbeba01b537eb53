/*
 * Model and controller for paged pull-to-refresh lists that cache what was loaded, so that a
 * restored model can replay it instead of loading again. The controller builds its
 * AsyncPageCommand subclass lazily. Each successful callback merges its result into the model's
 * restoreCmdRes, while failure and empty callbacks record their outcome only when nothing has been
 * cached yet. When the command runs for a new page and needRestoreModel holds, the controller
 * rolls back the page manager and replays the cache through restoreModel, on the main thread.
 * Otherwise it calls startLoad with the page manager's start index and page size. The controller
 * and the command share this state through package-private volatile fields on the model, and the
 * copy constructor carries those fields over to a reused model.
 */
package com.baidu.cyvoto.app;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.bainuo.view.ptr.Command;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewException;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncCommand;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;

import java.util.ArrayList;

/**
 * Basic model for PTR list page
 * 
 */
public abstract class PTRListPageModel extends DefaultListPageModel {

    private static final long serialVersionUID = 1L;

    /**
     * Fresh models start at status NEED_LOAD. The Uri constructor leaves status at INVALID.
     */
    public PTRListPageModel() {
        setStatus(ModelStatus.NEED_LOAD);
        hasRestored = false;
    }

    /**
     * The Uri argument is not read.
     */
    public PTRListPageModel(Uri in) {

        hasRestored = false;

    }

    protected PTRListPageModel(PTRListPageModel another) {
        // The copy shares the other model's page manager and cached result objects. hasRestored is
        // reset so that the copy may replay the cache once.
        super(another);
        this.pageManager = another.pageManager;
        this.cacheCallbckResult = another.cacheCallbckResult;
        this.restoreCmdRes = another.restoreCmdRes;
        this.restoreExcp = another.restoreExcp;
        hasRestored = false;
    }

    /**
     * Set once any callback has been recorded; needRestoreModel requires it before replaying.
     */
    volatile boolean cacheCallbckResult;
    /**
     * Running merge of every successful result, created empty on the first success.
     */
    volatile CommandResult restoreCmdRes;
    /**
     * Failure recorded while nothing was cached; restoreModel replays it when restoreCmdRes is
     * null.
     */
    volatile Exception restoreExcp;
    // 控制list restore开关，如果不需要list restore值置false
    boolean listAutoRestoreEnabled = true;
    // 重复调用restore控制, true代表restore已经执行过
    public boolean hasRestored = false;
    private AsyncPageCommand.PageManager pageManager;

    public AsyncPageCommand.PageManager getPageManager() {
        return pageManager;
    }

    public void setPageManager(AsyncPageCommand.PageManager pageManager) {
        this.pageManager = pageManager;
    }

    /**
     * Marks the model as restored and clears hasRestored, so the next page run may replay the
     * cache if auto-restore is enabled and a callback was recorded.
     */
    public void convertToRestoredModel() {
        this.setRestored();
        hasRestored = false;
    }

    public static abstract class PTRListModelController<M extends PTRListPageModel> extends DefaultPageModelCtrl<M> {

        private AsyncCommand pTRCommand;

        protected PTRListModelController(M model) {
            super(model);
            model.hasRestored = false;
        }

        public AsyncCommand getPTRCommand() {
            // Created once per controller; the model's page manager is read at that moment and may
            // be null.
            if (pTRCommand == null) {
                AsyncPageCommand.PageManager pageManager = ((PTRListPageModel) getModel()).getPageManager();
                pTRCommand = new CacheAsyncPageCommand(pageManager) {

                    @Override
                    public void cancel() {
                        // Cancelling the command cancels the controller's load through
                        // Loadable.cancelLoad.
                        PTRListModelController.this.cancelLoad();
                    }

                    @Override
                    protected void asyncExecAfterSubmitNewPage(Command.CommandType type,
                            PullToRefreshView.RefreshType head) {
                        // Stores the command's page manager on the model, so that copies made with
                        // the copy constructor share it.
                        if (pageManager == null) {
                            ((PTRListPageModel) getModel()).setPageManager(getPageManager());
                        }
                        // On the restore path the page manager is rolled back and the cached
                        // result replayed instead of loading; hasRestored then blocks a second
                        // replay until convertToRestoredModel resets it.
                        if (needRestoreModel()) {
                            getPageManager().rollbackPage();
                            restoreModel();
                            ((PTRListPageModel) getModel()).hasRestored = true;
                        } else {
                            // Normal path: load the page the page manager points at, passing the
                            // refresh type through.
                            startLoad(getPageManager().getStartIndex(), getPageManager().getPs(), head);
                        }
                    }

                };
            }

            return pTRCommand;
        }

        /**
         * Records each outcome on the model before handing it to AsyncPageCommand, which is what
         * makes a later replay possible.
         */
        private abstract class CacheAsyncPageCommand extends AsyncPageCommand {
            public CacheAsyncPageCommand(AsyncPageCommand.PageManager pageManager) {
                super(pageManager);
            }

            @Override
            public void callback(CommandResult ret) {
                ((PTRListPageModel) getModel()).cacheCallbckResult = true;
                // restoreCmdRes 仍为null时先创建空结果
                if (((PTRListPageModel) getModel()).restoreCmdRes == null) {
                    ((PTRListPageModel) getModel()).restoreCmdRes = new CommandResult(new ArrayList(), false,
                            false);
                }

                // restoreModel passes the cache itself to this method, and this check stops the
                // cache from being merged into itself during a replay.
                if (((PTRListPageModel) getModel()).restoreCmdRes != ret) {
                    ((PTRListPageModel) getModel()).restoreCmdRes.merge(ret);
                }

                super.callback(ret);
            }

            @Override
            public void callback(Exception e) {
                // A failure overwrites the cache only when no data has been cached. For example,
                // if pages 1 and 2 loaded and page 3 fails, the merged data from pages 1 and 2 is
                // kept and a replay shows it instead of the error.
                if (((PTRListPageModel) getModel()).restoreCmdRes == null
                        || ((PTRListPageModel) getModel()).restoreCmdRes.getDatas() == null
                        || ((PTRListPageModel) getModel()).restoreCmdRes.getDatas().isEmpty()) {
                    ((PTRListPageModel) getModel()).restoreExcp = e;
                    ((PTRListPageModel) getModel()).restoreCmdRes = null;
                    ((PTRListPageModel) getModel()).cacheCallbckResult = true;
                }

                super.callback(e);
            }

            @Override
            public void callbackEmptyMessage() {
                // Like the failure case, but restoreExcp is cleared, so a later replay passes a
                // null exception to the failure callback.
                if (((PTRListPageModel) getModel()).restoreCmdRes == null
                        || ((PTRListPageModel) getModel()).restoreCmdRes.getDatas() == null
                        || ((PTRListPageModel) getModel()).restoreCmdRes.getDatas().isEmpty()) {
                    ((PTRListPageModel) getModel()).restoreExcp = null;
                    ((PTRListPageModel) getModel()).restoreCmdRes = null;
                    ((PTRListPageModel) getModel()).cacheCallbckResult = true;
                }
                super.callbackEmptyMessage();
            };

        }

        /**
         * Reports network and server errors to the model as PTR events, which a registered
         * PTRListPageCtrl forwards to the command's failure callback: network errors carry a
         * NET_ERROR tips exception, and server errors carry none.
         */
        public abstract class AutoCallbackErrorRequestHandler<T> extends SimpleRequestHandler<T> {

            @Override
            protected void onNetError(MApiRequest request, MApiResponse errResponse, String msg) {
                getModel().notifyDataChanged(
                        new PTRModelChangeEvent(null, new TipsViewException(TipsViewContainer.TipViewType.NET_ERROR)));
                super.onNetError(request, errResponse, msg);
            }

            @Override
            protected void onServerError(MApiRequest request, MApiResponse errResponse, String msg) {
                getModel().notifyDataChanged(new PTRModelChangeEvent(null, null));
                super.onServerError(request, errResponse, msg);
            }

        }

        public void enableListAutoRestored(boolean enable) {
            ((PTRListPageModel) getModel()).listAutoRestoreEnabled = enable;
        }

        /**
         * True only when auto-restore is enabled, no replay has happened in this model, the model
         * is marked restored and at least one callback has been recorded.
         */
        public boolean needRestoreModel() {
            if (((PTRListPageModel) getModel()).listAutoRestoreEnabled
                    && !((PTRListPageModel) getModel()).hasRestored) {

                if (((PTRListPageModel) getModel()).isRestored() && ((PTRListPageModel) getModel()).cacheCallbckResult) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        public void restoreModel() {

            // Replays the cached result if there is one, and otherwise the recorded exception,
            // which may be null after an empty message.
            if (((PTRListPageModel) getModel()).restoreCmdRes != null) {
                // Callbacks must run on the main thread. From any other thread they are posted, so
                // the replay runs after the caller returns and reads the model's fields at that
                // later time.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    getPTRCommand().callback(((PTRListPageModel) getModel()).restoreCmdRes);
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            getPTRCommand().callback(((PTRListPageModel) getModel()).restoreCmdRes);
                        }
                    });
                }
            } else {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    getPTRCommand().callback(((PTRListPageModel) getModel()).restoreExcp);
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            getPTRCommand().callback(((PTRListPageModel) getModel()).restoreExcp);
                        }
                    });
                }
            }

        }

        @Deprecated
        @Override
        public final void startLoad() {
            // Deprecated entry point that loads 15 items from index 0 with the RESTORE refresh
            // type. It is final so that subclasses implement the paged overload instead.
            startLoad(0, 15, PullToRefreshView.RefreshType.RESTORE);
        }

        /**
         * The refresh type is dropped by default; subclasses that need it override this overload.
         */
        public void startLoad(int startIndex, int ps, PullToRefreshView.RefreshType head) {
            startLoad(startIndex, ps);
        }

        public abstract void startLoad(int startIndex, int ps);

    }

    /**
     * callback 回调类型
     * 
     * 
     */
    public static class PTRModelChangeEvent extends ModelChangeEvent {
        public static final String ATTR_FLAG_PTR = "ptr";

        private static final long serialVersionUID = 1L;

        /**
         * Stamped with the current time and the "ptr" flag. PTRListPageCtrl reads a null
         * commandResult as a failure, so both arguments may be null.
         */
        public PTRModelChangeEvent(CommandResult commandResult, TipsViewException exception) {
            super(System.currentTimeMillis(), 0, ATTR_FLAG_PTR);
            this.commandResult = commandResult;
            this.exception = exception;
        }

        /**
         * 包含 exception 或 commandResult
         */
        public TipsViewException exception;
        public CommandResult commandResult;

    }
}
