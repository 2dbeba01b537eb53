/*
 * Form for adding a gift card by its code. convertGiftCard sends the user id, token, the given
 * number, the deal id and the price through ConvertGiftCardRequest, and the outcome goes to
 * ConvertResultListener. Only type 2 reads a deal id and price from the extras; for other types
 * they stay 0 and 0.0.
 */
package com.alvatix.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.request.ConvertGiftCardRequest;

public class GiftCardConvertActivity extends BaseActivity {
	
	EditText codeInput;
	
	SharedPreferences prefs;
	
	long dealId;
	
	double price;
	
	int type;
	
	/**
	 * The number is sent as passed in, with no checks here.
	 */
	static void convertGiftCard(GiftCardConvertActivity activity, String number) {
		long userId = PrefsHelper.getUserId(activity.prefs);
		String token = PrefsHelper.getToken(activity.prefs);
		ConvertGiftCardRequest convertRequest = new ConvertGiftCardRequest(activity);
		convertRequest.setParams(userId, token, number, activity.dealId, activity.price);
		convertRequest.execute(new ConvertResultListener(activity));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_card_convert);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.type = bundle.getInt("key");
			
		}
		findViewById(R.id.backBtn).setOnClickListener(new GiftCardConvertBackListener(this));
		((TextView)findViewById(R.id.titleTV)).setText(R.string.add_gift_card);
		findViewById(R.id.rightBtn).setVisibility(View.GONE);
		
		codeInput = (EditText)findViewById(R.id.code);
		
		((Button)findViewById(R.id.convert)).setOnClickListener(new ConvertClickListener(this));
		
		// type can only be 2 when extras were present, so the bundle is non-null on this path.
		if (this.type == 2) {
			dealId = bundle.getLong("dealId");
			price = bundle.getDouble("price");
		}
	}
	
}
