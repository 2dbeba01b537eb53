package com.alvatix.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Shows pre-built page views. The same instances are added and removed, and no state is saved or
 * restored.
 */
public class GuideActivity$MyPagerAdapter extends PagerAdapter {
    public GuideActivity$MyPagerAdapter(GuideActivity guideactivity, List pages)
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

    /**
     * The view itself is the key object, which is why isViewFromObject compares identity.
     */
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
