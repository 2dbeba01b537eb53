/*
 * Full-screen pager for browsing album images one at a time and ticking them for selection.
 * initContent reads the item list, start page, selection limit and current count from the
 * launching intent. The adapter inflates one zoomable page per item, and each page's checkbox
 * sends its touches to onTouch. onTouch enforces the limit, keeps selectedCount in step with the
 * items' checked flags, refreshes the title-bar badge and broadcasts each change through
 * AlbumSelectionNotifier.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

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

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.TitleBarFragment;
import com.baidu.cyvoto.component.utils.WeakObjectCache;
import com.baidu.cyvoto.component.widget.imgzoom.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class AlbumPreviewFragment extends TitleBarFragment implements View.OnClickListener,
        View.OnTouchListener {

    private List<AlbumItem> items = new ArrayList<AlbumItem>();

    private ViewPager pager;
    private AlbumPagerAdapter adapter;
    private int curPage;
    /**
     * Maximum number of selected images; zero or less means no limit is enforced.
     */
    private int limit;
    /**
     * Running count of checked items, seeded from the intent and changed only by onTouch.
     */
    private int selectedCount;

    private LinearLayout actionBar;
    private LinearLayout rightButton;
    private TextView finishText;
    private TextView countText;
    private FrameLayout countBadge;

    public void setTitle() {
        initActionBar();
        titleBar.setContentView(actionBar);
    }

    private void initActionBar() {
        actionBar = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                EnvInfo.getResourceId("component_album_actionbar", "layout"), null);
        rightButton = (LinearLayout) actionBar.findViewById(EnvInfo.getResourceId(
                "album_actionbar_right", "id"));
        rightButton.setOnClickListener(this);
        // Finish starts disabled; updateCountView enables it once at least one item is selected.
        rightButton.setClickable(false);
        finishText = (TextView) actionBar.findViewById(EnvInfo.getResourceId(
                "album_actionbar_finish", "id"));
        countBadge = (FrameLayout) actionBar.findViewById(EnvInfo.getResourceId(
                "album_actionbar_count_bg", "id"));
        countText = (TextView) actionBar.findViewById(EnvInfo.getResourceId("album_actionbar_count",
                "id"));
    }

    @Override
    protected void initContent(Context context, LayoutInflater layoutInflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View contentView = layoutInflater.inflate(
                EnvInfo.getResourceId("component_album_bigview", "layout"), null);
        rootView = (ViewGroup) contentView;

        pager = (ViewPager) contentView.findViewById(EnvInfo.getResourceId("pager", "id"));
        Intent intent = getActivity().getIntent();
        // When the intent carries no parcelable list, the list is looked up in the shared weak
        // cache, which may also give null and leave the pager empty.
        this.items = intent.getParcelableArrayListExtra("albumitems");
        if (items == null) {
            this.items = (List<AlbumItem>) WeakObjectCache.getInstance().get("albumitems");
        }
        this.curPage = intent.getIntExtra("curpage", 0);
        // Without these extras the preview opens at page 0, allows one image and starts with
        // nothing selected.
        this.limit = intent.getIntExtra("limit", 1);
        this.selectedCount = intent.getIntExtra("count", 0);

        adapter = new AlbumPagerAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(curPage);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        resetTitleBar();
        // Must come before updateCountView, which uses the badge, text and button views that
        // setTitle creates.
        setTitle();
        // Passing true skips the scale-out animation when the screen opens with nothing selected.
        updateCountView(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == EnvInfo.getResourceId("album_actionbar_right", "id")) {
            // No data intent is attached; the selection reaches others through the items' checked
            // flags and the notifier.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP on a checkbox changes the selection. Because this method consumes every
        // event, the checkbox never toggles itself and its state is set by hand below.
        if (event.getAction() == MotionEvent.ACTION_UP && v instanceof CompoundButton) {

            CompoundButton button = (CompoundButton) v;
            // The box has not toggled yet, so the new state is the inverse of its current one.
            boolean select = !button.isChecked();

            AlbumItem item = (AlbumItem) button.getTag();
            // With limit 3 and selectedCount 3, ticking a fourth box forces it back off, shows a
            // toast and leaves the count at 3; unticking is never blocked.
            if (select && limit > 0 && selectedCount >= limit) {
                button.setChecked(false);
                String text = "您最多只能选择" + limit + "张图片";
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                return true;
            }

            if (select) {
                selectedCount++;
            } else {
                selectedCount--;
            }
            item.setChecked(select);
            button.setChecked(select);
            if (select) {
                ViewAnimations.playScaleAnimation(button);
            }
            updateCountView(false);

            // Observers receive the AlbumItem itself, already carrying its new checked flag.
            AlbumSelectionNotifier.getInstance().notifyItemSelected(item);
        }

        return true;
    }

    /**
     * When anything is selected, shows the count badge and enables finish; otherwise hides the
     * badge and greys finish out. The inited flag suppresses the hide animation on the first call.
     */
    private void updateCountView(boolean inited) {
        if (selectedCount <= 0) {
            countBadge.setVisibility(View.INVISIBLE);
            if (!inited) {
                countBadge.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        EnvInfo.getResourceId("component_album_count_scale_out", "anim")));
            }
            finishText.setTextColor(Color.parseColor("#aaaaaa"));
            rightButton.setClickable(false);
        } else {
            // The scale-in animation plays only when the badge goes from hidden to visible, not on
            // every count change.
            if (countBadge.getVisibility() == View.INVISIBLE) {
                countBadge.setVisibility(View.VISIBLE);
                countBadge.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        EnvInfo.getResourceId("component_album_count_scale_in", "anim")));
            }
            countText.setText("" + selectedCount);
            finishText.setTextColor(Color.parseColor("#ff2244"));
            rightButton.setClickable(true);
        }
    }

    class AlbumPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            // A missing list gives zero pages instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page is identified by its own root view, which createPageView adds to the
            // container and this method removes.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public View createPageView(final ViewGroup parent, int position) {

            View pageView = LayoutInflater.from(getActivity()).inflate(
                    EnvInfo.getResourceId("component_album_page_item", "layout"), null);
            final PhotoView photoView = new PhotoView(getActivity());
            photoView.enable();
            photoView.initZoom();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            FrameLayout frameLayout = (FrameLayout) pageView;
            // Index 0 puts the image beneath the layout's progress bar and checkbox so they stay
            // on top.
            frameLayout.addView(photoView, 0);

            final ProgressBar progressBar = (ProgressBar) pageView.findViewById(EnvInfo
                    .getResourceId("progress", "id"));
            CheckBox checkBox = (CheckBox) pageView.findViewById(EnvInfo.getResourceId(
                    "album_page_check", "id"));
            // The fragment's onTouch handles checking, in place of the checkbox's own toggle.
            checkBox.setOnTouchListener(AlbumPreviewFragment.this);

            AlbumItem item = items.get(position);
            // The progress bar is hidden whether the load succeeds or fails; on failure a default
            // drawable becomes the background.
            photoView.loadImage(item.getPath(), false, new SimpleLoadImageView.LoadCallback() {
                @Override
                public void onLoaded(boolean success) {
                    progressBar.setVisibility(View.GONE);
                    if (!success) {
                        photoView.setBackgroundResource(EnvInfo.getResourceId(
                                "component_album_bg_icon_default", "drawable"));
                    }
                }

            });

            photoView.setBackgroundColor(parent.getContext().getResources()
                    .getColor(android.R.color.black));

            // The tag lets onTouch find the item behind a tapped checkbox.
            checkBox.setTag(item);
            checkBox.setChecked(item.isChecked());

            // -1 for width and height is MATCH_PARENT, so each page fills the pager.
            parent.addView(pageView, -1, -1);

            return pageView;
        }

    }

}
