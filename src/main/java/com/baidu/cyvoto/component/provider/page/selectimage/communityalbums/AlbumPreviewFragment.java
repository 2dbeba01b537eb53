/*
 * Shows a swipeable full-screen preview of album images passed in through the launching Intent,
 * and lets the user tick or untick each image up to a selection limit. initContent reads the
 * items, start page, limit and current count, and attaches a PreviewPagerAdapter. Each adapter
 * page holds a zoomable PhotoView and a CheckBox tagged with its AlbumItem. onViewCreated then
 * builds the custom title bar, and updateCountView keeps its count badge and finish action in step
 * with selectedCount. CheckBox touches go through onTouch, which updates the item, the counter and
 * the badge and notifies AlbumSelectionNotifier; tapping the finish area returns RESULT_OK and
 * closes the activity.
 */
package com.baidu.cyvoto.component.provider.page.selectimage.communityalbums;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.TitleBarFragment;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumItem;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumSelectionNotifier;
import com.baidu.bainuo.component.provider.page.selectimage.SimpleLoadImageView;
import com.baidu.bainuo.component.provider.page.selectimage.ViewAnimations;
import com.baidu.cyvoto.component.utils.WeakObjectCache;
import com.baidu.cyvoto.component.widget.imgzoom.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class AlbumPreviewFragment extends TitleBarFragment implements View.OnClickListener,
        View.OnTouchListener {
    private ViewPager viewPager;
    /**
     * initContent replaces this list with the Intent extra or the WeakObjectCache entry, so it can
     * be null afterwards; getCount guards against that.
     */
    private List<AlbumItem> albumItems = new ArrayList<AlbumItem>();

    private LinearLayout actionBarView;
    private LinearLayout rightAction;
    private TextView finishButton;

    private FrameLayout countBadge;
    private TextView countText;
    /**
     * Page shown first, read from the curpage extra with a default of 0.
     */
    private int pagePosition;

    /**
     * Maximum number of selected images, read from the limit extra with a default of 1. In
     * onTouch, a value of zero or less means there is no cap.
     */
    private int limit;
    /**
     * Running count seeded from the count extra and moved by one on each accepted toggle; it is
     * never recounted from the items themselves.
     */
    private int selectedCount;
    private PreviewPagerAdapter pagerAdapter;

    public void setTitle() {
        initActionBar();
        titleBar.setContentView(actionBarView);
    }

    private void initActionBar() {
        actionBarView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                EnvInfo.getResourceId("component_community_album_actionbar", "layout"), null);

        rightAction = (LinearLayout) actionBarView
                .findViewById(EnvInfo.getResourceId("album_actionbar_right", "id"));
        rightAction.setOnClickListener(this);
        // The finish area starts out non-clickable; updateCountView enables it only once
        // selectedCount is positive.
        rightAction.setClickable(false);

        finishButton = (TextView) actionBarView
                .findViewById(EnvInfo.getResourceId("album_actionbar_finish", "id"));
        countBadge = (FrameLayout) actionBarView.findViewById(EnvInfo.getResourceId(
                "album_actionbar_count_bg", "id"));
        countText = (TextView) actionBarView.findViewById(EnvInfo.getResourceId(
                "album_actionbar_count", "id"));
    }

    @Override
    protected void initContent(Context context, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                EnvInfo.getResourceId("component_album_bigview", "layout"), null);
        this.rootView = rootView;
        viewPager = (ViewPager) rootView.findViewById(EnvInfo.getResourceId("pager", "id"));

        Intent intent = getActivity().getIntent();
        // The Intent extra is tried first; when it is absent, the list is taken from the shared
        // cache under the same key.
        albumItems = intent.getParcelableArrayListExtra("albumitems");
        if (albumItems == null) {
            albumItems = (List<AlbumItem>) WeakObjectCache.getInstance().get("albumitems");
        }
        pagePosition = intent.getIntExtra("curpage", 0);
        limit = intent.getIntExtra("limit", 1);
        selectedCount = intent.getIntExtra("count", 0);

        pagerAdapter = new PreviewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pagePosition);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // setTitle must run before updateCountView, because updateCountView uses the badge, text
        // and finish views that initActionBar creates.
        resetTitleBar();
        setTitle();
        updateCountView(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == EnvInfo.getResourceId("album_actionbar_right", "id")) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Work is done only on ACTION_UP over a CompoundButton. Returning true consumes every
        // touch event, so the CheckBox never toggles itself and its state is set here by hand.
        if ((event.getAction() == MotionEvent.ACTION_UP) && (v instanceof CompoundButton)) {
            final CompoundButton checkbox = (CompoundButton) v;
            boolean willSelect = !checkbox.isChecked();
            final AlbumItem albumItem = (AlbumItem) checkbox.getTag();
            // Example: with limit 3 and selectedCount 3, checking a fourth image is refused and
            // the box is forced back to unchecked. Unchecking is never blocked.
            if (willSelect && limit > 0 && selectedCount >= limit) {
                checkbox.setChecked(false);
                Toast.makeText(getActivity(), "您最多只能选择" + limit + "张图片",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (willSelect) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
                albumItem.setChecked(willSelect);
                checkbox.setChecked(willSelect);
                if (willSelect) {
                    ViewAnimations.playScaleAnimation(checkbox);
                }
                updateCountView(false);
                AlbumSelectionNotifier.getInstance().notifyItemSelected(albumItem);
            }
        }
        return true;
    }

    /**
     * With zero or fewer selected, hides the badge, greys the finish text and disables the finish
     * area; otherwise shows the number and enables it. noAnim suppresses only the scale-out; the
     * scale-in plays whenever the badge goes from invisible to visible.
     */
    private void updateCountView(boolean noAnim) {
        if (selectedCount <= 0) {
            countBadge.setVisibility(View.INVISIBLE);
            if (!noAnim) {
                Animation anim = AnimationUtils.loadAnimation(getActivity(),
                        EnvInfo.getResourceId("component_album_count_scale_out", "anim"));
                countBadge.startAnimation(anim);
            }
            finishButton.setTextColor(Color.parseColor("#aaaaaa"));
            rightAction.setClickable(false);
        } else {
            if (countBadge.getVisibility() == View.INVISIBLE) {
                countBadge.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getActivity(),
                        EnvInfo.getResourceId("component_album_count_scale_in", "anim"));
                countBadge.startAnimation(anim);
            }
            countText.setText("" + selectedCount);
            finishButton.setTextColor(Color.parseColor("#FF6600"));
            rightAction.setClickable(true);

        }
    }

    /**
     * Builds one page per AlbumItem on demand. The page object is the inflated root view itself,
     * which isViewFromObject relies on.
     */
    class PreviewPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            return albumItems == null ? 0 : albumItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The PhotoView is inserted at child index 0 so the layout's progress bar and CheckBox
         * draw on top of it.
         */
        public View createPageView(ViewGroup container, int position) {
            final ViewGroup root = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                    EnvInfo.getResourceId("component_community_album_page_item", "layout"), null);

            final PhotoView photoView = new PhotoView(getActivity());
            photoView.enable();
            photoView.initZoom();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ((FrameLayout) root).addView(photoView, 0);
            final ProgressBar progressBar = (ProgressBar) root.findViewById(EnvInfo.getResourceId(
                    "progress", "id"));
            final CheckBox checkBox = (CheckBox) root.findViewById(EnvInfo.getResourceId(
                    "album_page_check", "id"));
            checkBox.setOnTouchListener(AlbumPreviewFragment.this);

            final AlbumItem albumItem = albumItems.get(position);
            photoView.loadImage(albumItem.getImagePath(), false, new SimpleLoadImageView.LoadCallback() {
                @Override
                public void onLoaded(boolean succ) {
                    // The spinner is hidden whether or not the load succeeds; a failed load shows
                    // a default drawable as the background.
                    progressBar.setVisibility(View.GONE);
                    if (!succ) {
                        photoView.setBackgroundResource(EnvInfo.getResourceId(
                                "component_album_bg_icon_default", "drawable"));
                    }
                }
            });
            photoView.setBackgroundColor(container.getContext().getResources()
                    .getColor(android.R.color.black));

            // The tag lets onTouch find the item. The checked state is copied from the item so
            // that a page rebuilt after scrolling back shows the earlier choice.
            checkBox.setTag(albumItem);
            checkBox.setChecked(albumItem.isChecked());
            // -1 is MATCH_PARENT for both width and height.
            container.addView(root, -1, -1);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page root that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }
}
