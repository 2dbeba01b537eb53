/*
 * Hosts the video channel's category tabs: it asks a presenter for the category list, shows
 * loading or error tips until the list arrives, and then fills a ViewPager of one list fragment
 * per category. The fragment and its pager adapter share the same categories list, so replacing
 * that list's contents and notifying the adapter is how new categories reach the pager. Tab
 * selection and the fragment becoming visible both report a category-show or category-click event
 * with the position and title. Two broadcast receivers tie the player to system events. One reacts
 * to connectivity changes while resumed. The other pauses the current list fragment's video when
 * system dialogs close, for as long as the view exists.
 */
package com.baidu.bainuo.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.bainuo.player.PlayerController;
import com.baidu.bainuo.player.VideoPlayerView;
import com.baidu.cyvoto.video.b.VideoCategoryPresenter;
import com.baidu.cyvoto.video.bean.VideoCategoryBean;
import com.baidu.bainuo.video.view.NoScrollViewPager;
import com.baidu.cyvoto.video.LazyLoadFragment;
import com.baidu.bainuo.view.RecyclerTabLayout;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTopicFragment extends LazyLoadFragment implements VideoCategoryPresenter.VideoCategoryView, TipViewBuilder.TipsViewEventHandler {

    private RecyclerTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private CategoryPagerAdapter adapter;
    private VideoCategoryPresenter presenter;
    private RelativeLayout tipLayout;
    private TipViewBuilder tipViewBuilder;
    /**
     * Registered in onActivityCreated and unregistered in onDestroyView, so it lives with the view
     * rather than with the resume state.
     */
    private SystemDialogReceiver receiver;

    /**
     * The same list instance is handed to the adapter, so it must be mutated in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<VideoCategoryBean> categories = new ArrayList<VideoCategoryBean>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.video_topic_fragment, container, false);
        tabLayout = (RecyclerTabLayout) root.findViewById(R.id.recycler_tab_layout);
        viewPager = (NoScrollViewPager) root.findViewById(R.id.view_pager);
        tipLayout = (RelativeLayout) root.findViewById(R.id.tip_layout);
        tipViewBuilder = new TipViewBuilder(getActivity());
        return root;
    }

    /**
     * Registered in onResume and unregistered in onPause, so network changes only reach the player
     * controller while this fragment is resumed.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {
                PlayerController.getInstance().onNetworkChanged();
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        receiver = new SystemDialogReceiver();
        getActivity().registerReceiver(receiver , filter);

        // The heartbeat interval is a static on the player view, so this setting applies to every
        // player instance. It falls back to 0 when the config has no value.
        VideoPlayerView.logHeartRate = configService().getInt("logHeartRate", 0);

        // At this point the list is still empty, so the pager shows no pages until
        // onCategoriesLoaded fills the list.
        adapter = new CategoryPagerAdapter(getChildFragmentManager(), categories);
        viewPager.setAdapter(adapter);
        // Keeps up to four category pages on each side of the current one alive instead of letting
        // them be destroyed and recreated.
        viewPager.setOffscreenPageLimit(4);

        presenter = new VideoCategoryPresenter(mapiService());
        presenter.attachView(this);

        // The loading tip is shown before the request starts, so a quick callback always replaces
        // it rather than being covered by it.
        showTipByType(TipsViewContainer.TipViewType.LOADING);
        presenter.loadCategories();

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against the tab layout reporting a position past the end of the list,
                // which would make get throw.
                if (adapter.categories == null || adapter.categories.size() <= position) {
                    return;
                }

                Map<String, Object> params = new HashMap<String, Object>();
                JSONObject extra = new JSONObject();
                try {
                    extra.put("pos", position);
                    extra.put("title", adapter.categories.get(position).getTitle());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("ComExtraParams", extra.toString());
                statisticsService().onEvent(getString(R.string.video_home_category_click), "顶部菜单点击量", null, params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onFirstVisible() {

    }

    public void setScrollable(boolean scrollable) {
        // viewPager is cleared in onDestroyView, so calls made after that point are ignored.
        if (viewPager != null) {
            viewPager.setNoScroll(scrollable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching stops presenter callbacks, which use views that are nulled just below.
        if (presenter != null) {
            presenter.detachView();
        }
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        tabLayout = null;
        tipLayout = null;
        viewPager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on every resume and balanced by the unregister in onPause. A second register
        // without the pause in between would add a duplicate registration.
        getActivity().registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onVisible() {
        reportCurrentCategoryShow();
    }

    private void reportCurrentCategoryShow() {
        // Positions are bounds-checked against the adapter's list, so before the categories load
        // (empty list), nothing is reported.
        int currentPos = viewPager.getCurrentItem();
        if (adapter != null && adapter.categories != null && adapter.categories.size() > currentPos) {
            Map<String, Object> params = new HashMap<String, Object>();
            JSONObject extra = new JSONObject();
            try {
                extra.put("pos", currentPos);
                extra.put("title", adapter.categories.get(currentPos).getTitle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("ComExtraParams", extra.toString());
            statisticsService().onEvent(getString(R.string.video_home_category_show), "顶部菜单展现量", null, params);
        }
    }

    @Override
    public void onInvisible() {

    }

    @Override
    protected String getPageName() {
        return "video-list";
    }

    /**
     * Builds a fresh VideoListFragment per position from the shared category list. It remembers
     * the primary page so that outer code can reach the visible list fragment.
     */
    static class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        private List<VideoCategoryBean> categories;
        private VideoListFragment mCurrentFragment;

        public VideoListFragment getCurrentFragment() {
            return mCurrentFragment;
        }

        CategoryPagerAdapter(FragmentManager fm, List<VideoCategoryBean> categories) {
            super(fm);
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int position) {
            return VideoListFragment.newInstance(categories.get(position).getCategoryId(), categories.get(position).getTitle());
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getTitle();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The cast holds because getItem only creates VideoListFragment. The check just avoids
            // reassigning when the same page is set again.
            if (getCurrentFragment() != object) {
                mCurrentFragment = (VideoListFragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void onCategoriesLoaded(List<VideoCategoryBean> videoCategories) {
        // CUSTOM hides the tip layout. This happens even when the result is null or empty, so that
        // case leaves a blank pager with no tip.
        showTipByType(TipsViewContainer.TipViewType.CUSTOM);
        if (videoCategories != null && videoCategories.size() > 0) {
            // Clearing and refilling the shared list keeps the adapter's reference valid.
            // Rebinding the tab layout afterwards picks up the new titles, and the show event is
            // then sent for the page now current.
            categories.clear();
            categories.addAll(videoCategories);
            adapter.notifyDataSetChanged();
            tabLayout.setUpWithViewPager(viewPager);
            reportCurrentCategoryShow();
        }
    }

    @Override
    public void onCategoryError(long errorCode, String errMsg) {
        // An error after categories are already shown keeps them on screen. An error with none
        // loaded shows the network-error tip for code -1 and the server-error tip for any other
        // code.
        if (categories.size() == 0) {
            if (errorCode == -1) {
                showTipByType(TipsViewContainer.TipViewType.NET_ERROR);
            } else {
                showTipByType(TipsViewContainer.TipViewType.ERROR);
            }
        }
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        // Both error tips register this fragment as their handler, so a tap on either one retries
        // the same category request.
        presenter.loadCategories();
    }

    protected final void showTipByType(TipsViewContainer.TipViewType type) {
        if (type == TipsViewContainer.TipViewType.CUSTOM) {
            showTipView(null);
        } else if (type == TipsViewContainer.TipViewType.LOADING) {
            showTipView(tipViewBuilder.buildLoading(null));
        } else if (type == TipsViewContainer.TipViewType.ERROR) {
            showTipView(tipViewBuilder.buildServerError(null, this));
        } else if (type == TipsViewContainer.TipViewType.NET_ERROR) {
            showTipView(tipViewBuilder.buildNetError(null, this));
        }
    }

    protected final void showTipView(View view) {
        // Old tips are always removed first, so only one tip is shown at a time. A null view means
        // "no tip" and hides the container.
        tipLayout.removeAllViews();
        if (view == null) {
            tipLayout.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tipLayout.addView(view, params);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    private class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                // Both the adapter and the current page may still be absent, for example before
                // the first page becomes primary, so both are checked before pausing.
                if (adapter != null && adapter.getCurrentFragment() != null) {
                    adapter.getCurrentFragment().pauseVideo();
                }
            }
        }
    }

}
