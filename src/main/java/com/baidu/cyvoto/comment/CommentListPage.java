/*
 * Pull-to-refresh page for the comment list. It builds its model controller from a Uri or an
 * existing model, builds its page view, sets a custom empty-list message and starts the first
 * refresh once the list view exists. It also serves as the impress select listener given to
 * CommentListPageView. It stores the chosen tag, or null, in the controller and forces a refresh,
 * so the list reloads with that filter.
 */
package com.baidu.cyvoto.comment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

/**
 * 评论列表页
 */
public class CommentListPage extends PTRListPageCtrl implements
		ImpressGroupView.ImpressSelectListener {

	@Override
	protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
		// The cast requires that the model passed in is a CommentListModel.
		return createCommentModelCtrl((CommentListModel) model);
	}

	@Override
	protected PageView createPageView() {
		return createCommentPageView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.comment_list_page_title);
	}

	@Override
	protected DefaultPageModelCtrl<CommentListModel> createModelCtrl(Uri uri) {
		return new CommentListModel.CommentListController(uri);
	}

	protected DefaultPageModelCtrl<CommentListModel> createCommentModelCtrl(
			CommentListModel model) {
		return new CommentListModel.CommentListController(model);
	}

	@Override
	protected void onListViewCreated(View view, Bundle savedInstanceState) {
		TipViewBuilder.TipViewParam param = new TipViewBuilder.TipViewParam(
				BNApplication.getInstance().getString(R.string.comment_list_empty_msg));
		getPTRCtrl().changeTipViewForEmpty(TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG, param);
		// The empty tip is set before the first refresh, so an empty first result already shows
		// the custom message.
		getPTRCtrl().performRefresh();
	}

	protected CommentListPageView createCommentPageView() {
		// The page is passed as both constructor arguments.
		return new CommentListPageView(this, this);
	}

	@Override
	protected String getPageName() {
		return "CommentList";
	}

	public CommentListModel.CommentListController getCommentModelCtrl() {
		// The cast holds because both createModelCtrl overrides return a CommentListController.
		return (CommentListModel.CommentListController) getModelCtrl();
	}

	@Override
	public void onImpressSelected(ImpressItem bean) {
		// A null item is ignored; clearing a tag comes through onImpressCleared instead.
		if (bean != null) {
			getCommentModelCtrl().setImpressItem(bean);
			getPTRCtrl().forceRefresh(false, true, false);
		}
	}

	@Override
	public void onImpressCleared() {
		// A null tag removes the filter before the forced refresh reloads the list.
		getCommentModelCtrl().setImpressItem(null);
		getPTRCtrl().forceRefresh(false, true, false);
	}
}
