/*
 * Builds the read-only search bar for search result pages on top of the superclass layout. It
 * stores the category fields from the parameters for the voice button. It shows either the query
 * text in dark with the search icon hidden, or the placeholder in grey with the icon shown. It
 * asks the host through the setBackIcon hybrid call to display the back button. The voice button
 * is shown only when both the showVoiceIcon parameter and the voice feature switch allow it. A
 * voice click records a statistics event and opens category search with the stored fields.
 */
package com.baidu.cyvoto.actionprovider.uiprovider;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.bainuo.component.provider.ui.SearchBarProvider;
import com.baidu.bainuo.search.SearchNavigator;
import com.baidu.cyvoto.voice.VoiceFeatureConfig;
import com.alvatix.R;

import org.json.JSONObject;

/**
 * 搜索列表UI
 */
public class SearchResultActionBar extends SearchBarProvider {
    /**
     * Written by createSearchView and read by onVoiceClick, so a voice click uses the parameters
     * from the latest createSearchView call.
     */
    public String sourceFirstCateId;// 一级分类id
    public String sourceSecondCateId;// 二级分类id
    public String queryOrigin;// 查询来源
    public String vtcat;
    public String extinfo;// 附加信息

    @Override
    public View createSearchView(final HostContext hostContext, JSONObject param, final Action.ResultCallback callback, Component component, String extraKey) {
        View title = super.createSearchView(hostContext, param, callback, component, extraKey);
        if (title != null) {
            View voice = title.findViewById(R.id.component_voice);
            sourceFirstCateId = param.optString("sourceFirstCateId");
            sourceSecondCateId = param.optString("sourceSecondCateId");
            queryOrigin = param.optString("queryOrigin");
            vtcat = param.optString("vt_cat");
            extinfo = param.optString("extinfo");
            String placeHolder = param.optString("placeholder");
            String text = param.optString("text");
            // Defaults to true, so the icon shows unless the parameter is explicitly false; for
            // example, an absent key gives true, and the feature switch must also be on.
            boolean showVoiceIcon = param.optBoolean("showVoiceIcon", true);
            TextView keywordView = (TextView) title.findViewById(com.baidu.cyvoto.R.id.component_keyword);
            ImageView searchIcon = (ImageView) title.findViewById(R.id.search_result_search_icon);
            //加载文字搜索关键词或者提示语
            if (!TextUtils.isEmpty(text)) {
                // Text wins over placeholder; with neither, the keyword view and search icon keep
                // their state from the layout.
                keywordView.setText(text);
                searchIcon.setVisibility(View.GONE);
                keywordView.setTextColor(Color.parseColor("#ff333333"));
            } else if (!TextUtils.isEmpty(placeHolder)) {
                searchIcon.setVisibility(View.VISIBLE);
                keywordView.setText(placeHolder);
                keywordView.setTextColor(Color.parseColor("#ff999999"));
            }
            //设置显示返回按钮
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("isDisplay",true);
            } catch (Exception e) {
            }
            hostContext.onHybridActionAsyncCall("setBackIcon", paramObj, callback);

            // 控制语音按钮是否显示
            if (showVoiceIcon && VoiceFeatureConfig.isSearchResultVoiceEnabled()) {
                voice.setVisibility(View.VISIBLE);
            } else {
                voice.setVisibility(View.GONE);
            }

            if (voice != null) {
                voice.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onVoiceClick(hostContext);
                    }
                });
            }
        }
        return title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_result_actionbar;
    }


    /**
     * 语音按钮点击处理
     */
    public void onVoiceClick(HostContext hostContext) {
        // The event id and its label both come from string resources, so changing the tracked
        // event means editing resources, not code.
        String listID = BNApplication.getInstance().getString(R.string.search_input_stat_Search_Voice_id);
        String label = BNApplication.getInstance().getString(R.string.search_input_stat_Search_Voice_name);
        BNApplication.getInstance().statisticsService().onEvent(listID, label, null, null);
        // The host activity must be a FragmentActivity for this cast to succeed.
        SearchNavigator.launchSearchByCategory((FragmentActivity) hostContext.getActivityContext(), sourceFirstCateId, sourceSecondCateId, extinfo, queryOrigin, vtcat);
    }


}
