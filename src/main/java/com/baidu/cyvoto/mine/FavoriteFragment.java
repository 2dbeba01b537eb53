/*
 * Hosts the user's favorites in a pager whose pages change only through tab clicks. When the
 * shopDetailtype config value is non-zero it has two pages, a seller page backed by a component
 * fragment and a deal page backed by FavoritePageCtrl; otherwise it has a single FavoritePageCtrl
 * and the tab bar is hidden. Tab clicks switch the pager page, the tabs' selected state and the
 * top bar's action menus, keeping the seller menu aside while the deal tab is shown. The deal
 * count arrives through a data-source query answered in onResult2, and the seller count through a
 * broadcast carrying JSON.
 */
package com.baidu.cyvoto.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.SourceAccess;
import com.baidu.cyvoto.order.CustomizedViewPager;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.bainuolib.util.TopBarHelper;
import com.baidu.bainuolib.widget.topbar.TopBar;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FavoriteFragment.
 * 用户的收藏页面
 */
public class FavoriteFragment extends NoMVCFragment implements View.OnClickListener,SourceAccess.ResultCallback {

    /**
     * Set only when the pager builds the seller page. Back handling goes to it once it exists.
     */
    private BNCompFragment compFragment;
    private View favoriteBar;
    private CustomizedViewPager favoritePager;
    /**
     * Set only when the pager builds page 1 in two-tab mode. Its edit menu item is shown on the
     * top bar while the deal tab is selected.
     */
    private FavoritePageCtrl tuanFragment;
    private RelativeLayout sellerTab;
    private RelativeLayout tuanTab;
    private CountRequestHandler countHandler;
    private MApiRequest countRequest;
    private FavoriteCountReceiver countReceiver;
    private boolean shopDetailEnabled;
    /**
     * Starts true to match the initially selected seller tab, and chooses the name returned by
     * getPageName.
     */
    private boolean sellerSelected = true;
    /**
     * The top bar's first action menu, saved when switching to the deal tab and put back when
     * returning to the seller tab.
     */
    private ActionMenuItem savedActionMenu;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the count data source and starts its query; the answer comes back to
        // onResult2.
        registerCountSource();
        countReceiver=new FavoriteCountReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.alvatix.broadcast.T10SC_FAVLIST_COUNT");
        // The receiver is registered on the activity and is unregistered in onDestroy.
        getActivity().registerReceiver(countReceiver, intentFilter);
    }
    private void registerCountSource() {
        DataSources.registerSource("favorite_tab_ds",1025);
        DataSources.query("favorite_tab_ds", "favorite_tab_count", this);
    }

    private void unregisterCountSource() {
        DataSources.unregisterSource("favorite_tab_ds");
    }

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the seller view, because that tab is selected when the view is created.
        trackEvent("mycollect", "poi", "poi_id");
        View view = inflater.inflate(R.layout.mine_favorite, null);
        favoriteBar=view.findViewById(R.id.top_favorite_bar);
        // A non-zero config value enables the two-tab layout and shows the tab bar; it also sets
        // the page count in TabPagerAdapter.
        shopDetailEnabled = BNApplication.instance().configService().
                getInt("shopDetailtype", 0) !=0;
        if(shopDetailEnabled) {
            favoriteBar.setVisibility(View.VISIBLE);
        } else {
            favoriteBar.setVisibility(View.GONE);
        }

        favoritePager = (CustomizedViewPager)view.findViewById(R.id.favorite_pager);
        // Swiping is disabled, so the pager only moves through the tab clicks in onClick.
        favoritePager.setSlidable(false);
        // Uses the child fragment manager so the page fragments belong to this fragment.
        favoritePager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));

        sellerTab = (RelativeLayout)view.findViewById(R.id.favorite_seller);
        sellerTab.setOnClickListener(this);
        tuanTab = (RelativeLayout)view.findViewById(R.id.favorite_tuan);
        tuanTab.setOnClickListener(this);
        sellerTab.setSelected(true);

        return view;
    }

    @Override
    protected String getPageName() {
        if(sellerSelected) {
            return "FavoriteSeller";
        } else {
            return "FavoriteTuan";
        }
    }

    @Override
    protected void back() {
        if(compFragment != null) {
            compFragment.onBackPressed();
        } else {
            super.back();
        }
    }

    @Override
    public boolean onBackPressed() {
        return compFragment != null ?
                compFragment.onBackPressed() : super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Unregisters the data source, aborts the count request if one was issued, and unregisters
        // the receiver only while an activity is still attached.
        unregisterCountSource();
        if(countRequest != null){
            BNApplication.getInstance().mapiService().abort(countRequest, countHandler, true);
        }
        if(getActivity() != null){
            if(countReceiver != null){
                getActivity().unregisterReceiver(countReceiver);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        final TopBar topBar = TopBarHelper.getTopBar2(getActivity());
        switch (v.getId()) {
            case R.id.favorite_seller:
                trackEvent("mycollect", "poi", "poi_id");
                sellerSelected = true;
                // Returning to the seller tab clears the deal tab's menus and restores the saved
                // seller menu, if there is one.
                topBar.removeAllActionMenus();
                if(savedActionMenu != null){
                    topBar.addActionMenu(savedActionMenu);
                }
                topBar.updateMenus();
                favoritePager.setCurrentItem(0, false);
                sellerTab.setSelected(true);
                tuanTab.setSelected(false);
                break;
            case R.id.favorite_tuan:
                // A repeat tap on an already selected deal tab does nothing; the seller branch has
                // no such check and runs again on every tap.
                if(tuanTab.isSelected()){
                    break;
                }
                trackEvent("mycollect", "deal", "dealid");
                sellerSelected = false;
                // Saves the first existing menu before clearing, so the seller tab can restore it
                // later.
                LinkedList<ActionMenuItem> allActionMenus=topBar.getAllActionMenus();
                if(allActionMenus != null&&allActionMenus.size()>0){
                    savedActionMenu =allActionMenus.get(0);
                    topBar.removeAllActionMenus();
                    }

                // If the pager has not yet built the deal page, there is no edit menu to add.
                if(tuanFragment !=null){
                    topBar.addActionMenu(tuanFragment.editMenuItem);
                }
                topBar.updateMenus();
                favoritePager.setCurrentItem(1, false);
                sellerTab.setSelected(false);
                tuanTab.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult2(Object o, int i, final Object countValue,final Object countValue2) {
        // Only answers tagged "favorite_tab_count" are handled. The update is posted to the main
        // looper so the TextView is changed on the UI thread.
        if ("favorite_tab_count".equals(o)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (UiUtil.checkActivity(getActivity())) {
                        // The deal tab text changes only when the activity is still usable,
                        // countValue is non-null and it differs from countValue2. The tab's first
                        // child is assumed to be a TextView.
                        if (countValue != null && !countValue.equals(countValue2)) {
                            TextView textview = (TextView) tuanTab.getChildAt(0);
                            textview.setText(getString(R.string.favorite_tuan_info, countValue));
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the seller page as a component fragment, passes it its component id and page through
     * arguments, and keeps it for back handling.
     */
    private Fragment createSellerFragment(){
        compFragment = new BNCompFragment();
        Bundle args = new Bundle();
        args.putString("compid", "favorite-store");
        args.putString("comppage", "favlist");
        compFragment.setArguments(args);
        return compFragment;
    }
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the page's fragment is not already held
            // by the manager, so compFragment and tuanFragment are assigned at that moment. In
            // single-page mode every position gets a new FavoritePageCtrl.
            Fragment fragment = null;
            if(shopDetailEnabled){
                switch (position) {
                    case 0:
                        fragment = createSellerFragment();
                        break;
                    case 1:
                        tuanFragment = new FavoritePageCtrl();
                        fragment = tuanFragment;
                        break;
                    default:
                        break;
                }
            } else {
                fragment = new FavoritePageCtrl();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return shopDetailEnabled ? 2 : 1;
        }
    }
    private void trackEvent(String value,String key,String tag) {
        // Skips tracking when the statistics service is unavailable.
        StatisticsService statisticsService = BNApplication.getInstance()
                .statisticsService();
        if (statisticsService != null) {
            statisticsService.onCtagCookie(getActivity(), value, key, tag, "");
        }
    }
    class FavoriteCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the JSON string in the "_params" extra and puts its "total" into the seller
            // tab label when it is non-empty. A parse failure is logged and leaves the label
            // unchanged.
            String action = intent.getAction();
            if (action.equals("com.alvatix.broadcast.T10SC_FAVLIST_COUNT")) {
                String data = intent.getExtras().getString("_params");
                try {
                    JSONObject jo = new JSONObject(data);
                    if(!TextUtils.isEmpty(jo.optString("total"))){
                        TextView textview = (TextView) sellerTab.getChildAt(0);
                        textview.setText(getString(R.string.favorite_seller_info, jo.optString("total")));
                    }

                } catch (JSONException e) {
                    Log.e("SellerBroadcastReceiver", "error in parse seller count", e);
                }

            }

        }
    }

    /**
     * Handles the count response: when the response data carries a non-empty dealNum, it writes
     * that number into the deal tab label of the fragment held in favoriteFragment.
     */
    class CountRequestHandler extends SimpleRequestHandler{
        FavoriteFragment favoriteFragment;
        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response, Object data) {
            updateTuanCount( request,  response,  (FavoriteContainerBean)data);
        }
        public void updateTuanCount(MApiRequest request, MApiResponse response, FavoriteContainerBean data) {
            if(data != null && data.data != null && !TextUtils.isEmpty(data.data.dealNum)){
                TextView textview = (TextView) favoriteFragment.tuanTab.getChildAt(0);
                textview.setText(favoriteFragment.getString(R.string.favorite_tuan_info, data.data.dealNum));
            }
        }
    }

}
