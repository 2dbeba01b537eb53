/*
 * Describes a load command for a pull-to-refresh list. exec runs a RELOAD or LOAD_MORE request and
 * returns a CommandResult, while cancel and reset stop or clear it. The generateResult overloads
 * wrap a list of serializable items with a more-data flag. onResult and onThrowable turn a result
 * or a failure into the tip view type to show.
 */
package com.baidu.bainuo.view.ptr;

import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.impl.AutoRefreshListViewMediator;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;

import java.io.Serializable;
import java.util.List;

public interface Command {

    public enum CommandType {
        // item in [1,  2^n]
        RELOAD(1), LOAD_MORE(2);

        final int id;

        CommandType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Overloads the enum's valueOf(String) with a lookup by int id. An unknown id falls back
         * to RELOAD instead of null, so valueOf(0) and valueOf(3) both return RELOAD.
         */
        public static CommandType valueOf(int id) {
            for (CommandType c : CommandType.values()) {
                if (c.id == id) {
                    return c;
                }
            }
            return RELOAD;// return default type
        }

    }

    /**
     * execute the command
     */
    public CommandResult exec(CommandType type, PullToRefreshView.RefreshType refreshType) throws Throwable;

    /**
     * cancel command exec
     */
    public void cancel();

    public void reset();

    public CommandResult generateResult(List<? extends Serializable> list, boolean moreData);

    public CommandResult generateResult(List<? extends Serializable> list, boolean moreData, boolean
            useSuperGenerate, String... ineffectivePropStrs);

    public CommandResult generateResult(List<? extends Serializable> list, boolean moreData, boolean
            useSuperGenerate);

    public TipsViewContainer.TipViewType onThrowable(BDPullToRefreshListView listView, Throwable throwable, CommandType commandType);

    /**
     * 对request的结果进行逻辑处理
     *
     * @param commandResult
     */
    public TipsViewContainer.TipViewType onResult(AutoRefreshListViewMediator mediator, final CommandResult commandResult,
                                CommandType commandType);

}
