/*
 * Dialog that shows up to two phone numbers and opens the dialer for the one tapped. The
 * two-argument constructor splits the string on the pipe character and fills and shows both phone
 * views only when that yields exactly two numbers. A phone tap builds a tel: URI from that view's
 * text, starts a dial intent and dismisses; cancel only dismisses.
 */
package com.baidu.rigel.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.baidu.rigel.bridgeclient.R;

@TargetApi(11)
public class PhoneDialog extends Dialog implements View.OnClickListener {

	private String[] phoneNumbers;
	private TextView titleView;
	private TextView phone1View;
	private TextView phone2View;
	private TextView cancelView;
	private Context context;

	public PhoneDialog(Context context) {
		super(context, R.style.NO_TITLE_DIALOG);
		setContentView(R.layout.chat_phone_dialog_layout);
		findViews();
		bindListeners();
	}
	
	public PhoneDialog(Context context, String phoneNumber) {
		this(context);
		// For example, 123|456 gives two numbers; a string without a pipe gives one, and the phone
		// views then keep the visibility from the layout.
		phoneNumbers = phoneNumber.split("\\|");
		// Phone taps start the dial intent through this context, which only this constructor sets.
		this.context = context;
		titleView.setText("联系电话");
		if (phoneNumbers.length == 2) {
			phone1View.setVisibility(View.VISIBLE);
			phone2View.setVisibility(View.VISIBLE);
			phone1View.setText(phoneNumbers[0]);
			phone2View.setText(phoneNumbers[1]);
		}
	}

	private void findViews() {
		titleView = (TextView) findViewById(R.id.title_tv);
		phone1View = (TextView) findViewById(R.id.phone1_tv);
		phone2View = (TextView) findViewById(R.id.phone2_tv);
		cancelView = (TextView) findViewById(R.id.cancel_tv);
	}

	private void bindListeners() {
		phone1View.setOnClickListener(this);
		phone2View.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == phone1View) {
			Uri uri = Uri.parse("tel:" + phone1View.getText());    
	        Intent intent = new Intent(Intent.ACTION_DIAL, uri);    
	        context.startActivity(intent); 
	        dismiss();
		} else if (v == phone2View) {
			Uri uri = Uri.parse("tel:" + phone2View.getText());    
	        Intent intent = new Intent(Intent.ACTION_DIAL, uri);    
	        context.startActivity(intent); 
	        dismiss();
		} else if (v == cancelView) {
			dismiss();
		}
	}

}
