/*
 * Renders the invite page: a QR code of the invite download URL stored in the app preferences, and
 * a tappable area that shares the invite. The QR code is built once when the view is inflated. It
 * is rebuilt whenever the model reports an InviteDataChangeEvent. Tapping the area logs a click
 * event and then opens the share flow.
 */
package com.baidu.cyvoto.about;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.share.ShareContentBuilder;
import com.baidu.cyvoto.share.ShareHelper;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class InvitePageView extends PageView<InviteModel> implements View.OnClickListener {

	private InviteModel model;

	private ImageView qrCodeView;

	/**
	 * Created in the constructor without a Looper argument, so it is bound to the constructing
	 * thread's looper; it is only handed to ShareHelper.
	 */
	private Handler handler;

	public InvitePageView(PageCtrl<InviteModel, ?> controller, InviteModel model) {
		super(controller);
		this.model = model;
		handler = new Handler();
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.invite_friend, null);
		view.findViewById(R.id.invite_layout).setOnClickListener(this);
		qrCodeView = (ImageView) view.findViewById(R.id.inviteTwoCode);
		// Builds the QR code now, because a data-change event may already have arrived before the
		// view existed.
		updateQrCode();
		return view;
	}

	/**
	 * Skips the work while the view is not yet inflated. The 200dp side length is converted to
	 * pixels for the current screen. Any failure, such as a missing URL or an encoding error,
	 * hides the image instead of showing an empty or broken one.
	 */
	private void updateQrCode() {
		if (qrCodeView != null) {
			try {
				String url = BNApplication.getPreference().getInviteDownloadUrl();
				Bitmap bitmap = UiUtil.createQRCode(url, DpUtils.fromDPToPix(getActivity(), 200.0F));
				qrCodeView.setImageBitmap(bitmap);
				qrCodeView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				qrCodeView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroyView() {

	}

	@Override
	public void restoreViewState(Bundle savedInstanceState) {

	}

	@Override
	public void saveViewState(Bundle outState) {

	}

	@Override
	public void updateView() {

	}


	/**
	 * Only invite data changes trigger a rebuild; other model events leave the view untouched.
	 */
	@Override
	public void updateView(PageModel.ModelChangeEvent event) {
		if (event instanceof InviteModel.InviteDataChangeEvent) {
			updateQrCode();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.invite_layout:
				// Logging and sharing happen only while the controller still has a live activity,
				// so neither runs after the page has been torn down.
				if(getController().checkActivity() != null){
					Map<String, Object> pair = new HashMap<String, Object>();
                    pair.put("event", "inviteFriendShare");
					// The event is recorded under the "clickLog" name, with a map that holds a
					// single entry identifying the invite share.
					BNApplication.getInstance().statisticsService().onEvent("clickLog","0",null,pair);
					ShareHelper.share(getActivity(), handler, ShareContentBuilder.inviteShareContent(), "Invite");
				}
				break;
		}
	}
}
