/*
 * Root screen hosting four tabs, each running its own child activity through the ActivityGroup's
 * local activity manager. onCreate builds the tabs through createTabView and selects the tab from
 * saved state or the "tab_index" extra. When preferences allow and no launcher shortcut is found,
 * it also prepares a one-time shortcut dialog. It then schedules delayed work on the handler: the
 * shortcut runnable at 500 ms, an update check at 5 s and a badge runnable at 10 s. The badge
 * views are static so other code can show them, while onTabChanged clears the matching preference
 * and hides the badge when that tab is opened. Back returns to the first tab or asks to exit.
 */
package com.alvatix.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alvatix.AlvatixApplication;
import com.alvatix.AlvatixBroadcast;
import com.alvatix.R;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.DebugLog;
import com.alvatix.util.LocationUtil;
import com.alvatix.util.UpdateChecker;
import com.alvatix.entity.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts four tabs at indices 0 to 3: product, nearby, alvatix and more. currentTab, the analytics
 * switch and AlvatixApplication.loadingFlags all rely on this order.
 */
public class MainActivity extends ActivityGroup implements TabHost.OnTabChangeListener {
	/**
	 * Built in onCreate when a shortcut prompt is due; ShortcutRunnable receives this activity 500
	 * ms later.
	 */
	AlertDialog shortcutDialog;
	SharedPreferences preferences;
    UpdateChecker updateChecker;
    User currentUser = null;
	private Handler handler = new MainHandler(this);
	/**
	 * Shared by all instances and created lazily by getHelper; onDestroy calls stop on it but
	 * keeps the reference.
	 */
	private static LocationUtil helper;

	/**
	 * Selected tab index, 0 to 3; saved in onSaveInstanceState, updated by onNewIntent and
	 * onTabChanged, and reapplied in onResume.
	 */
	private int currentTab = 0;
	TabHost tabHost;
	/**
	 * Static so showAlvatixTabBadge and showMoreTabBadge can reach the badges without an instance.
	 * They stay null until createTabView has built those tabs.
	 */
	private static ImageView alvatixTabBadge;
	private static ImageView moreTabBadge;

	/**
	 * resId doubles as the tab's identity here: only the more and alvatix string ids capture a
	 * badge view into the static fields.
	 */
	private View createTabView(int resId, int drawableId) {
		View view = getLayoutInflater().inflate(R.layout.main_tab, null);
		TextView textView = (TextView) view.findViewById(R.id.tab_text);
		textView.setText(resId);

		ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
		imageView.setImageResource(drawableId);

		// Only the more and alvatix tabs carry a badge. Their initial visibility comes from
		// preferences.
		if (resId == R.string.tab_more) {
			moreTabBadge = (ImageView) view.findViewById(R.id.tab_badge);
			if (PrefsHelper.hasMoreTabBadge(preferences)) {
				moreTabBadge.setVisibility(View.VISIBLE);
			}
		} else if (resId == R.string.tab_alvatix) {
			alvatixTabBadge = (ImageView) view.findViewById(R.id.tab_badge);
			if (PrefsHelper.hasAlvatixTabBadge(preferences)) {
				alvatixTabBadge.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	public static ImageView getAlvatixTabBadge() {
		return alvatixTabBadge;
	}
	
	/**
	 * The first caller's context is kept; later calls with any other context return the same
	 * instance.
	 */
	public static LocationUtil getHelper(Context context) {
        if (helper == null) {
            helper = new LocationUtil(context);
        }
        return helper;
    }

	public static ImageView getMoreTabBadge() {
		return moreTabBadge;
	}

	/**
	 * Looks for a favorites row titled with this app's label in four launcher content providers
	 * and returns true at the first non-empty result. If the label lookup fails, the query runs
	 * with a null title argument.
	 */
	private boolean hasLauncherShortcut(Context context) {
		String title = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			title = packageManager.getApplicationLabel(
					packageManager.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}

		List<Uri> uris = new ArrayList<Uri>();
		uris.add(Uri.parse("content://com.android.launcher.settings/favorites?notify=true"));
		uris.add(Uri.parse("content://com.android.launcher2.settings/favorites?notify=true"));
		uris.add(Uri.parse("content://com.htc.launcher.settings/favorites?notify=true"));
		uris.add(Uri.parse("content://com.sec.android.app.twlauncher.settings/favorites?notify=true"));
		String selection = "title=?";
		String[] selectionArgs = new String[] { title };

		try {
			for (Uri uri : uris) {
				Cursor cursor = getContentResolver().query(uri, null,
						selection, selectionArgs, null);
				// A null cursor means that provider gave no result; the loop moves on to the next
				// URI.
				if (cursor != null) {
					try {
						if (cursor.getCount() > 0) {
							return true;
						}
					} finally {
						// Runs on the early return as well, so the matching cursor is closed too.
						cursor.close();
					}
				}
			}
		} catch (Exception e) {
			// An exception from any provider ends the whole loop, so the remaining URIs are not
			// tried and the method returns false.
			e.printStackTrace();
		}
		return false;
	}

	public static void showMoreTabBadge() {
		if (moreTabBadge != null) {
			moreTabBadge.setVisibility(View.VISIBLE);
		}
	}

	public static void showAlvatixTabBadge() {
		if (alvatixTabBadge != null) {
			alvatixTabBadge.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down event is consumed: from any other tab it jumps to tab 0, and on tab 0
		// it shows the exit confirmation.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (tabHost.getCurrentTab() != 0) {
				tabHost.setCurrentTab(0);
			} else {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("确定退出示例网客户端？")
						.setPositiveButton(R.string.dialog_yes_button,
								new ExitPositiveClickListener(this))
						.setNegativeButton(R.string.dialog_no_button,
								new ExitNegativeClickListener(this)).create()
						.show();

			}

			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		helper = getHelper(this);
		
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setOnTabChangedListener(this);
		// Passing the local activity manager is what lets tabs take an Intent as content.
		tabHost.setup(getLocalActivityManager());

		// product
		Intent productIntent = new Intent(tabHost.getContext(),
				DealListActivity.class);

		// Tabs are added in the order product, nearby, alvatix, more, which fixes indices 0 to 3
		// used by currentTab and loadingFlags.
		tabHost.addTab(tabHost.newTabSpec("product")
				.setIndicator(createTabView(R.string.tab_product, R.drawable.tab_p_bg))
				.setContent(productIntent));

		// nearby
		Intent nearByIntent = new Intent(tabHost.getContext(),
				DealsNearActivity.class);
		tabHost.addTab(tabHost.newTabSpec("nearby")
				.setIndicator(createTabView(R.string.tab_nearby, R.drawable.tab_n_bg))
				.setContent(nearByIntent));

		// my order
		Intent orderListIntent = new Intent(tabHost.getContext(),
				MyAlvatixActivity.class);
		tabHost.addTab(tabHost.newTabSpec("alvatix")
				.setIndicator(createTabView(R.string.tab_alvatix, R.drawable.tab_o_bg))
				.setContent(orderListIntent));

		// other
		Intent moreIntent = new Intent(tabHost.getContext(),
				SettingActivity.class);
		tabHost.addTab(tabHost.newTabSpec("more")
				.setIndicator(createTabView(R.string.tab_more, R.drawable.tab_m_bg))
				.setContent(moreIntent));

		// Applied after all four tabs exist so every indicator gets the same background.
		TabWidget widget = (TabWidget) findViewById(android.R.id.tabs);
		for (int i = 0; i < widget.getChildCount(); i++) {
			widget.getChildAt(i).setBackgroundResource(R.drawable.tab_widget_bg);
		}

		// Saved state wins over the launching Intent; with neither, tab 0 is selected.
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt("tab_index");
		} else {
			currentTab = getIntent().getIntExtra("tab_index", 0);
		}
		tabHost.setCurrentTab(currentTab);
		// The prompt is prepared only when preferences say to ask and no launcher favorite already
		// carries the app's label; the asked flag is recorded on an editor first.
		if (PrefsHelper.shouldAskShortcut(preferences)) {
			if (!hasLauncherShortcut(this)) {
				SharedPreferences.Editor edit = preferences.edit();
				PrefsHelper.setShortcutAsked(edit);
				
				// Any dialog still showing from before is dismissed before being replaced.
				if (shortcutDialog != null) {
					if (shortcutDialog.isShowing()) {
						shortcutDialog.dismiss();
						shortcutDialog = null;
					}
				}
				shortcutDialog = new AlertDialog.Builder(this).create();
				shortcutDialog.setMessage("是否创建快捷方式");
				shortcutDialog.setButton2("创建", new ShortcutPositiveClickListener(this));
				shortcutDialog.setButton("取消", new ShortcutNegativeClickListener(this));
				shortcutDialog.setCancelable(true);
				handler.postDelayed(new ShortcutRunnable(this), 500);
			}
		}
		sendBroadcast(new Intent(this, AlvatixBroadcast.class));
		
		// Only when no checker exists yet is one created, with its check posted 5 s later.
		if (updateChecker == null) {
			updateChecker = new UpdateChecker(this);
			handler.postDelayed(new UpdateCheckRunnable(this), 5000);
		}
		
		// Badge work is delayed 10 s after creation.
		handler.postDelayed(new DelayedBadgeRunnable(this), 10000);

        Statistics.getInstance().setActive(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("反馈").setOnMenuItemClickListener(new FeedbackMenuListener(this))
				.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_edit));
		menu.add("设置").setOnMenuItemClickListener(new SettingMenuListener(this))
				.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_preferences));
		menu.add("选择城市").setOnMenuItemClickListener(new CityMenuListener(this))
				.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_myplaces));
		menu.add("退出").setOnMenuItemClickListener(new ExitMenuListener(this))
				.setIcon(
						getResources().getDrawable(
								android.R.drawable.ic_menu_close_clear_cancel));

		return true;
	}

	@Override
	protected void onDestroy() {
		PrefsHelper.appActive = false;
		DebugLog.flush();
		helper.stop();
		// The static badges are cleared only when inflated by this instance, so destroying an old
		// instance leaves a newer instance's badges in place.
		if (alvatixTabBadge != null && alvatixTabBadge.getContext() == this) {
			alvatixTabBadge = null;
		}
		if (moreTabBadge != null && moreTabBadge.getContext() == this) {
			moreTabBadge = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without a "tab_index" extra the current tab is kept; onResume applies the value.
		currentTab = intent.getIntExtra("tab_index", this.currentTab);
	}

	@Override
	public void onResume() {
		super.onResume();
		tabHost.setCurrentTab(currentTab);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab_index", currentTab);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Switches on currentTab before it is updated, so the event names the previous tab and
		// tabId the new one; e.g. moving from product to more logs "tab_p_click" with "more".
		switch (this.currentTab) {
		case 0:
			MobclickAgent.onEvent(this, "tab_p_click", tabId);
			break;
		case 1:
			MobclickAgent.onEvent(this, "tab_n_click", tabId);
			break;
		case 2:
			MobclickAgent.onEvent(this, "tab_o_click", tabId);
			break;
		case 3:
			MobclickAgent.onEvent(this, "tab_m_click", tabId);
			break;
		}
		
		if (tabId.equals("product")) {
			currentTab = 0;
			// When the product tab's loading flag is set, its page loader reloads; this casts the
			// current child activity to DealListActivity.
			if (AlvatixApplication.loadingFlags[currentTab]) {
			    ((DealListActivity) getCurrentActivity()).pageLoader.reload(true);
			}
		} else if(tabId.equals("nearby")) {
			currentTab = 1;
		} else if (tabId.equals("alvatix")) {
		    currentTab = 2;
		    // Opening the tab clears the badge preference and hides the view if it has been built.
		    if (PrefsHelper.hasAlvatixTabBadge(preferences)) {
		        PrefsHelper.clearAlvatixTabBadge(preferences);
		        if (alvatixTabBadge != null) {
		            alvatixTabBadge.setVisibility(View.GONE);
		        }
		    }
		    MobclickAgent.onEvent(this, "orders_get");
		} else if (tabId.equals("more")) {
			currentTab = 3;
			if (PrefsHelper.hasMoreTabBadge(preferences)) {
				PrefsHelper.clearMoreTabBadge(preferences);
				if (moreTabBadge != null) {
					moreTabBadge.setVisibility(View.GONE);
				}
			}
		}
		
		// The flag for the tab just selected is cleared, whether or not a reload ran.
		AlvatixApplication.loadingFlags[currentTab] = false;
	}
}
