/*
 * Shows album images full size in a swipeable pager and lets the user mark each one as selected,
 * up to a limit, while the action bar shows the selected count and a finish control.
 * createRootView reads the items, start page, limit and current count from the launching intent,
 * falling back to a DataCache entry for the items, and then binds the pager adapter. onViewCreated
 * builds the action bar and draws its first state. Each page's checkbox sends its touches to
 * onTouch, which changes the shared count and the item, tells AlbumSelectionManager, and redraws
 * the action bar through updateFinishState. Tapping the finish area returns RESULT_OK and closes
 * the activity.
 */
package com.baidu.cyvoto.component.provider.page.selectimage.communityalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.component.common.ResourceUtil;
import com.baidu.cyvoto.component.provider.page.selectimage.AlbumBaseFragment;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumItem;
import com.baidu.cyvoto.component.provider.page.selectimage.AlbumSelectionManager;
import com.baidu.cyvoto.component.provider.page.selectimage.CheckBoxAnimator;
import com.baidu.cyvoto.component.utils.DataCache;
import com.baidu.cyvoto.component.widget.imgzoom.PhotoView;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 页面大图预览
 */
public class CommunityAlbumPreViewFragment extends AlbumBaseFragment implements View.OnClickListener, View.OnTouchListener {
    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    private LinearLayout actionBarView;
    /**
     * Replaced in createRootView by the intent list or the cached list, so it can be null if
     * neither has it; getCount allows for that.
     */
    private List<AlbumItem> albumItems = new ArrayList<AlbumItem>();

    private FrameLayout countBg;
    private LinearLayout actionBarRight;
    private TextView countText;
    private TextView finishText;

    /**
     * Page shown first; it is applied once, after the adapter is set.
     */
    private int curPage;
    /**
     * Number of items currently selected, starting from the intent value and kept in step by
     * onTouch; it drives the badge and the finish control.
     */
    private int count;
    /**
     * Most items that may be selected (default 1); a value of 0 or less turns the cap off in
     * onTouch.
     */
    private int limit;

    public CommunityAlbumPreViewFragment() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * Has to run before updateFinishState, because that method uses the views that initActionBar
     * looks up.
     */
    public void setTitle() {
        initActionBar();
        titleDefaultTitleView
                .setContentView(actionBarView);
    }

    /**
     * Inflated with no parent, because setTitle hands the whole bar to the title view afterwards.
     */
    private void initActionBar() {
        actionBarView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(ResourceUtil.getResourceId("component_community_album_actionbar", "layout"),
                        null);
        actionBarRight = (LinearLayout) actionBarView.findViewById(ResourceUtil.getResourceId("album_actionbar_right", "id"));
        actionBarRight.setOnClickListener(this);
        // Stays unclickable until updateFinishState sees a positive count, so finish cannot be
        // pressed with nothing selected.
        actionBarRight.setClickable(false);
        finishText = (TextView) actionBarView.findViewById(ResourceUtil.getResourceId("album_actionbar_finish", "id"));
        countBg = (FrameLayout) actionBarView.findViewById(ResourceUtil.getResourceId("album_actionbar_count_bg", "id"));
        countText = (TextView) actionBarView.findViewById(ResourceUtil.getResourceId("album_actionbar_count", "id"));

    }

    @Override
    protected void createRootView(Context context, LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getResourceId("component_album_bigview", "layout"),
                null);
        rootView = (ViewGroup) view;
        viewPager = (ViewPager) view.findViewById(ResourceUtil.getResourceId("pager", "id"));
        Intent intent = getActivity().getIntent();
        albumItems = intent.getParcelableArrayListExtra("albumitems");
        if (albumItems == null) {
            // Used only when the intent has no parcelable list; the cached value is cast unchecked
            // to a list of AlbumItem.
            albumItems = (List<AlbumItem>) DataCache.getInstance().get("albumitems");
        }
        curPage = intent.getIntExtra("curpage", 0);
        limit = intent.getIntExtra("limit", 1);
        count = intent.getIntExtra("count", 0);

        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // Called after setAdapter, because the pager can only move to a page once it knows how
        // many pages exist.
        viewPager.setCurrentItem(curPage);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The title bar is reset and rebuilt before updateFinishState(true) sets the first badge
        // state without animation.
        resetTitleBar();
        setTitle();
        updateFinishState(true);
    }

    /**
     * Builds one page per album item on demand and takes it down when the pager discards it; each
     * page view is also its own key.
     */
    final class ImagePagerAdapter extends PagerAdapter {

        ImagePagerAdapter() {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getResourceId("component_community_album_page_item", "layout"),
                    null);
            PhotoView photoView = new PhotoView(getActivity());
            photoView.enable();
            photoView.disrotate();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ((FrameLayout) view).addView(photoView, 0);
            ProgressBar spinner = (ProgressBar) view.findViewById(ResourceUtil.getResourceId("progress", "id"));
            CheckBox checkBox = (CheckBox) view.findViewById(ResourceUtil.getResourceId("album_page_check", "id"));
            // The fragment handles this checkbox's touches; because onTouch consumes them, the box
            // never toggles itself and only onTouch changes it.
            checkBox.setOnTouchListener(CommunityAlbumPreViewFragment.this);
            AlbumItem item = albumItems.get(position);
            photoView.setImage(item.getImagePath(), false, new ImageLoadCallback(this, spinner, photoView));
            photoView.setBackgroundColor(container.getContext().getResources().getColor(android.R.color.black));
            // The tag lets onTouch find the item behind whichever page's checkbox was tapped.
            checkBox.setTag(item);
            checkBox.setChecked(item.isSelected());
            // Both -1 values are MATCH_PARENT, so the page fills the pager.
            container.addView(view, -1, -1);
            return view;
        }

        @Override
        public final int getCount() {
            // With no items the pager shows no pages.
            return albumItems == null ? 0 : albumItems.size();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the finish area is handled; the result carries no intent data.
        if (vid == ResourceUtil.getResourceId("album_actionbar_right", "id")) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lift acts, but returning true for every event keeps the checkbox from
        // handling any touch itself.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v instanceof CompoundButton) {
                CompoundButton checkBox = (CompoundButton) v;
                // select is the state the tap asks for, which is the opposite of the current one.
                final boolean select = !checkBox.isChecked();
                final AlbumItem item = (AlbumItem) checkBox.getTag();
                // Unchecking is always allowed. Example: limit 9 and count 9, tapping an unchecked
                // box keeps it unchecked and shows the toast; with limit 0 the tap always goes
                // through.
                if (select && limit > 0 && count >= limit) {
                    checkBox.setChecked(false);
                    Toast.makeText(getActivity(), "您最多只能选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    if (select) {
                        count = count + 1;
                    } else {
                        count = count - 1;
                    }
                    item.setSelected(select);
                    checkBox.setChecked(select);
                    if (select) {
                        CheckBoxAnimator.animateChecked(checkBox);
                    }
                    // false lets the badge animate when the count crosses zero.
                    updateFinishState(false);
                    // Runs after the item's flag is set, so the manager receives the new state.
                    AlbumSelectionManager.getInstance().updateSelection(item);
                }

            }
        }
        return true;
    }

    /**
     * Hides the badge, greys the finish text and disables the control when count is 0 or less;
     * otherwise it shows the count in the active colour and enables the control.
     */
    private void updateFinishState(boolean init) {
        if (count <= 0) {
            countBg.setVisibility(FrameLayout.INVISIBLE);
            // On the first draw the badge only hides, with no scale-out animation.
            if (!init) {
                countBg.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        ResourceUtil.getResourceId("component_album_count_scale_out", "anim")));
            }
            finishText.setTextColor(Color.parseColor("#aaaaaa"));
            actionBarRight.setClickable(false);
        } else {
            // Animates only on the change from hidden to shown. Example: count going from 0 to 1
            // scales the badge in, while 1 to 2 only changes the number.
            if (countBg.getVisibility() == FrameLayout.INVISIBLE) {
                countBg.setVisibility(FrameLayout.VISIBLE);
                countBg.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        ResourceUtil.getResourceId("component_album_count_scale_in", "anim")));
            }
            countText.setText(count + "");
            finishText.setTextColor(Color.parseColor("#4d67e2"));
            actionBarRight.setClickable(true);
        }
    }
}
