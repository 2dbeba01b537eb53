/*
 * Command that picks a delegate for each exec through the subclass's select and runs it, returning
 * the delegate's result, or null when none is chosen. A handler registered on the selector is kept
 * and handed to an async delegate just before it runs, so registerCallbackHandler should come
 * before exec. The chosen delegate stays selected after the run, so cancel and the main-thread
 * result and error hooks go to it.
 */
package com.baidu.cyvoto.view.ptr.impl.command;

import android.os.Handler;

import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;

/**
 * Selector命令，通过预设的变量来选择执行哪个命令对象
 */
public abstract class SelectorCommand extends BaseCommand implements CallbackCommand {

    private BaseCommand selectedCommand;
    private Handler handler;

    /**
     * 选择一个要执行的命令，返回null时不执行
     *
     * @param type
     * @param refreshType
     * @return
     */
    public abstract BaseCommand select(CommandType type, PullToRefreshView.RefreshType refreshType);

    @Override
    public void reset() {
        // Only forgets the selection; the delegate's own state is not reset here.
        this.selectedCommand = null;
    }

    @Override
    public final CommandResult exec(CommandType type, PullToRefreshView.RefreshType refreshType) throws Throwable {
        selectedCommand = select(type, refreshType);
        CommandResult result = null;

        if (selectedCommand != null) {
            // Without a stored handler, an async delegate has no callback and its later results
            // are not delivered.
            if (AsyncCommand.class.isInstance(selectedCommand) && handler != null) {
                AsyncCommand asyncCommand = (AsyncCommand) selectedCommand;
                asyncCommand.registerCallbackHandler(handler);
            }
            // An async delegate returns its placeholder result here; the real one comes through
            // the handler.
            result = selectedCommand.exec(type, refreshType);
        }

        return result;
    }

    @Override
    public void cancel() {
        if (selectedCommand != null) {
            selectedCommand.cancel();
        }
        // do not set null
    }

    @Override
    public void registerCallbackHandler(Handler handler) {
        if (selectedCommand != null) {
        }
        this.handler = handler;
    }

    @Override
    protected TipsViewContainer.TipViewType processResultOnMainThread(BDPullToRefreshListView refreshView, CommandResult result,
                                                    CommandType type) {
        if (selectedCommand != null) {
            return selectedCommand.processResultOnMainThread(refreshView, result, type);
        }
        // With nothing selected the tip type is null, not UNDISPLAY.
        return null;
    }

    @Override
    protected TipsViewContainer.TipViewType processThrowableOnMainThread(BDPullToRefreshListView refreshView, Throwable throwable,
                                                       CommandType type) {
        if (selectedCommand != null) {
            return selectedCommand.processThrowableOnMainThread(refreshView, throwable, type);
        }
        return null;
    }
}
