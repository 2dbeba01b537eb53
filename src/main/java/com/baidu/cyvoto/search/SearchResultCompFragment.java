/*
 * Shows a search result page for one keyword, with a custom search bar in the top bar. onCreate
 * reads the query parameters from the activity intent's data URI, rebuilds a "searchresultcomp"
 * URI from them and writes it back onto the intent before the base class is created. After the
 * view exists, the TitleHolder inflates the title bar and shows the keyword. Its back, search-bar
 * and voice clicks call onBack, performSearch and onVoiceClicked. The parsed parameters stay in
 * fields, so later searches can forward the same category, vt_cat, extinfo and community values.
 */
package com.baidu.cyvoto.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.voice.VoiceFeatureConfig;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.util.TopBarHelper;
import com.baidu.bainuolib.widget.topbar.TopBar;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.baidu.bainuo.search.SearchNavigator;

/**
 * 搜索结果页面
 */
public class SearchResultCompFragment extends BNCompFragment {

    /**
     * URI rebuilt by init; onCreate sets it as the activity intent's data.
     */
    private String searchUri;

    /**
     * Query parameters that init reads from the incoming intent URI; each is null when absent.
     * performSearch and onVoiceClicked reuse them.
     */
    private String keywords;
    private String entryType;
    private String recomwdId;
    private String searchType;
    private String sourceFirstCateId;
    private String sourceSecondCateId;
    private String extinfo;
    private String vtcat;
    private String communityId;

    /**
     * Created lazily by getTitleHolder, so it captures keywords only after init has set them in
     * onCreate.
     */
    private TitleHolder titleHolder;
    /**
     * Time of the last accepted search-bar click, in milliseconds; the starting value 0 lets the
     * first click through. A click within minClickInterval (1000 ms) of it is dropped.
     */
    private long lastClickTime = 0;
    private final int minClickInterval = 1000;

    /**
     * Holds the custom title bar views. The view fields stay null until bindTitleBar runs, and
     * setTitle does nothing while titleText is null.
     */
    public class TitleHolder {
        private View searchBar;
        private TextView titleText;
        private ImageView searchIcon;
        private View voiceButton;
        private SearchResultCompFragment context;
        /**
         * Keyword captured at construction; the search-bar click always searches with this value,
         * not with any later title passed to setTitle.
         */
        private String keywords;

        public TitleHolder(SearchResultCompFragment context, String keywords) {
            this.context = context;
            this.keywords = keywords;
        }

        /**
         * Puts the title in the search bar text and hides the search icon while the title is
         * non-empty; an empty or null title shows the icon again.
         */
        void setTitle(String title) {
            if (titleText != null) {
                titleText.setText(title);
                if (searchIcon != null) {
                    if (!TextUtils.isEmpty(title)) {
                        searchIcon.setVisibility(View.GONE);
                    } else {
                        searchIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Replaces the top bar's content with the inflated search_result_title layout, hides the
         * bar's own title and back views, and wires the back, search-bar and voice buttons. If
         * getTopBar2 returns null, nothing is bound and all view fields stay null.
         */
        public void bindTitleBar() {
            TopBar bar = TopBarHelper.getTopBar2(SearchResultCompFragment.this.getActivity());
            if (bar != null) {
                View titlebar = LayoutInflater.from(context.getActivity()).inflate(
                        R.layout.search_result_title, null);
                bar.showTitleView(false);
                bar.showBackView(false);

                bar.setContentView(titlebar);
                // 搜索返回键
                ((ImageView)titlebar.findViewById(R.id.searchresult_back)).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.onBack();
                            }
                        });
                // 搜索框的响应事件
                searchBar = titlebar.findViewById(R.id.searchresult_searchbar);
                searchBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long nowClickTime = System.currentTimeMillis();
                        // Debounce: with a last accepted click at 5000 ms, a click at 5600 (gap
                        // 600) is ignored. A click at 6100 (gap 1100) searches and becomes the new
                        // reference time.
                        if (nowClickTime - lastClickTime > minClickInterval) {
                            lastClickTime = nowClickTime;
                            context.performSearch(keywords);
                        }
                    }
                });

                searchIcon = (ImageView)titlebar.findViewById(R.id.search_result_search_icon);
                titleText = (TextView)titlebar.findViewById(R.id.searchresult_searchbar_textview);

                voiceButton = titlebar.findViewById(R.id.searchresult_searchbar_voice);
                // The voice button is shown and clickable only when the feature config enables it;
                // otherwise it is hidden and gets no listener.
                if (VoiceFeatureConfig.isSearchResultVoiceEnabled()) {
                    voiceButton.setVisibility(View.VISIBLE);
                    voiceButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.onVoiceClicked();
                        }
                    });
                } else {
                    voiceButton.setVisibility(View.GONE);
                }

            }
        }
    };

    public SearchResultCompFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent data is rewritten before super.onCreate, so any base class setup that reads
        // the activity intent's data sees the rebuilt URI instead of the incoming one.
        searchUri = init();
        getActivity().getIntent().setData(Uri.parse(searchUri));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because setTitle only writes once bindTitleBar has found
        // titleText.
        getTitleHolder().bindTitleBar();
        setTitle(keywords);
    }

    /**
     * Reads every parameter from the intent data URI and builds the map for ValueUtil.createUri.
     * keyword (also used as title) and entryType are always put, even when null; the optional ones
     * are put only when non-empty.
     */
    private String init() {
        Uri uri = getActivity().getIntent().getData();
        keywords = uri.getQueryParameter("keyword");
        entryType = uri.getQueryParameter("entryType");
        recomwdId = uri.getQueryParameter("recomwd_id");
        searchType = uri.getQueryParameter("search_type");
        sourceFirstCateId = uri.getQueryParameter("sourceFirstCateId");
        sourceSecondCateId = uri.getQueryParameter("sourceSecondCateId");
        extinfo = uri.getQueryParameter("extinfo");
        vtcat = uri.getQueryParameter("vt_cat");
        communityId = uri.getQueryParameter("communityId");

        Map<String, String> vars = new HashMap<String, String>();
        vars.put("keyword", keywords);
        vars.put("title", keywords);
        vars.put("entryType", entryType);
        if (!TextUtils.isEmpty(recomwdId)) {
            vars.put("recomwd_id", recomwdId);
        }
        if (!TextUtils.isEmpty(searchType)) {
            vars.put("search_type", searchType);
        }
        if (!TextUtils.isEmpty(sourceFirstCateId)) {
            vars.put("sourceFirstCateId", sourceFirstCateId);
        }
        if (!TextUtils.isEmpty(sourceSecondCateId)) {
            vars.put("sourceSecondCateId", sourceSecondCateId);
        }
        if (!TextUtils.isEmpty(vtcat)) {
            vars.put("vt_cat", vtcat);
        }
        if (!TextUtils.isEmpty(extinfo)) {
            vars.put("extinfo", extinfo);
        }

        // Example: no communityId gives compid searchlist. communityId "12" gives compid
        // com-searchlist plus communityId=12 and search_input=1. comppage is searchlist either
        // way.
        if (TextUtils.isEmpty(communityId)) {
            vars.put("compid", "searchlist");
            vars.put("comppage", "searchlist");
        } else {
            vars.put("compid", "com-searchlist");
            vars.put("comppage", "searchlist");
            vars.put("communityId", communityId);
            vars.put("search_input", "1");
        }

        return ValueUtil.createUri("searchresultcomp", vars);
    }

    public TitleHolder getTitleHolder() {
        if (titleHolder == null) {
            titleHolder = new TitleHolder(this, keywords);
        }
        return titleHolder;
    }

    /**
     * No ActionBar2 is supplied; the title area is the view that TitleHolder places in the top
     * bar.
     */
    @Override
    public ActionBar2 getTitleView() {
        return null;
    }

    /**
     * Skipped when UiUtil.checkActivity rejects the current activity.
     */
    @Override
    public void setTitle(String title) {
        if (UiUtil.checkActivity(getActivity())) {
            getTitleHolder().setTitle(title);
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // 搜索按钮的统计
    void performSearch(String keyword) {
        // Logs the search-click event, then opens a new search. If config "component" has
        // searchframeComponent equal to 1 and "searchlist" has a frame_url, that URL is opened
        // with ACTION_VIEW. It carries keyword, frompage CompSearchResult and the stored category,
        // vt_cat, extinfo and communityId values, any of which may be null.
        FragmentActivity activity = getActivity();
        if (!UiUtil.checkActivity(activity)) {
            return;
        }

        String eventId = getString(R.string.search_result_stat_SearchList_Search_id);
        String pageName = getString(R.string.search_result_stat_SearchList_Search_name);
        ((StatisticsService)BDApplication.instance().getService("statistics"))
                .onEvent(eventId, pageName, null, null);

        ConfigService configService = BNApplication.getInstance().configService();
        if (configService != null) {
            JsonObject jsonObject = configService.getJsonObject("component");
            if (jsonObject != null && jsonObject.has("searchframeComponent")) {
                if (jsonObject.get("searchframeComponent").getAsInt() == 1) {
                    jsonObject = configService.getJsonObject("searchlist");
                    if (jsonObject != null && jsonObject.get("frame_url") != null) {
                        String url = jsonObject.get("frame_url").getAsString();
                        Map<String, String> vars = new HashMap<String, String>();
                        vars.put("keyword", keyword);
                        vars.put("frompage", "CompSearchResult");
                        vars.put("sourceFirstCateId", sourceFirstCateId);
                        vars.put("sourceSecondCateId", sourceSecondCateId);
                        vars.put("vt_cat", vtcat);
                        vars.put("extinfo", extinfo);
                        vars.put("communityId", communityId);
                        url = ValueUtil.createUri(url, vars);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return;
                    }
                }

            }
        }
        // Fallback, reached when the config service, either config object or frame_url is missing,
        // or the flag is not 1.
        SearchNavigator.launchSearchWithKeyword(activity, keyword, "CompSearchResult",
                sourceFirstCateId, sourceSecondCateId, extinfo, "6", vtcat, communityId);
    }

    /**
     * Logs the voice-click event and launches a category search with the stored category ids,
     * extinfo and vt_cat; communityId is not passed on this path.
     */
    void onVoiceClicked() {
        FragmentActivity activity = getActivity();
        if (!UiUtil.checkActivity(activity)) {
            return;
        }
        String eventId = getString(R.string.search_result_stat_SearchList_Voice_id);
        String pageName = getString(R.string.search_result_stat_SearchList_Voice_name);
        ((StatisticsService)BDApplication.instance().getService("statistics"))
                .onEvent(eventId, pageName, null, null);
        SearchNavigator.launchSearchByCategory(activity, sourceFirstCateId, sourceSecondCateId,
                extinfo, "6", vtcat);
    }

    /**
     * Called by the title bar back button; goes straight to the superclass back handling.
     */
    void onBack() {
        super.onBackPressed();
    }

}
