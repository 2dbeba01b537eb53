/*
 * Shows a full-screen intro of three image pages and decides which screen follows. Each page is
 * inflated from one layout, with a different background image. The third image gets a
 * GuideNextListener, and dragging while on the last page calls finishGuide. When isGuide is true,
 * finishGuide opens city selection if no city is saved and MainActivity otherwise. In every case
 * it marks the guide shown for the current app version and closes. The "is_guide" extra, true by
 * default, controls whether leaving opens another screen.
 */
package com.alvatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alvatix.R;
import com.alvatix.prefs.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
	private ViewPager viewPager;
	/**
	 * Filled in onCreate; MyOnPageChangeListener reads its size to find the last page.
	 */
	List<View> pages;
	/**
	 * When false, finishGuide only records the guide as shown and closes, without opening another
	 * screen.
	 */
	boolean isGuide = true;

	private View createPage(int resource) {
		// Inflated with no parent; MyPagerAdapter attaches the view to the pager in
		// instantiateItem.
		View page = getLayoutInflater().inflate(R.layout.guide_pager_page_item, null);
		ImageView iv = (ImageView) page.findViewById(R.id.guide_pic);
		iv.setBackgroundResource(resource);
		return page;		
	}

	/** Leaves the guide: opens city selection or the main screen, then records that the guide was shown. */
	static void finishGuide(GuideActivity activity) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		if (activity.isGuide) {
			if (PrefsHelper.getCity(settings) == null) {
				// The launch time is saved only on the no-city path, just before city selection is
				// opened with "locate" set to true.
				PrefsHelper.saveLaunchTime(System.currentTimeMillis(), PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()));
				Intent it = new Intent(activity, SelectCityActivity.class);
				it.putExtra("locate", true);
				activity.startActivity(it);
			} else {
				activity.startActivity(new Intent(activity, MainActivity.class));
			}
		}
		// Runs whether or not isGuide is set, so any viewing records the guide as shown for this
		// version.
		PrefsHelper.markGuideShown(settings, activity.getString(R.string.app_version));
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    super.onCreate(savedInstanceState);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide_pager);

		Bundle bundle = getIntent().getExtras();
		// With no extras at all, isGuide keeps its default of true.
		if(bundle != null){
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
		page3.findViewById(R.id.guide_pic).setOnClickListener(new GuideNextListener(this));
		pages.add(page3);

		// The adapter holds the same pages list, so the pager shows the three views built above in
		// order.
		PagerAdapter pagerAdapter = new MyPagerAdapter(this, pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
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

	/**
	 * Serves views built in advance. instantiateItem adds the view at a position to the pager and
	 * returns that view as its key, so isViewFromObject compares by identity. destroyItem only
	 * detaches the view; it stays in the list and is added again when the user swipes back.
	 */
	public static class MyPagerAdapter extends PagerAdapter {
	    public MyPagerAdapter(GuideActivity guideactivity, List pages)
	    {
	        guideActivity = guideactivity;
	        this.pages = pages;
	    }

	    public void destroyItem(View container, int position, Object view)
	    {
	        ((ViewPager)container).removeView((View)pages.get(position));
	    }

	    public void finishUpdate(View arg0)
	    {
	    }

	    public int getCount()
	    {
	        return pages.size();
	    }

	    public Object instantiateItem(View container, int position)
	    {
	        ((ViewPager)container).addView((View)pages.get(position), 0);
	        return (View)pages.get(position);
	    }

	    public boolean isViewFromObject(View arg0, Object arg1)
	    {
	        return arg0 == arg1;
	    }

	    public void restoreState(Parcelable arg0, ClassLoader arg1)
	    {
	    }

	    public Parcelable saveState()
	    {
	        return null;
	    }

	    public void startUpdate(View arg0)
	    {
	    }

	    public List pages;
	    final GuideActivity guideActivity;
	}

	/**
	 * Tracks the latest scroll state and ends the guide when the user drags while on the last
	 * page. With three pages, that is position 2 with scrollState equal to SCROLL_STATE_DRAGGING.
	 */
	public static class MyOnPageChangeListener implements OnPageChangeListener {
	    public MyOnPageChangeListener(GuideActivity guideactivity)
	    {
	        guideActivity = guideactivity;
	        guideFinished = false;
	    }

	    public void onPageScrollStateChanged(int state)
	    {
	        Log.d("MyOnPageChangeListener", (new StringBuilder("onPageScrollStateChanged state = ")).append(state).toString());
	        // Holds the most recent state. Before the first callback it is 0, the idle state, so
	        // no drag is seen until one is reported.
	        scrollState = state;
	    }

	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	    {
	        Log.d("MyOnPageChangeListener", (new StringBuilder("position = ")).append(position).toString());
	        Log.d("MyOnPageChangeListener", (new StringBuilder("positionOffset = ")).append(positionOffset).toString());
	        Log.d("MyOnPageChangeListener", (new StringBuilder("positionOffsetPixels = ")).append(positionOffsetPixels).toString());
	        // onPageScrolled fires many times during one drag, so guideFinished makes finishGuide run only once.
	        if(position == guideActivity.pages.size() - 1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING && !guideFinished)
	        {
	            GuideActivity.finishGuide(guideActivity);
	            guideFinished = true;
	        }
	    }

	    public void onPageSelected(int position)
	    {
	        Log.d("MyOnPageChangeListener", (new StringBuilder("onPageSelected position = ")).append(position).toString());
	    }

	    final GuideActivity guideActivity;
	    boolean guideFinished;
	    int scrollState;
	}
}
