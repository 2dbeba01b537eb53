/*
 * Default result and error handling shared by the list commands. onResult feeds a result's items
 * into the mediator's adapter, clearing it first when resetData is set, then asks the
 * processResultOnMainThread hook which tip view to show. onThrowable asks
 * processThrowableOnMainThread in the same way. Both skip the work and return UNDISPLAY when the
 * refresh view or its adapter is missing. The generateResult overloads build CommandResult
 * objects.
 */
package com.baidu.cyvoto.view.ptr.impl.command;

import com.baidu.bainuo.view.ptr.AutoRefreshListAdapter;
import com.baidu.bainuo.view.ptr.Command;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewException;
import com.baidu.cyvoto.view.ptr.impl.AutoRefreshListViewMediator;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;

import java.io.Serializable;
import java.util.List;

/**
 * 委托和继承式多Command方案的子类实现<br>
 * onResult，onThrowable方法做了默认的实现
 */
public abstract class BaseCommand implements Command {

	@Override
	public TipsViewContainer.TipViewType onResult(AutoRefreshListViewMediator mediator,
			CommandResult result, CommandType type) {
		// Also returned when there is no view or adapter, which AsyncPageCommand treats as success
		// and commits the page.
		TipsViewContainer.TipViewType processResult = TipsViewContainer.TipViewType.UNDISPLAY;
		BDPullToRefreshListView refreshView = mediator.getRefreshView();
		if (refreshView != null
				&& refreshView.getRefreshableView().getAdapter() != null) {
			AutoRefreshListAdapter adapter = mediator.getAdapter();
			// resetData clears the old items, so a reload replaces the list instead of appending
			// to it.
			if (result.resetData) {
				adapter.resetItems();
			}
			adapter.addItems(result.getDatas());
			// Runs after the items are in the adapter, so the hook sees the updated list.
			processResult = processResultOnMainThread(refreshView, result, type);
		}
		return processResult;
	}

	@Override
	public TipsViewContainer.TipViewType onThrowable(BDPullToRefreshListView refreshView,
			Throwable throwable, CommandType type) {
		TipsViewContainer.TipViewType tipViewType = TipsViewContainer.TipViewType.UNDISPLAY;
		if (refreshView != null
				&& refreshView.getRefreshableView().getAdapter() != null) {
			tipViewType = processThrowableOnMainThread(refreshView, throwable,
					type);
		}

		return tipViewType;
	}

	/**
	 * 结果加到adapter之后跑的方法
	 * 
	 */
	protected TipsViewContainer.TipViewType processResultOnMainThread(
			BDPullToRefreshListView refreshView, CommandResult result,
			CommandType type) {
		return TipsViewContainer.TipViewType.UNDISPLAY;
	}

	protected TipsViewContainer.TipViewType processThrowableOnMainThread(
			BDPullToRefreshListView refreshView, Throwable throwable,
			CommandType type) {
		TipsViewContainer.TipViewType tipViewType = TipsViewContainer.TipViewType.UNDISPLAY;
		// An error shows a tip only when the list is empty; with items present it returns
		// UNDISPLAY.
		if (refreshView.getRefreshableView().getAdapter().isEmpty()) {
			tipViewType = TipsViewContainer.TipViewType.ERROR;
			if (throwable instanceof TipsViewException) {
				// A TipsViewException chooses its own tip type in place of ERROR.
				tipViewType = ((TipsViewException) throwable).getTipsViewType();
			}
		}
		return tipViewType;
	}

	/**
	 * 获取一个默认的结果对象，默认不重置数据
	 * 
	 * @param list
	 *            一般为下一页的dateList
	 * @param hasNext
	 * @return
	 */
	@Override
	public CommandResult generateResult(List<? extends Serializable> list,
			boolean hasNext) {
		// With resetData false, the items are appended to the list.
		return new CommandResult(list, hasNext, false);
	}

	@Override
	public CommandResult generateResult(List<? extends Serializable> list,
			boolean hasNext, boolean resetData) {
		return new CommandResult(list, hasNext, resetData);
	}

	/**
	 * keyValues必须为key,value的形式，必须成对出现
	 * 
	 * @param list
	 * @param hasNext
	 * @param resetData
	 * @return
	 */
	@Override
	public CommandResult generateResult(List<? extends Serializable> list,
			boolean hasNext, boolean resetData, String... keyValues) {
		return new CommandResult(list, hasNext, resetData, keyValues);
	}

}
