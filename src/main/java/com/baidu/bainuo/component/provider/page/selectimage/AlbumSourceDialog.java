/*
 * Bottom-anchored dialog offering three choices: camera capture, gallery, or cancel, styled with
 * the component_dialog theme. Each button calls the matching ImageSourceListener method when a
 * listener was given, then dismisses the dialog.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.HostContext;

public class AlbumSourceDialog extends Dialog {

	public AlbumSourceDialog(HostContext hostContext,
			final ImageSourceListener listener) {
		super(hostContext.getActivityContext(),
				EnvInfo.getResourceId("component_dialog", "style"));
		initLayout(hostContext, listener);
	}

	private void initLayout(HostContext hostContext,
			final ImageSourceListener listener) {

		LinearLayout dialogLayout = (LinearLayout) hostContext
				.getActivityContext()
				.getLayoutInflater()
				.inflate(
						EnvInfo.getResourceId("component_album_selector_dialog",
								"layout"), null);
		// The oversized minimum width makes the layout stretch as wide as the dialog window
		// allows.
		dialogLayout.setMinimumWidth(10000);

		Button button = (Button) dialogLayout.findViewById(EnvInfo
				.getResourceId("comp_select_capture", "id"));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onCapture();
				}
				dismiss();
			}
		});

		button = (Button) dialogLayout.findViewById(EnvInfo.getResourceId(
				"comp_select_gallery", "id"));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onGallery();
				}
				dismiss();
			}
		});

		button = (Button) dialogLayout.findViewById(EnvInfo.getResourceId(
				"comp_select_cancel", "id"));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onCancel();
				}
				dismiss();
			}
		});

		// Gravity BOTTOM with x 0 pins the dialog to the bottom edge of the screen.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(wl);
		// Tapping outside closes the dialog without calling any listener method, onCancel
		// included.
		setCanceledOnTouchOutside(true);
		setContentView(dialogLayout);
	}

}
