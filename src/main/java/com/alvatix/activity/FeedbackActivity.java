/*
 * Feedback form with contact and content inputs; the right button submits through
 * FeedbackSubmitListener and the back button uses FeedbackBackListener.
 */
package com.alvatix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {
	
	EditText contactInput;
	EditText contentInput;
	
	/**
	 * Built during field initialization with this activity, before onCreate runs.
	 */
	private View.OnClickListener submitListener = new FeedbackSubmitListener(this);
	
	@Override
	public final void showProgressWithText(String text) {
		// The progress dialog's text is set before it is shown, so it displays the given text.
		getProgressDialog(this, text );
		showProgress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		findViewById(R.id.backBtn).setOnClickListener(new FeedbackBackListener(this));
		((TextView)findViewById(R.id.titleTV)).setText(R.string.feedback_title);
		
		Button submitBtn = (Button) findViewById(R.id.rightBtn);
		submitBtn.setText(R.string.submit_feedback);
		submitBtn.setOnClickListener(submitListener);
		
		contactInput = (EditText)findViewById(R.id.contact);
		contentInput = (EditText)findViewById(R.id.content);
	}
}
