/*
 * Hosts the community home page as a tab bar above one container of child fragments, each tab rank
 * mapped to its own child page. Each switch runs through showTab, which hides every child that
 * exists and then either creates the page for the chosen rank or shows the existing one, all in
 * one transaction. Ranks 0 and 5 share a native home page. Ranks 6 to 9 are web pages whose URLs
 * get the current community's id, and for rank 6 also its location and name, from
 * CommunityHelper.getCommunity. Switches come from tab taps, from the CommunityListener callback,
 * and from two app broadcasts handled by a receiver. That receiver is registered once the tabs are
 * built and unregistered in onDestroyView.
 */
package com.baidu.bainuo.nativehome.homecommunity;

import com.baidu.cyvoto.nativehome.homecommunity.HomeCommunityFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.util.JsonUtil;
import com.baidu.bainuo.common.util.StatusBarHelper;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.featured.FeaturedFragment;
import com.baidu.cyvoto.mine.MineFragment;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityModel;
import com.baidu.cyvoto.nativehome.homecommunity.model.SwitchInterActModel;
import com.baidu.bainuo.nativehome.homecommunity.widget.anim.AnimationHelper;
import com.baidu.cyvoto.nativehome.homecommunity.widget.tab.TabItem;
import com.baidu.cyvoto.nativehome.homecommunity.widget.tab.TabItemEnum;
import com.baidu.cyvoto.nativehome.homecommunity.widget.tab.TabSegment;
import com.baidu.bainuo.nearby.NearbyFragment;
import com.baidu.bainuo.video.VideoTopicFragment;
import com.alvatix.R;

/**
 * 小区首页
 */
public class CommunityFragment extends BNFragment implements
        HomeCommunityFragment.CommunityListener, TabSegment.OnTabChangeListener {


    /**
     * Set from the "isAnim" argument in onCreate; it drives both the custom entrance animation and
     * the delayed toast in onActivityCreated.
     */
    private boolean animEnabled;

    /**
     * Child pages, one per rank, are created the first time their rank is shown and afterwards
     * only hidden or shown, so each keeps its state across tab switches; null means that page has
     * not been added yet.
     */
    private HomeCommunityFragment squareFragment;
    private CommunityWebFragment squareWebFragment;
    private VideoTopicFragment videoFragment;
    private FeaturedFragment featuredFragment;
    private CommunityWebFragment interactWebFragment;
    private CommunityWebFragment moneyWebFragment;
    private CommunityMineFragment mineWebFragment;

    private MineFragment mineFragment;
    private NearbyFragment nearbyFragment;

    private TabSegment tabSegment;

    private SwitchReceiver switchReceiver;

    /**
     * The flag goes into the arguments bundle rather than a field so it is still there when the
     * framework re-creates the fragment from its saved state.
     */
    public static CommunityFragment newInstance(boolean isAnim) {
        CommunityFragment fragment = new CommunityFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAnim", isAnim);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with its plain constructor, leaving
        // animEnabled false.
        if (getArguments() != null) {
            animEnabled = getArguments().getBoolean("isAnim", false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_community_fragment, container, false);
        // The tab bar is only looked up here; its tabs are added in onActivityCreated.
        tabSegment = (TabSegment) view.findViewById(R.id.tab_segment);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached after selectTab(0), so any callback from that initial selection
        // cannot reach this fragment. The first page is then shown directly.
        tabSegment.addTab(TabItem.fromEnum(TabItemEnum.SQUARE));
        tabSegment.addTab(TabItem.fromEnum(TabItemEnum.NEARBY));
        tabSegment.addTab(TabItem.fromEnum(TabItemEnum.MONEY));
        tabSegment.addTab(TabItem.fromEnum(TabItemEnum.INTERACT));
        tabSegment.addTab(TabItem.fromEnum(TabItemEnum.COMMUNITYMINE));
        tabSegment.selectTab(0);
        tabSegment.setTabChangeListener(this);
        // The schema is null here, which only works for ranks whose case ignores it (0 to 5);
        // ranks 6 to 9 append to it, which would give "null&communityId=...".
        selectTab(TabItemEnum.SQUARE.getRank(), null);
        if (animEnabled) {
            // The toast is posted one second after the view is ready, the same length as the 1000
            // ms entrance animation.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UiUtil.showToastCenter("已切换到小区版首页");
                }
            }, 1000);
        }
        // Registered on the application context. From API 33, RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent by this app. Older releases have no flags overload, so the
        // two-argument call is used there.
        switchReceiver = new SwitchReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alvatix.broadcast.SWITCH_TO_INTERACTION");
        filter.addAction("com.alvatix.broadcast.SWITCH_TO_INCOME");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BNApplication.getInstance().registerReceiver(switchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            BNApplication.getInstance().registerReceiver(switchReceiver, filter);
        }
    }

    /**
     * A child that is still null has never been added, so it is skipped. Running this first in
     * every showTab leaves only the chosen page visible after commit, or none if the rank is
     * unknown.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (squareFragment != null) {
            ft.hide(squareFragment);
        }
        if (nearbyFragment != null) {
            ft.hide(nearbyFragment);
        }
        if (videoFragment != null) {
            ft.hide(videoFragment);
        }
        if (featuredFragment != null) {
            ft.hide(featuredFragment);
        }
        if(mineFragment != null) {
            ft.hide(mineFragment);
        }
        if(squareWebFragment != null) {
            ft.hide(squareWebFragment);
        }
        if(moneyWebFragment != null) {
            ft.hide(moneyWebFragment);
        }
        if(interactWebFragment != null) {
            ft.hide(interactWebFragment);
        }
        if(mineWebFragment != null){
            ft.hide(mineWebFragment);
        }
    }

    /**
     * Used for tab taps and the initial page; closeCurrentPage is true, so ranks 7 and 8 get
     * communityId appended.
     */
    protected void selectTab(int rank, String schema) {
        showTab(rank, schema, true);
    }

    /**
     * commitAllowingStateLoss lets this run from a broadcast or callback after the host has saved
     * its state, where a plain commit would throw IllegalStateException; the transaction may then
     * be lost on restore.
     */
    protected void showTab(int rank, String schema, boolean closeCurrentPage) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        hideAllFragments(ft);
        // Never null, because getCommunity falls back to DEFAULT_COMMUNITY when the cache is
        // empty.
        CommunityModel md = CommunityHelper.getCommunity();
        // Ranks 0 and 5 use a dark status bar; every other rank, including unknown ones, uses a
        // light one.
        if (rank == 0||rank==5) {
            StatusBarHelper.setStatusBarDarkMode(getActivity());
        } else {
            StatusBarHelper.setStatusBarLightMode(getActivity());
        }
        switch (rank){
            // Ranks 0 and 5 map to the same HomeCommunityFragment instance.
            case 0:// 首页
            case 5:
                if (squareFragment == null) {
                    squareFragment = new HomeCommunityFragment();
                    ft.add(R.id.community_fragment_container, squareFragment);
                } else {
                    ft.show(squareFragment);
                }
                break;
            case 1: //附近
                if(nearbyFragment == null) {
                    nearbyFragment = new NearbyFragment();
                    ft.add(R.id.community_fragment_container, nearbyFragment);
                } else {
                    ft.show(nearbyFragment);
                }
                break;
            case 2://视频
                if (videoFragment == null) {
                    videoFragment = new VideoTopicFragment();
                    ft.add(R.id.community_fragment_container, videoFragment);
                } else {
                    ft.show(videoFragment);
                }
                break;
            case 3://精选
                if (featuredFragment == null) {
                    featuredFragment = new FeaturedFragment();
                    ft.add(R.id.community_fragment_container, featuredFragment);
                } else {
                    ft.show(featuredFragment);
                }
                break;
            case 4://我的
                if(mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.community_fragment_container, mineFragment);
                } else {
                    ft.show(mineFragment);
                }
                break;
            case 6://小区首页
                // Every parameter starts with '&', so the incoming schema must already hold a
                // query string. Example: "x?a=1" with the default community becomes
                // "x?a=1&communityId=1023059&clat=40.0742454528809&clng=116.315414428711&communityName=...".
                // Field values are appended without URL encoding.
                String squareSchema = schema + "&communityId=" + md.id + "&clat=" + md.lat + "&clng=" + md.lng + "&communityName=" + md.name;
                if (squareWebFragment == null) {
                    squareWebFragment = CommunityWebFragment.create(squareSchema);
                    ft.add(R.id.community_fragment_container, squareWebFragment);
                } else {
                    ft.show(squareWebFragment);
                    // An existing page is pointed at the new URL instead of being rebuilt.
                    squareWebFragment.navigateTo(squareSchema);
                }
                break;
            case 7://小区赚钱
                // When the call comes from a tab tap, communityId is appended. From
                // switchToInteraction or the receiver (closeCurrentPage false), the schema is used
                // as given, and the flag is passed on to updateUrl.
                if (closeCurrentPage) {
                    schema = schema + "&communityId=" + md.id;
                }
                if (moneyWebFragment == null) {
                    moneyWebFragment = CommunityWebFragment.newInstance(schema, true);
                    ft.add(R.id.community_fragment_container, moneyWebFragment);
                } else {
                    ft.show(moneyWebFragment);
                    moneyWebFragment.updateUrl(schema, closeCurrentPage);
                }
                break;
            case 8://小区互动
                if (closeCurrentPage) {
                    schema = schema + "&communityId=" + md.id;
                }
                if (interactWebFragment == null) {
                    interactWebFragment = CommunityWebFragment.create(schema);
                    ft.add(R.id.community_fragment_container, interactWebFragment);
                } else {
                    ft.show(interactWebFragment);
                    interactWebFragment.updateUrl(schema, closeCurrentPage);
                }
                break;
            case 9://小区我的
                // Unlike ranks 7 and 8, communityId is appended whatever closeCurrentPage is.
                schema = schema + "&communityId=" + md.id;
                if (mineWebFragment == null) {
                    mineWebFragment = CommunityMineFragment.newInstance(schema);
                    ft.add(R.id.community_fragment_container, mineWebFragment);
                } else{
                    ft.show(mineWebFragment);
                    mineWebFragment.navigateTo(schema);
                }
                break;
            default:
                break;
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    protected String getPageName() {
        return "home-community";
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Uses animation type 3 with a 1000 ms duration; returning null leaves the transition to
        // the framework.
        if (animEnabled) {
            return AnimationHelper.createAnimation(3, enter, 1000L);
        } else {
            return null;
        }
    }

    /**
     * Only the tab's rank and schema matter; the index is not used.
     */
    @Override
    public void onTabChanged(int index, TabItem tabItem) {
        selectTab(tabItem.rank, tabItem.schema);
    }

    /**
     * Reached from HomeCommunityFragment through CommunityListener and from the receiver. It first
     * moves the tab highlight to the INTERACT rank. It then shows that page with closeCurrentPage
     * false, so the schema passed in is used without communityId appended.
     */
    @Override
    public void switchToInteraction(String schema) {
        tabSegment.selectTabByRank(TabItemEnum.INTERACT.getRank());
        showTab(TabItemEnum.INTERACT.getRank(), schema, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before onActivityCreated created and registered
        // the receiver.
        if (switchReceiver != null) {
            BNApplication.getInstance().unregisterReceiver(switchReceiver);
        }
    }

    private class SwitchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions expect JSON in the "_params" extra that parses to a SwitchInterActModel
            // with a schema; a missing extra, a null model or a null schema makes the broadcast a
            // no-op.
            if ("com.alvatix.broadcast.SWITCH_TO_INTERACTION".equals(intent.getAction())) {
                String params = intent.getStringExtra("_params");
                if (params != null) {
                    SwitchInterActModel model = JsonUtil.fromJson(params, SwitchInterActModel.class);
                    if (model != null && model.schema != null) {
                        switchToInteraction(model.schema);
                    }
                }
            } else if ("com.alvatix.broadcast.SWITCH_TO_INCOME".equals(intent.getAction())) {
                String params = intent.getStringExtra("_params");
                if (params != null) {
                    SwitchInterActModel model = JsonUtil.fromJson(params, SwitchInterActModel.class);
                    if (model != null && model.schema != null) {
                        // Mirrors switchToInteraction for the MONEY rank: highlight first, then
                        // show with the schema used as given.
                        tabSegment.selectTabByRank(TabItemEnum.MONEY.getRank());
                        showTab(TabItemEnum.MONEY.getRank(), model.schema, false);
                    }
                }
            }
        }
    }

}
