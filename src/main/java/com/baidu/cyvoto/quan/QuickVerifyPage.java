/*
 * Page controller for the quick verify screen: it builds its model controller either from a Uri or
 * from an existing QuickVerifyModel, and once the view exists it sets the action bar title and
 * starts loading. reload and selectQuan forward to QuickVerifyModel.ModelCtrl. openResultPage
 * opens the result screen by URI for result, and when that result comes back the hosting activity
 * is finished.
 */
package com.baidu.cyvoto.quan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;

public class QuickVerifyPage extends DefaultPageCtrl {

	@Override
	protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
		return newModelCtrl((QuickVerifyModel) model);
	}

	@Override
	protected PageView createPageView() {
		return newPageView();
	}

	@Override
	protected DefaultPageModelCtrl<QuickVerifyModel> createModelCtrl(Uri uri) {
		return new QuickVerifyModel.ModelCtrl(uri);
	}

	protected DefaultPageModelCtrl<QuickVerifyModel> newModelCtrl(QuickVerifyModel model) {
		return new QuickVerifyModel.ModelCtrl(model);
	}

	protected QuickVerifyView newPageView() {
		return new QuickVerifyView(this, (QuickVerifyModel) getModel());
	}

	@Override
	protected String getPageName() {
		return "QuanQuickVerify";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
		// The title is set here rather than at creation because it needs the action bar of the
		// attached activity.
		getActionBar().setTitle("确认验券");
		getModelCtrl().startLoad();
	}

	public void reload() {
		((QuickVerifyModel.ModelCtrl) getModelCtrl()).reload();
	}

	public void selectQuan(int quan) {
		((QuickVerifyModel.ModelCtrl) getModelCtrl()).selectQuan(quan);
	}

	/**
	 * Does nothing for null or empty input; for {"A", "B", "C"} the extras are count 3 and
	 * quanList "A,B,C", which QuickVerifyResultFragment splits on commas.
	 */
	public void openResultPage(String[] quanCodes, String shopName) {
		if (quanCodes != null && quanCodes.length > 0) {
			Bundle args = new Bundle();
			args.putInt("count", quanCodes.length);
			args.putString("shopName", shopName);
			String quanList = quanCodes[0];
			for (int i = 1; i < quanCodes.length; i++) {
				quanList += ("," + quanCodes[i]);
			}
			args.putString("quanList", quanList);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://quickverifyresult"));
			intent.putExtras(args);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result code finishes the activity, so returning from the result screen never lands
		// back on this page.
		if (100 == requestCode) {
			finishAttachedActivity();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
