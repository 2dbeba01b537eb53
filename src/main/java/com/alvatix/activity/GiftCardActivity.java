/*
 * Lists the gift cards a user can apply to a deal. Deal id, price and gift id come from the intent
 * extras. A GiftCardListRequest sent with the user id, token, deal id and price reports its result
 * to GiftCardListListener. A card returned with request code 0 under "newgiftcard" is appended to
 * cards, and the adapter is refreshed.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.entity.GiftCard;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.request.GiftCardListRequest;

import java.util.ArrayList;
import java.util.List;

public class GiftCardActivity extends BaseActivity {
	
	/**
	 * Backs the list adapter, so any change must be followed by notifyDataSetChanged.
	 */
	final List<GiftCard> cards = new ArrayList<GiftCard>();
	
	GiftCardAdapter adapter;
	
	private ListView listView;
	
	long dealId;
	
	long giftId;
	
	private SharedPreferences prefs;
	
	double price;
	
	/**
	 * Shows the gift-card loading progress, passing false to showProgressCancelable.
	 */
	static void showGiftCardProgress(GiftCardActivity activity) {
		activity.showProgressCancelable(R.string.loading_giftcards, false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The result code is not checked; any request-code-0 result carrying a card under
		// "newgiftcard" adds it to the end of the list. super is not called here.
		if (requestCode == 0 && data != null) {
			GiftCard card = (GiftCard) data.getSerializableExtra("newgiftcard");
			if (card != null) {
				cards.add(card);
				adapter.notifyDataSetChanged();
			}
		} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adapterview);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.giftId = bundle.getLong("giftId", 0);
			
		}
		findViewById(R.id.backBtn).setOnClickListener(new GiftCardBackListener(this));
		((TextView)findViewById(R.id.titleTV)).setText(R.string.gift_card);
		
		Button rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setText(R.string.card_info);
		
		rightBtn.setOnClickListener(new MyGiftCardClickListener(this));
		
		((Button)findViewById(R.id.giftcard_add_button)).setOnClickListener(new AddGiftCardClickListener(this));
		
		// Unlike giftId above, these reads use the bundle without a null check, so extras are
		// required; a missing dealId or price reads as 0.
		dealId = bundle.getLong("dealId");
		price = bundle.getDouble("price");
		
		listView = (ListView)findViewById(R.id.list);
		adapter = new GiftCardAdapter(GiftCardActivity.this, GiftCardActivity.this, cards);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GiftCardItemClickListener(this));
		
		long userId = PrefsHelper.getUserId(prefs);
		String token = PrefsHelper.getToken(prefs);
		
		GiftCardListRequest listRequest = new GiftCardListRequest(GiftCardActivity.this);
		listRequest.setParams(userId, token, dealId, price);
		listRequest.execute(new GiftCardListListener(this));
		
	}
	
}
