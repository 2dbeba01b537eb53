/*
 * Builds a reminder and account settings screen entirely in code. onCreate inflates one row layout
 * many times through the static createTextItemView family and appends each row and a one-pixel
 * divider to a vertical container. It then attaches a listener object to each row for its clicks.
 * Toggle states, the stored reminder time, login state and the image cache size are read once at
 * creation from default SharedPreferences and helper classes. The preferences, editor, dialogs and
 * row views are fields so that those listeners can reach them, and the four account rows keep
 * their tip views so getItemText can update them after onActivityResult binds an account.
 */
package com.alvatix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.AlvatixBroadcast;
import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.thirdparty.share.ShareInfo;
import com.alvatix.thirdparty.share.ShareManager;
import com.alvatix.thirdparty.wheel.WheelView;
import com.alvatix.thirdparty.wheel.e;
import com.alvatix.util.BitmapUtils;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;

public class SettingRemindActivity extends BaseActivity {
	//提醒时间选择的对话框
	AlertDialog timeDialog;
	//提醒方式选择的对话框
	AlertDialog typeDialog;
	 View cacheRow = null; //"清空缓存"行

	SharedPreferences preferences;
	/**
	 * Obtained once in onCreate from preferences; edits made through it take effect only when some
	 * caller commits or applies them.
	 */
	SharedPreferences.Editor editor;
	 private LinearLayout container;
	 ProgressDialog progressDialog;
	 View remindTimeRow;
	 ShareManager shareManager;
	 /**
	  * Tip views of the four account rows, captured in onCreate and looked up by share type 10 to
	  * 13 through getItemText; they are null until onCreate reaches the account rows.
	  */
	 private TextView firstItemText;
	 private TextView secondItemText;
	 private TextView thirdItemText;
	 private TextView fourthItemText;

	 //已绑定时显示账号信息，未绑定时显示"绑定"
	 private View createShareItemView(int shareType, String defaultText, int iconId) {
	    	// A non-null ShareInfo means the account is bound, so its userName becomes the row's
	    	// tip. The trailing 0 leaves the right icon as the layout inflated it.
	    	ShareInfo shareInfo = shareManager.getShareInfo(shareType);
	    	if (shareInfo != null) {
	    		return createItemView(this, null, iconId, defaultText, shareInfo.userName, 0);
	    	} else {
	    		return createItemView(this, null, iconId, defaultText, getResources().getString(R.string.bind), 0);
	    	}
	    }
	 
	public static View createDivider(Context context) {
	        // Full-width view one pixel high in light gray, added after every row and spacer so
	        // the rows read as separate list items.
	        View divider = new View(context);
	        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
	        divider.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
	        return divider;
	    }
	public static View createItemView(	Context context, View view, int iconId, String text, String tip, int iconRightResId) {
		// Text and tip are handled by createTextItemView; the left icon is set and made visible
		// only for a nonzero iconId, otherwise it is left untouched.
		View itemView = createTextItemView(context, view, text, tip, iconRightResId);
		if (iconId != 0) {
			ImageView icon = (ImageView) itemView.findViewById(R.id.setting_item_icon_left);
			icon.setImageResource(iconId);
			icon.setVisibility(View.VISIBLE);
		}
		return itemView;
	}
	
	public static View createIconItemView(Context context, View view, String text, int iconResId) {
		// The right icon is always the arrow; the flag image is set and shown only when iconResId
		// is nonzero.
		View itemView = createTextItemView(context, view, text, null, R.drawable.sr_ic_arrowright_default);
		if (iconResId != 0) {
			ImageView icon = (ImageView) itemView.findViewById(R.id.setting_item_flag);
			icon.setImageResource(iconResId);
			icon.setVisibility(View.VISIBLE);
		}
		return itemView;
	}
	public static View createTextItemView(Context context, View view,String text, String tip, int iconRightResId) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A non-null view is reused as is, otherwise a fresh setting_item row is inflated with no
		// parent so the caller can add it to any container.
		if (view == null) {
			view = inflater.inflate(R.layout.setting_item, null);
		}
		// Empty or null text leaves the main label unchanged, which keeps the old label when a row
		// view is reused.
		if (!TextUtils.isEmpty(text)) {
			TextView main = (TextView) view.findViewById(R.id.setting_item_main);
			main.setText(text);
		}
		TextView tipView = (TextView) view.findViewById(R.id.setting_item_tip);
		// The tip is always re-laid out to the left of the right icon and vertically centred. A
		// non-empty tip gets a 10-pixel right margin, while an empty or null one is set to "" with
		// no margin, so a reused row never shows a stale tip.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, R.id.setting_item_icon_right);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		if (!TextUtils.isEmpty(tip)) {
			params.setMargins(0, 0, 10, 0);
			tipView.setText(tip);
		} else {
			params.setMargins(0, 0, 0, 0);
			tipView.setText("");
		}
		tipView.setLayoutParams(params);
		// A zero id keeps whatever right icon the row already has.
		if (iconRightResId != 0) {
			ImageView iconRight = (ImageView) view.findViewById(R.id.setting_item_icon_right);
			iconRight.setImageResource(iconRightResId);
		}
		return view;
	}
	public static View createToggleItemView(Context context, View view, String text, boolean toggle, String tip) {
		// The left icon is always the toggle arrow. toggle=true reveals the flag image, while
		// false leaves its visibility as the view already had it, so hiding it on a reused view is
		// done by setImageViewGone.
		View itemView = createTextItemView(context, view, text, tip, R.drawable.sr_ic_arrowright_default);

		ImageView iconLeft = (ImageView) itemView.findViewById(R.id.setting_item_icon_left);
		iconLeft.setImageResource(R.drawable.ic_arrow_toggle);
		iconLeft.setVisibility(View.VISIBLE);

		if (toggle) {
			ImageView iconRight = (ImageView) itemView.findViewById(R.id.setting_item_flag);
			iconRight.setVisibility(View.VISIBLE);
		}
		return itemView;
	}
    private void addSpacerRow() {
    	// Inserts a spacer row plus a divider between groups; onCreate calls it after the toggle
    	// group and after the account group.
    	LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
    	View spacer = inflater.inflate(R.layout.setting_spacer_row, null);
    	container.addView(spacer);
		container.addView(createDivider(this));
    }
	//把提醒时间格式化为 HH:mm
	final String getRemindTime() {
		String remindTime = PrefsHelper.getRemindTime(preferences);
		if (remindTime != null) {
			StringBuilder buf = new StringBuilder();
			String[] times = remindTime.split(":");
			// Each part is padded to two digits: a stored "7:5" becomes "07:05", and "12:30" stays
			// as it is. A value that does not split into exactly two parts gives an empty string,
			// and a null stored value is returned as null.
			if (times.length == 2) {
				if (times[0].length() == 1) {
					buf.append("0");
				}
				buf.append(times[0]).append(":");
				if (times[1].length() == 1) {
					buf.append("0");
				}
				buf.append(times[1]);
			}
			remindTime = buf.toString();
		}

		return remindTime;
	}
	static void showRemindTypeDialog(SettingRemindActivity activity) {
		// Static so listener classes can call it with the activity. The shown dialog is kept in
		// typeDialog, and item clicks go to RemindTypeItemListener with indexes into the
		// remind_types array.
		activity.typeDialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.load_more)
				.setItems(R.array.remind_types, new RemindTypeItemListener(activity))
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
	static void sendRemindBroadcast(SettingRemindActivity activity) {
		// Explicit Intent aimed at the app's own AlvatixBroadcast receiver class.
		activity.sendBroadcast(new Intent(activity, AlvatixBroadcast.class));
	}
	public static void setImageViewGone(View view) {
		// Hides the flag image that createIconItemView or createToggleItemView may have made
		// visible.
		View img = view.findViewById(R.id.setting_item_flag);
		img.setVisibility(View.GONE);
	}
	public final AlertDialog showUnbindDialog(int shareType, String name) {
		// The confirm button passes shareType on to UnbindConfirmListener. The dialog is returned
		// as well as shown so the caller keeps a handle to it.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("取消绑定" + name + "吗？")
				.setPositiveButton(R.string.ok, new UnbindConfirmListener(this, shareType))
				.setNegativeButton(R.string.cancel, new UnbindCancelListener(this))
				.create();
		dialog.show();
		return dialog;
	}
	
	public final TextView getItemText(int shareType) {
		// Share types 10 to 13 are the same codes used as request codes in onActivityResult and
		// passed to createShareItemView. Any other code returns null.
		switch (shareType) {
		case 10: return firstItemText;
		case 11: return secondItemText;
		case 12: return thirdItemText;
		case 13: return fourthItemText;
		}
		return null;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The outer switch is on resultCode. For RESULT_OK, only request codes 10 to 13 start
		// binding; other request codes and other result codes are ignored.
		switch (resultCode) {
		case RESULT_OK: {
			switch (requestCode) {
			case 10:
			case 11:
			case 12:
			case 13: {
				// Progress is shown before the call, and the returned "share" extra is handed to
				// ShareManager with a callback tied to this activity.
				showProgress();
				shareManager.bindAccount(requestCode, (ShareInfo) data.getSerializableExtra("share"), new ShareResultCallback(this));
			}
			}
			break;
		}
		//授权被取消
		case -2: {
			ToastHelper.getInstance().show(this, R.string.oauth_cancel);
			break;
		}
		}
	}
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_main);
		shareManager = new ShareManager(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		this.progressDialog = ensureProgressDialog(this);
		this.progressDialog.setTitle(R.string.load_more);
		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		getProgressDialog(this, R.string.loading_cache);
		
		//提醒时间选择对话框
		View wheelView = getLayoutInflater().inflate(R.layout.wheel_remind_time, null);
		//小时wheelview控制器
		WheelView hourWheel = (WheelView) wheelView.findViewById(R.id.hour);
		hourWheel.a(new e(this));
		// Seeds the hour wheel from the stored time. getRemindTime gives HH:mm, so index 0 is the
		// hour: "07:05" gives 7 here and 5 for the minute wheel below.
		int hour = Integer.valueOf(getRemindTime().split(":")[0]);
		hourWheel.a(hour);
		//分钟wheelview控制器
		WheelView minuteWheel = (WheelView) wheelView.findViewById(R.id.minute);
		minuteWheel.a(new e(this, 0, 59, "%02d"));
		int minute = Integer.valueOf(getRemindTime().split(":")[1]);
		minuteWheel.a(minute);
		minuteWheel.g();
		// The time dialog is built once here and shown later. The OK listener receives both wheels
		// so it can read the chosen hour and minute when the user confirms.
		timeDialog = new AlertDialog.Builder(this)
		        .setView(wheelView)
		        .setPositiveButton(R.string.ok, new RemindTimeConfirmListener(this, hourWheel, minuteWheel))
		        .setNegativeButton(R.string.cancel, null)
		        .create();
		
		//顶部栏
		final TextView backTextView = (TextView) findViewById(R.id.common_title_button_back);
		backTextView.setOnClickListener(new BackClickListener3(this));

		//标题
		TextView titleTextView = (TextView) findViewById(R.id.common_title_textview_title);
		titleTextView.setText(R.string.remind_setting);

		//隐藏更多按钮
		Button moreButton = (Button) findViewById(R.id.common_title_button_more);
		moreButton.setVisibility(View.GONE);

		//设置项的容器
		container = (LinearLayout) findViewById(R.id.setting_items_container);
		
		
		// Reused for each toggle row below. Passing null each time makes every row a fresh view.
		View singleViewItemTemp = null;

		// The right-hand icon id depends on the stored flag: one id when the option is enabled and
		// another when it is disabled. Every toggle row below uses the same pair.
		if (PrefsHelper.isRemindEnabled(preferences)) {
			singleViewItemTemp = createTextItemView(this, null, getResources().getString(R.string.remind_by_wx), null, 2130837548);
		} else {
			singleViewItemTemp = createTextItemView(this, null, getResources().getString(R.string.remind_by_wx), null, 2130838046);
		}
		container.addView(singleViewItemTemp);
		container.addView(createDivider(this));
    	singleViewItemTemp.setOnClickListener(new ShareOptionListener(this));

		// remindTimeRow is still null on first creation, so a new row is inflated. Its tip shows
		// the padded HH:mm time.
		remindTimeRow = createTextItemView(this, this.remindTimeRow, getResources().getString(R.string.setting_remind_time), getRemindTime(), R.drawable.sr_ic_arrowright_default);
		//未开启提醒时不能修改提醒时间
		if (PrefsHelper.isRemindEnabled(preferences)) {
			remindTimeRow.setEnabled(true);
		} else {
			remindTimeRow.setEnabled(false);
		}
		container.addView(remindTimeRow);
		container.addView(createDivider(this));
		remindTimeRow.setOnClickListener(new RemindTimeClickListener(this));//点击修改提醒时间
		
		// The egg and calendar rows appear only when all three hold: a nonzero user id, a stored
		// ticket and the logged-in flag.
		if ((PrefsHelper.getUserId(preferences) != 0) && PrefsHelper.getTicket(preferences) != null && PrefsHelper.isLoggedIn(preferences)) {	
			if (PrefsHelper.isEggRemindEnabled(preferences)) {
		           singleViewItemTemp = createTextItemView(this, null, getResources().getString(R.string.remind_by_egg), null, 2130837548);
			} else {
		           singleViewItemTemp = createTextItemView(this, null, getResources().getString(R.string.remind_by_egg), null, 2130838046);
			}
		    container.addView(singleViewItemTemp);
		    container.addView(createDivider(this));
		    singleViewItemTemp.setOnClickListener(new ToggleClickListener(this));
		    if (PrefsHelper.isCalendarAlertEnabled(preferences)) {
					singleViewItemTemp = createTextItemView(this, null, getResources().getString(R.string.calendar_alert), null, 2130837548);
			} else {
					singleViewItemTemp = createTextItemView(this, null, getResources().getString(R.string.calendar_alert), null, 2130838046);
			}
			container.addView(singleViewItemTemp);
			container.addView(createDivider(this));
			singleViewItemTemp.setOnClickListener(new ToggleClickListener2(this));
		}
		// The voice row is shown whether or not the user is logged in.
		if (PrefsHelper.isVoiceAlertEnabled(preferences)) {
		    singleViewItemTemp = createTextItemView(this, null, getResources().getString(R.string.voice_alert), null, 2130837548);
		} else {
		    singleViewItemTemp = createTextItemView(this, null, getResources().getString(R.string.voice_alert), null, 2130838046);
		}
		container.addView(singleViewItemTemp);
		container.addView(createDivider(this));
		singleViewItemTemp.setOnClickListener(new ToggleClickListener3(this));
		addSpacerRow();
		//第三方账户绑定
		View shareViewItemTemp = null;

    	// The four account rows use share types 10 to 13. Each row's tip view is stored so a later
    	// binding result can change it through getItemText.
    	shareViewItemTemp = createShareItemView(10, getResources().getString(R.string.sina), R.drawable.share_city_item_drawable_bg);
		firstItemText =  (TextView) shareViewItemTemp.findViewById(R.id.setting_item_tip);
		container.addView(shareViewItemTemp);
		container.addView(createDivider(this));
    	shareViewItemTemp.setOnClickListener(new ShareItemClickListener(this));


    	shareViewItemTemp = createShareItemView(11, getResources().getString(R.string.tencent), R.drawable.city_item_drawable_bg);
    	secondItemText =  (TextView) shareViewItemTemp.findViewById(R.id.setting_item_tip);
		container.addView(shareViewItemTemp);
		container.addView(createDivider(this));
    	shareViewItemTemp.setOnClickListener(new ShareItemClickListener2(this));


    	shareViewItemTemp = createShareItemView(12, getResources().getString(R.string.renren), R.drawable.renren_item_drawable_bg);
    	thirdItemText = (TextView) shareViewItemTemp.findViewById(R.id.setting_item_tip);
		container.addView(shareViewItemTemp);
		container.addView(createDivider(this));
    	shareViewItemTemp.setOnClickListener(new ShareItemClickListener3(this));

    	shareViewItemTemp = createShareItemView(13, getResources().getString(R.string.douban), R.drawable.douban_item_drawable_bg);
    	fourthItemText = (TextView) shareViewItemTemp.findViewById(R.id.setting_item_tip);
		container.addView(shareViewItemTemp);
		container.addView(createDivider(this));
    	shareViewItemTemp.setOnClickListener(new ShareItemClickListener4(this));
		addSpacerRow();

		//缓存清理
		long value = BitmapUtils.getCacheSize();
		
		String s;
		// Sizes above 1048576 bytes are shown in MB, and everything else in KB. For example,
		// 3145728 becomes 3.0 and 512000 becomes 500.0 before PriceFormat; exactly 1048576 falls
		// to KB as 1024.0.
		if (value > 1024 * 1024) {
			s = PriceFormat.format(((double)value / 1024.0 / 1024.0)) + " MB";
		} else {
			s = PriceFormat.format(((double)value / 1024.0)) + " KB";
		}
		// cacheRow starts null, so a new row is inflated, with the formatted size as its tip.
		cacheRow = createTextItemView(this, cacheRow, getResources().getString(R.string.setting_cache_clean), s, R.drawable.sr_ic_arrowright_default);
		container.addView(cacheRow);
		container.addView(createDivider(this));
		cacheRow.setOnClickListener(new CacheClickListener(this));
	}
	@Override
	public void onResume() {
		super.onResume();
	}

}
