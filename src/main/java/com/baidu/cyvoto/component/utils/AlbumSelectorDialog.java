/*
 * Shows a dialog pinned to the bottom of the host activity with camera, gallery and cancel
 * buttons. Both image buttons pass the caller's callback and size and quality limits to
 * ImagePicker, which reports the chosen image later, and then dismiss the dialog. The cancel
 * button and a tap outside only dismiss it, so the callback receives nothing on those paths. The
 * style, layout and view ids are all looked up by name through EnvInfo.getResourceId.
 */
package com.baidu.cyvoto.component.utils;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;

public class AlbumSelectorDialog extends Dialog {
	public AlbumSelectorDialog(final HostContext hostContext, final Action.ResultCallback resultCallback, final int maxWidth, final int maxHeight, final int quality) {
		super(hostContext.getActivityContext(), EnvInfo.getResourceId("component_dialog", "style"));
		setupDialogLayout(hostContext, resultCallback, maxWidth, maxHeight, quality);
	}

	private void setupDialogLayout(final HostContext hostContext, final Action.ResultCallback resultCallback, final int maxWidth, final int maxHeight, final int quality) {
		LinearLayout mLayout = (LinearLayout) hostContext.getActivityContext().getLayoutInflater().inflate(
						EnvInfo.getResourceId("component_album_selector_dialog", "layout"), null);
		((View) mLayout).setMinimumWidth(10000);
		Button buttonCapture = (Button) mLayout.findViewById(EnvInfo.getResourceId("comp_select_capture", "id"));
		buttonCapture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts the camera flow before dismissing; ImagePicker receives the host context,
				// not this dialog, so the result does not depend on the dialog staying open.
				ImagePicker.captureImageFromCamera(hostContext, resultCallback, maxWidth, maxHeight, quality);
				AlbumSelectorDialog.this.dismiss();
			}
		});
		Button buttonGallery = (Button) mLayout.findViewById(EnvInfo.getResourceId("comp_select_gallery", "id"));
		buttonGallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImagePicker.pickImageFromGallery(hostContext, resultCallback, maxWidth, maxHeight, quality);
				AlbumSelectorDialog.this.dismiss();
			}
		});
		Button buttonCancel = (Button) mLayout.findViewById(EnvInfo.getResourceId("comp_select_cancel", "id"));
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlbumSelectorDialog.this.dismiss();
			}
		});

		// With y at -1000 the dialog sits at the bottom edge.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		// Applies the edited position and gravity to the window before the content view is set.
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		setContentView(mLayout);
	}
}
