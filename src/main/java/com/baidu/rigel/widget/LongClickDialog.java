/*
 * A title-less dialog with one action label, whose tap depends on the type given at construction.
 * Type 1 copies the text to the clipboard, type 2 plays the message with the speaker off, and type
 * 3 plays it with the speaker on; each then dismisses the dialog. For types 2 and 3, setMessage
 * and setPlayer must be called before the tap, because those fields go straight to ChatSettings.
 * Any other type keeps the label from the layout, and its tap does nothing.
 */
package com.baidu.rigel.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.chat.ChatListViewAdapter;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.util.ChatSettings;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LongClickDialog extends Dialog implements View.OnClickListener {
	
	private int actionType = 0;
	private TextView actionView;
	private ChatInformation message;
	private ChatListViewAdapter player;
	private String content;

	public LongClickDialog(Context context, String text, int type) {
		this(context);
		
		content = text;
		setContentView(R.layout.chat_long_click_layout);		
		actionView = (TextView)findViewById(R.id.action);
		actionView.setOnClickListener(this);
		actionType = type;
		
		if (1 == type) {
			actionView.setText("复制");
		} else if (2 == type) {
			actionView.setText("听筒播放");
		} else if (3 == type) {
			actionView.setText("扬声器播放");
		}
	}

	/**
	 * Applies only the title-less style. The three-argument constructor adds the layout and the
	 * action label after calling it.
	 */
	public LongClickDialog(Context context) {
		super(context, R.style.NO_TITLE_DIALOG);
	}
	
	public void setPlayer(ChatListViewAdapter player){
		this.player = player;
	}
	
	public void setMessage(ChatInformation msg) {
		message = msg;
	}
	
	@Override
	public void onClick(View v) { 
		if (v == actionView) {
			if (1 == actionType) {
				Object cbo = getContext().getSystemService(
						Context.CLIPBOARD_SERVICE);
				// Above API 11 the content-package ClipboardManager is used, and at API 11 or
				// below the legacy text ClipboardManager is used. The clip label is left empty.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager ccbo = (ClipboardManager) cbo;
					ccbo.setPrimaryClip(ClipData.newPlainText("", content));
				} else {
					android.text.ClipboardManager scbo = (android.text.ClipboardManager) cbo;
					scbo.setText(content);
				}
				dismiss();
			} else if (2 == actionType) {
				ChatInformation info = message;
				ChatSettings.getInstance().setSpeakerEnabled(false);
				ChatSettings.getInstance().playMessage(info, player);
				dismiss();
			} else if (3 == actionType) {
				ChatInformation info = message;
				ChatSettings.getInstance().setSpeakerEnabled(true);
				ChatSettings.getInstance().playMessage(info, player);
				dismiss();
			}

		}
    }
}
