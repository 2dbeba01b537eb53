/*
 * Controller for the invite page, connecting an InviteModel controller to an InvitePageView. The
 * base class calls the factory overrides, which defer to the protected build methods. Once the
 * activity exists, the controller sets the page title and starts the model load.
 */
package com.baidu.cyvoto.about;

import android.net.Uri;
import android.os.Bundle;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.alvatix.R;

public class InvitePageCtrl extends DefaultPageCtrl {

	@Override
	protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
		// The cast assumes the base class only ever passes an InviteModel here; any other model
		// type throws ClassCastException.
		return buildModelCtrl((InviteModel) model);
	}

	@Override
	protected PageView createPageView() {
		return buildPageView();
	}

	@Override
	protected DefaultPageModelCtrl<InviteModel> createModelCtrl(Uri uri) {
		// This overload builds the model controller from a Uri rather than from an existing model.
		return new InviteModel.InviteController(uri);
	}

	protected DefaultPageModelCtrl<InviteModel> buildModelCtrl(InviteModel model) {
		return new InviteModel.InviteController(model);
	}

	protected InvitePageView buildPageView() {
		return new InvitePageView(this, (InviteModel) getModel());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The base setup must run first so that getModelCtrl() is available before startLoad is
		// called.
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.invite_tip);
		getModelCtrl().startLoad();
	}

	@Override
	protected String getPageName() {
		return "Invite";
	}

}
