/*
 * Adds two-phase paging to async commands. Each exec first stages the page to load in a
 * PageManager. A result the list accepts commits it, while a rejected result, a throwable or
 * cancel rolls it back. RELOAD stages page 0 and load-more stages the committed page plus one, so
 * a failed load-more is retried at the same page. Subclasses implement only
 * asyncExecAfterSubmitNewPage, which runs after staging and can read the staged index through
 * getStartIndex.
 */
package com.baidu.cyvoto.view.ptr.impl.command;

import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.impl.AutoRefreshListViewMediator;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;

import java.io.Serializable;

/**
 * 异步方案的分页方案
 */
public abstract class AsyncPageCommand extends AsyncCommand {

	private PageManager pageManager;

	@Override
	public void reset() {
		// Returns the committed index to -1 but leaves any staged index as it is.
		pageManager.reset();
		super.reset();
	}

	public AsyncPageCommand() {
		pageManager = new PageManager(-1, 15);
	}

	public AsyncPageCommand(PageManager pageManager) {
		if (pageManager == null) {
			this.pageManager = new PageManager(-1, 15);
		} else {
			this.pageManager = pageManager;
		}
	}

	// 针对不同类型的操作提交不同类型的分页新请求
	@Override
	protected final void asyncExec(CommandType type, PullToRefreshView.RefreshType refreshType)
			throws Throwable {
		submitNewPage(type);
		asyncExecAfterSubmitNewPage(type, refreshType);
	}

	@Override
	public final TipsViewContainer.TipViewType onResult(
			AutoRefreshListViewMediator mediator, CommandResult result,
			CommandType type) {
		TipsViewContainer.TipViewType processResult = super.onResult(mediator, result, type);
		// A null or UNDISPLAY tip type counts as success; any other tip type rolls the page back.
		if (processResult == null || processResult == TipsViewContainer.TipViewType.UNDISPLAY) {
			commitPage();
		} else {
			rollbackPage();
		}
		return processResult;
	}

	@Override
	public final TipsViewContainer.TipViewType onThrowable(
			BDPullToRefreshListView refreshView, Throwable throwable,
			CommandType type) {
		rollbackPage();
		return super.onThrowable(refreshView, throwable, type);
	}

	@Override
	public void cancel() {
		rollbackPage();
	}

	protected abstract void asyncExecAfterSubmitNewPage(CommandType type,
			PullToRefreshView.RefreshType refreshType);

	protected void submitNewPage(CommandType type) {
		if (CommandType.RELOAD == type)
			pageManager.submitNewPage(0);// 刷新重选0
		else
			pageManager.submitNewPage(pageManager.getRealStartIndex() + 1);// 上拉加载更多选择自增一
	}

	protected final void commitPage() {
		pageManager.commitPage();
	}

	protected final void rollbackPage() {
		pageManager.rollbackPage();
	}

	public PageManager getPageManager() {
		return pageManager;
	}

	public static class PageManager implements Serializable {
		private static final long serialVersionUID = 1L;
		private int startIndex;
		/**
		 * -1 means nothing is staged, so the value -1 itself can never be staged.
		 */
		private int startIndexTemp = -1;
		private int ps;// 每页数量

		public PageManager(int startIndex, int ps) {
			this.startIndex = startIndex;
			this.ps = ps;
		}

		public void setStartIndex(int startIndex) {
			startIndexTemp = -1;// 废弃掉临时的startIndex
			this.startIndex = startIndex;
		}

		public int getStartIndex() {
			// WARNING!其他command获取startIndex时，会选择临时的。
			return startIndexTemp == -1 ? startIndex : startIndexTemp;
		}

		public int getRealStartIndex() {
			return startIndex;
		}

		public int getPs() {
			return ps;
		}

		public void nextPage() {
			startIndex++;
		}

		public void submitNewPage(int startIndexTemp) {
			// Negative values are ignored and leave any earlier staged index in place.
			if (startIndexTemp >= 0) {
				this.startIndexTemp = startIndexTemp;
			}
		}

		public void commitPage() {
			// A commit with nothing staged leaves the committed index unchanged.
			if (startIndexTemp != -1) {
				startIndex = startIndexTemp;
				startIndexTemp = -1;
			}
		}

		public void rollbackPage() {
			startIndexTemp = -1;
		}

		public void reset() {
			startIndex = -1;
		}
	}
}
