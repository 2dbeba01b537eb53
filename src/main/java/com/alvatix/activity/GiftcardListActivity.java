/*
 * Hosts a three-tab coupon list. onCreate builds three GiftcardTab headers and one
 * GiftcardListFragment per tab, and gives each fragment its position under the "index" argument.
 * It hands the fragments to a GiftcardPagerAdapter on a ViewPager. Tab clicks, page changes, the
 * back button and the exchange button go to separate listener classes that each receive this
 * activity, and getTabs exposes the tab list. When the screen was opened from a notification,
 * leaving it first starts MainActivity, and analytics events are recorded on back, notification
 * open, pause and resume.
 */
package com.alvatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.manager.ActivityCollector;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 代金券列表
 */
public class GiftcardListActivity extends FragmentActivity {
	/**
	 * Set to this activity in onCreate, then passed to the "back" analytics event and to
	 * ActivityCollector.release in onDestroy.
	 */
	protected Context context;

	/**
	 * Read from the "from_notification" extra in onCreate, and false when that extra is absent.
	 */
	private boolean fromNotification = false;

	ViewPager pager;
	GiftcardPagerAdapter pagerAdapter;
	
	int currentTab = 0;
	/**
	 * tabs and fragments are parallel lists: entry i of each is the same page, and fragment i also
	 * carries i as its "index" argument.
	 */
	protected ArrayList<GiftcardTab> tabs = new ArrayList<GiftcardTab>();
	protected ArrayList<GiftcardListFragment> fragments = new ArrayList<GiftcardListFragment>();

	public final ArrayList<GiftcardTab> getTabs() {
		return tabs;
	}
	/**
	 * When the screen came from a notification, MainActivity is started before finish, so the user
	 * lands on that screen instead of leaving the task.
	 */
	final void goBack() {
		if (fromNotification) {
			startActivity(new Intent(this, MainActivity.class));
		}
		MobclickAgent.onEvent(context, "giftcard_click", "back");
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10 with RESULT_OK redraws the pages. Request 5 with RESULT_CANCELED closes this
		// screen too. Any other result is ignored.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			this.pagerAdapter.notifyDataSetChanged();
		} else if (requestCode == 5 && resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Default back handling runs first, then goBack adds the MainActivity launch and the
		// "back" event.
		super.onBackPressed();
		goBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before any listener can call goBack, which passes context to the
		// analytics call.
		context = this;
		setContentView(R.layout.layout_giftcard_list);

		Intent intent = getIntent();
		fromNotification = intent.getBooleanExtra("from_notification", false);

		TextView btnBack = (TextView) findViewById(R.id.title_left);
		btnBack.setOnClickListener(new GiftcardCloseListener(this));
		TextView titleView = (TextView) findViewById(R.id.title_middle);
		titleView.setText(R.string.title_getvoucher);
		Button btnHistory = (Button) findViewById(R.id.title_right);
		btnHistory.setText("兑换");
		btnHistory.setOnClickListener(new GiftcardExchangeListener(this));

		GiftcardTab tab1 = new GiftcardTab(this, R.id.tab_giftcard_pay, getResources().getString(R.string.title_mygiftcard));
		GiftcardTab tab2 = new GiftcardTab(this, R.id.tab_giftcard_expire, getResources().getString(R.string.title_expirrengiftcard));
		GiftcardTab tab3 = new GiftcardTab(this, R.id.tab_giftcard_used, getResources().getString(R.string.title_usedgiftcard));

		tabs.add(tab1);
		tabs.add(tab2);
		tabs.add(tab3);

		// Each tab's click listener gets its position i, the same number the pager uses for that
		// page.
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).tabView.setOnClickListener(new GiftcardTabClickListener(this, i));
		}

		if (fromNotification) {
			MobclickAgent.onEvent(this, "notification_click", "GET_VOUCHER_NOTIFICATION");
		}

		// Cleared first so the list holds only the fragments built here, one per tab in tab order.
		fragments.clear();
		for (int i = 0, size = tabs.size(); i < size; i++) {
			GiftcardListFragment gpf = new GiftcardListFragment();
			Bundle args = new Bundle();
			// GiftcardListFragment reads this back as its tabIndex, which picks the tab it loads
			// and its empty-list message.
			args.putInt("index", i);
			gpf.setArguments(args);

			fragments.add(gpf);
		}
		pager = (ViewPager) findViewById(R.id.view_pager_frame);
		pagerAdapter = new GiftcardPagerAdapter(this, getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new GiftcardPageChangeListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// On destroy the fragment list is emptied, the pager reference is dropped, and the same
		// context given to analytics is released from ActivityCollector.
		if (fragments != null) {
			fragments.clear();
		}
		pager = null;
		ActivityCollector.getInstance().release(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
