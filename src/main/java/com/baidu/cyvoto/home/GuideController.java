/*
 * Drives a three-page first-run guide inside a ViewPager and leaves it for the next screen.
 * GuidePagerAdapter builds each page lazily through createGuidePage, caches it, and keeps all
 * three alive via the offscreen limit. The guide ends through the skip button, the enter button,
 * or scrolling well past page 1, and each of these calls openNextPage. openNextPage stops
 * animation and video, picks a destination based on whether a city is already saved, and then
 * finishes the activity. All work is skipped when the constructor received a null activity or
 * pager.
 */
package com.baidu.cyvoto.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.BNEnvType;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.alvatix.R;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * guide逻辑处理
 */
public class GuideController implements View.OnClickListener {

    /**
     * Remains null if the constructor returned early, which turns openNextPage, dismiss and
     * hasCachedCity into no-ops or false.
     */
    private Activity mActivity;

    private ViewPager pager = null;

    /**
     * Overwritten by each scale-image page built, so it refers to the image of the most recently
     * built page; openNextPage stops only that animation.
     */
    private ImageView frontPicture;
    private View videoView;
    /**
     * Latches the scroll trigger so openNextPage runs once even though onPageScrolled fires
     * repeatedly during a drag.
     */
    private boolean scrollDismissed = false;

    /**
     * construct with it's containing Activity
     *
     * @param activity guide的容器Activity
     * @param vPager 容器中的ViewPager
     */
    public GuideController(Activity activity, ViewPager vPager) {
        // Without both objects nothing is wired up and the pager stays without an adapter.
        if (activity == null || vPager == null) {
            return;
        }

        this.mActivity = activity;
        this.pager = vPager;
        this.pager.setAdapter(new GuidePagerAdapter());
        this.pager.setOnPageChangeListener(new PageListener());
        // With a limit of 3 and 3 pages, every page stays attached once built, so cached views are
        // seldom removed.
        this.pager.setOffscreenPageLimit(3);
    }

    private void openNextPage() {
        // Animation and video are stopped before leaving so playback does not continue while the
        // activity finishes.
        if (mActivity == null) {
            return;
        }

        // 跳转后停止图片动画
        if (frontPicture != null
                && AnimationDrawable.class.isInstance(frontPicture.getDrawable())) {
            ((AnimationDrawable) frontPicture.getDrawable()).stop();
        }
        // 停止视频播放
        if (videoView != null && videoView instanceof VideoView) {
            ((VideoView) videoView).stopPlayback();
        }

        // 如果已经有城市缓存了，视为已经选定过城市，则应该从第一页进入
        if (hasCachedCity()) {
            // With a saved city the guide normally just closes; only when the "debug" preference
            // uiListener is true does it first redirect to a debug page component, whose URL
            // depends on the environment type.
            SharedPreferences preferences = mActivity.getSharedPreferences("debug", 0);
            if (preferences != null && preferences.getBoolean("uiListener", false)) {
                String component;
                if (BNEnvType.QA == BNEnvConfig.getInstance().getType()) {
                    component = "cyvoto://" + "component?url="
                            + URLEncoder.encode("http://debug.example/static/dest/jsb_debug.html");
                } else {
                    component = "cyvoto://" + "component?url="
                            + URLEncoder.encode("http://qa.example:8088/static/dest/jsb_debug.html");
                }
                UiUtil.redirect(mActivity, component);
            }
        } else {
            // 将第一次进入选择城市的标记带下去
            HashMap<String, String> params = new HashMap<String, String>();
            // The first-launch origin flag is forwarded to city selection only when this activity
            // was started with page_from "firstActivity".
            if (mActivity.getIntent() != null
                    && "firstActivity".equals(mActivity.getIntent()
                    .getStringExtra("page_from"))) {
                params.put("page_from", "firstActivity");
            }

            Uri uri = Uri.parse(ValueUtil.createUri("cityselect", params));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
        }
        // Runs on both branches, so the guide activity always finishes after choosing a
        // destination.
        dismiss();
    }


    public void dismiss() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    private boolean hasCachedCity() {
        // A saved city from CityRepository counts as proof that a city was already chosen.
        return mActivity != null && CityRepository.getSavedCity(mActivity) != null;
    }

    /**
     * 创建指定索引下的界面
     */
    private View createGuidePage(LayoutInflater inflater, int index) {
        View page = null;

        // Page 2 uses its own layout and gets none of the image, indicator or button setup below.
        if (index == 2) {
            page = inflater.inflate(R.layout.guide_view_page2, null);
        } else {
            page = inflater.inflate(R.layout.guide_view_page_scale_image, null);

            // 分页指示器
            ImageView ivIndicate0 = (ImageView) page.findViewById(R.id.guide_indicate0);
            ImageView ivIndicate1 = (ImageView) page.findViewById(R.id.guide_indicate1);
            View layout_indicator = page.findViewById(R.id.indicator_layout);

            // 最后一页进入按钮(当前仅最后1个界面使用)
            View enterBtn = page.findViewById(R.id.enter);
            // 跳过按钮
            View skip = page.findViewById(R.id.skip);
            // Skip ends the guide the same way as the enter button, through onClick and
            // openNextPage.
            skip.setOnClickListener(this);

            // 背景图片控件
            View guideBg = page.findViewById(R.id.guide_bg);
            // 正面图片
            frontPicture = (ImageView) page.findViewById(R.id.guide_front_picture);
            ImageView frontText = (ImageView) page.findViewById(R.id.guide_front_text);

            // 正面图片资源ID,文字资源,背景图片资源ID,分页器根据索引替换资源ID
            int frontPictureID = -1, frontTextID = -1, bgImgID = -1, indicateImgID0 = -1, indicateImgID1 = -1;
            // 根据guide位置定义各分资源
            switch (index) {
                case 0:
                    frontPictureID = R.drawable.guide_front_pic;
                    frontTextID = R.drawable.guide_front_text;
                    bgImgID = R.drawable.guide_pic_bg;
                    break;
                case 1:
                    frontPictureID = R.drawable.guide_front_pic_1;
                    frontTextID = R.drawable.guide_front_text_1;
                    bgImgID = R.drawable.guide_pic_bg_1;
                    break;

                default:
                    break;

            }

            // Page 0 shows the indicator with its first dot lit. Page 1 lights the second dot but
            // hides the indicator, shows the enter button, and raises the front text 87 dp from
            // the bottom.
            if (index == 0) {
                indicateImgID0 = R.drawable.guide_indicate_on;
                layout_indicator.setVisibility(View.VISIBLE);
                indicateImgID1 = R.drawable.guide_indicate_off;
            } else if (index == 1) {
                indicateImgID0 = R.drawable.guide_indicate_off;
                indicateImgID1 = R.drawable.guide_indicate_on;
                layout_indicator.setVisibility(View.INVISIBLE);

                // Only page 1 shows the enter button; the layout comment notes it is hidden
                // elsewhere.
                enterBtn.setVisibility(View.VISIBLE);
                enterBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNextPage();
                    }
                });

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frontText.getLayoutParams();
                // dip2px converts 87 dp to pixels for the current screen density.
                params.bottomMargin = UiUtil.dip2px(BNApplication.getInstance(), 87);
                frontText.setLayoutParams(params);
            }

            // 设置正面图片
            if (frontPictureID > 0) {
                // The -1 defaults mean an index without a resource keeps the layout's own images.
                // Animated drawables are started as soon as they are set.
                frontPicture.setImageDrawable(BNApplication.getInstance().getResources()
                        .getDrawable(frontPictureID));
                if (AnimationDrawable.class.isInstance(frontPicture.getDrawable())) {
                    ((AnimationDrawable) frontPicture.getDrawable()).start();
                }
            }

            if (frontTextID > 0) {
                frontText.setImageDrawable(BNApplication.getInstance().getResources().getDrawable(frontTextID));
            }

            // 设置背景图片
            if (bgImgID > 0) {
                guideBg.setBackgroundDrawable(BNApplication.getInstance().getResources()
                        .getDrawable(bgImgID));
            }

            // 翻页指示器 - 第一张图
            if (indicateImgID0 > 0 && ivIndicate0 != null) {
                ivIndicate0.setImageDrawable(BNApplication.getInstance().getResources()
                        .getDrawable(indicateImgID0));
            }

            // 翻页指示器 - 第二张图 - 切换(高亮显示)
            if (indicateImgID1 > 0 && ivIndicate1 != null) {
                ivIndicate1.setImageDrawable(BNApplication.getInstance().getResources()
                        .getDrawable(indicateImgID1));
            }
        }
        return page;
    }


    @Override
    public void onClick(View v) {
        openNextPage();
    }

    /**
     * 滑动过程中切页监听
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int paramInt) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // 滑动到第一页尾部时，进入首页
            if (position >= 1 && positionOffset > 0.4 && !scrollDismissed) {
                // Fires when the drag is at page 1 or later and the next page is more than 40% in
                // view. For example, position 1 with offset 0.5 opens the next screen before page
                // 2 settles.
                scrollDismissed = true;
                openNextPage();
            }
        }

        @Override
        public void onPageSelected(int paramInt) {
        }
    }

    /**
     * ViewPager 对应的适配器
     */
    class GuidePagerAdapter extends PagerAdapter {
        /**
         * The array length fixes the page count at 3 and caches each built view for reuse.
         */
        private View[] pageViews = new View[3];

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the cached view for that position, so the view can be added again by
            // instantiateItem.
            if (object != null && object.equals(pageViews[position])) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built once on first request; later calls reuse the cached view.
            if (pageViews[position] == null) {
                LayoutInflater inflater = LayoutInflater.from(BNApplication.getInstance());
                pageViews[position] = createGuidePage(inflater, position);

                // Fails fast if a page could not be built, rather than adding null to the
                // container.
                if (pageViews[position] == null) {
                    throw new RuntimeException();
                }
            }
            container.addView(pageViews[position]);
            return pageViews[position];
        }

        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object != null && object.equals(view);
        }
    }
}
