/*
 * Entry page that lists the pull-to-refresh demos. A plain ListView shows one 60 dp row per title.
 * Tapping a row builds a page URI from the matching entry of pageNames and opens it with a VIEW
 * intent.
 */
package com.baidu.cyvoto.view.ptr.demo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.ValueUtil;

/**
 * 下拉刷新demo页
 * 
 */
public class PTRDemoMainCtrl extends NoMVCFragment {

    /**
     * 列表标签
     */
    private String[] titles = { "事件监听", "触发刷新api", "提醒视图api"};

    /**
     * Must stay parallel to titles: the row count comes from titles while the click handler
     * indexes this array, so a shorter array would throw for the extra rows.
     */
    private String[] pageNames = { "ptrbasicdemo", "ptrbasicdemo2", "ptrbasicdemo3" };

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Object getItem(int position) {
                return titles[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call builds a fresh full-width row 60 dp high.
                TextView textView = new TextView(getActivity());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DpUtils.fromDPToPix(getActivity(), 60)));
                textView.setText(titles[position]);
                return textView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For position 1, for example, the URI is built from ptrbasicdemo2 and opened with
                // the generic VIEW action, so whichever activity handles that URI is started.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ValueUtil
                    .createUri(pageNames[position], null)));
                startActivity(intent);
            }
        });
        return listView;
    }

    @Override
    protected String getPageName() {
        return "下拉刷新demo";
    }
}
