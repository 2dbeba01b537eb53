package com.alvatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alvatix.R;
import com.alvatix.prefs.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * A three-page full-screen intro. When the "is_guide" extra is false, leaving it only closes it
 * and opens nothing else.
 */
public class GuideActivity extends Activity {
	private ViewPager viewPager;
	List<View> pages;
	boolean isGuide = true;

	private View createPage(int resource) {
		View page = getLayoutInflater().inflate(R.layout.guide_pager_page_item, null);
		ImageView iv = (ImageView) page.findViewById(R.id.guide_pic);
		iv.setBackgroundResource(resource);
		return page;		
	}

	/** Leaves the guide: opens city selection or the main screen, then records that the guide was shown. */
	static void finishGuide(GuideActivity activity) {
		// With no saved city, this records the launch time and opens city selection with "locate"
		// set. Otherwise it opens MainActivity. The guide is marked as shown in every case.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		if (activity.isGuide) {
			if (PrefsHelper.getCity(settings) == null) {
				PrefsHelper.saveLaunchTime(System.currentTimeMillis(), PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()));
				Intent it = new Intent(activity, SelectCityActivity.class);
				it.putExtra("locate", true);
				activity.startActivity(it);
			} else {
				activity.startActivity(new Intent(activity, MainActivity.class));
			}
		}
		PrefsHelper.markGuideShown(settings, activity.getString(R.string.app_version));
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is added, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    super.onCreate(savedInstanceState);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide_pager);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// If the extra is absent, isGuide stays true.
			isGuide = bundle.getBoolean("is_guide", true);
		}

		viewPager = (ViewPager) findViewById(R.id.guide_pager);
		pages = new ArrayList<View>();

		// page 1
		pages.add(createPage(R.drawable.intro_1));
		// page 2
		pages.add(createPage(R.drawable.intro_2));
		
		// page 3
		View page3 = createPage(R.drawable.intro_3);
		// Tapping the last image is a second way out, besides dragging past the last page.
		page3.findViewById(R.id.guide_pic).setOnClickListener(new GuideNextListener(this));
		pages.add(page3);

		PagerAdapter pagerAdapter = new GuideActivity$MyPagerAdapter(this, pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new GuideActivity$MyOnPageChangeListener(this));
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
