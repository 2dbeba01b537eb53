/*
 * Builds the about screen. It sets up the title bar, then attaches listener objects to the avatar,
 * version, feedback, share, rate, update and logout rows, each built with this activity. Static
 * helpers receive the activity as a parameter and act on its fields: opening a URL, zeroing
 * clickCount, and starting an account load. The new-version badge and the current-version text are
 * filled once, from preferences and string resources, when the activity is created.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.config.VersionChecker;
import com.alvatix.loader.AccountLoader;

public class AboutActivity extends BaseActivity{
	
	SharedPreferences prefs;
	int clickCount;
	EditText emailInput;

	//open the given url, or the weibo page when it is empty
	static void openUrl(AboutActivity activity, String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		if ("".equals(url)) {
			intent.setData(Uri.parse("http://m.weibo.cn/u/1234567890"));
		} else {
			intent.setData(Uri.parse(url));
		}
		activity.startActivity(intent);
	}

	/**
	 * It zeroes the field and also returns 0, so a caller can use the result directly as the new
	 * count.
	 */
	static int resetClickCount(AboutActivity activity) {
		activity.clickCount = 0;
		return 0;
	}

	//load account data for the stored account id
	static void loadAccount(AboutActivity activity) {
		long accountId = PrefsHelper.getAccountId(PreferenceManager.getDefaultSharedPreferences(activity));
		AccountLoader loader = new AccountLoader(activity);
		loader.load(accountId);
		loader.setCallback(new AccountLoadCallback(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		//back, title
		((TextView)findViewById(R.id.title_back)).setOnClickListener(new AboutBackClickListener(this));
		((TextView)findViewById(R.id.title_txt)).setText(R.string.about_title);
		((Button)findViewById(R.id.title_right_btn)).setVisibility(View.GONE);
		
		//user avatar
		ImageView avatarAboutImg = (ImageView)findViewById(R.id.about_avatar);
		avatarAboutImg.setOnClickListener(new AboutAvatarClickListener(this));
		
		//new version img
		final ImageView newVersionImg = (ImageView)findViewById(R.id.about_new_version_img);
		
		// The badge is shown or hidden once, from the stored new-version flag, when the screen is
		// created.
		if(PrefsHelper.hasNewVersion(prefs)){
			newVersionImg.setVisibility(View.VISIBLE);
		}else{
			newVersionImg.setVisibility(View.GONE);
		}
		
		//check new version
		RelativeLayout newVersionLayout = (RelativeLayout)findViewById(R.id.new_version_layout);
		// If VersionChecker reports that an update is already in progress, the version row gets no
		// click listener for the life of this activity.
		if(!VersionChecker.getInstance().isUpdating(this)){
			newVersionLayout.setOnClickListener(new AboutVersionClickListener(this, newVersionImg));
		}
		
		//feedback
		RelativeLayout feedbackLayout = (RelativeLayout)findViewById(R.id.feedback_layout);
		feedbackLayout.setOnClickListener(new AboutFeedbackClickListener(this));
		
		//share
		RelativeLayout shareLayout = (RelativeLayout)findViewById(R.id.share_layout);
		shareLayout.setOnClickListener(new AboutShareClickListener(this));
		
		//rate
		RelativeLayout rateLayout = (RelativeLayout)findViewById(R.id.rate_layout);
		rateLayout.setOnClickListener(new AboutRateClickListener(this));
		
		//update
		RelativeLayout updateLayout = (RelativeLayout)findViewById(R.id.update_layout);
		updateLayout.setOnClickListener(new AboutUpdateClickListener(this));
		
		//logout
		LinearLayout logoutLayout = (LinearLayout)findViewById(R.id.logout_layout);
		logoutLayout.setOnClickListener(new AboutLogoutClickListener(this));
		
		//current version
		TextView currVersionTxt = (TextView)findViewById(R.id.about_version_txt);
		// The current_app_version format string is filled in with the app_version resource to
		// build the label.
		String curVersion = getString(R.string.current_app_version, getString(R.string.app_version));
		currVersionTxt.setText(curVersion);
	}
}
