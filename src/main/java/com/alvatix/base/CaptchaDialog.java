/*
 * Builds its own layout in code: a vertical root holding a frame for caller content above a row of
 * two buttons, both hidden until a setter binds them. findViewById is narrowed to the content
 * frame, and button clicks report this dialog with the matching BUTTON_ constant.
 */
package com.alvatix.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The captcha question of the login: a content area and two buttons below it. The content and
 * the buttons may be set after the dialog is shown.
 */
public class CaptchaDialog extends Dialog {
	private final FrameLayout content;
	private final Button positive;
	private final Button negative;

	public CaptchaDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		content = new FrameLayout(context);
		root.addView(content);
		LinearLayout buttons = new LinearLayout(context);
		positive = new Button(context);
		negative = new Button(context);
		// Both buttons start GONE so an unset button takes no room; bind makes one visible.
		positive.setVisibility(View.GONE);
		negative.setVisibility(View.GONE);
		// Zero width with weight 1 splits the row evenly between whichever buttons are visible.
		buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	public void setView(View view) {
		// Old content is removed first, so calling setView again replaces the view instead of
		// stacking another.
		content.removeAllViews();
		content.addView(view);
	}

	@Override
	public <T extends View> T findViewById(int id) {
		// Searches only inside the content frame, so the buttons and root cannot be found through
		// this.
		return content.<T>findViewById(id);
	}

	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		bind(positive, text, listener, BUTTON_POSITIVE);
	}

	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		bind(negative, text, listener, BUTTON_NEGATIVE);
	}

	private void bind(Button button, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(CaptchaDialog.this, which);
				}
			}
		});
	}
}
