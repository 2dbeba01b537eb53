/*
 * Another demo list view over BasicPTRDemoModel. It has no header, and its first five rows carry
 * labels for the tip-view demos: the error view's button click, the detail-page and list-page
 * empty-view styles, custom empty-view text, and a custom view. Later rows show the entity name
 * and position, and getPTRListView exposes the pull-to-refresh list.
 */
package com.baidu.cyvoto.view.ptr.demo;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;

/**
 * ptr basic demo view
 * 
 */
public class BasicPTRDemoView3 extends PTRListPageView<BasicPTRDemoModel> {

    /**
     * Null until onCreateView runs.
     */
    private BDPullToRefreshListView listView;

    public BasicPTRDemoView3(PageCtrl<BasicPTRDemoModel, ?> pageCtrl) {
        super(pageCtrl);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        listView = new BDPullToRefreshListView(getActivity());

        // The adapter is attached only when the inner list exists.
        if (listView.getRefreshableView() != null) {
            listView.getRefreshableView()
                .setAutoRefreshListAdapter(new DemoAdapter());
        }
        return listView;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent changeEvent) {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    public class DemoAdapter extends BasicRefreshListViewAdapter<BasicPTRDemoModel.DemoItem> {

        @Override
        public View buildItemView(BasicPTRDemoModel.DemoItem entity, int position,
                View convertView, ViewGroup parent) {
            // Rows come back as the TextViews built here, so the cast holds; null means a new one
            // is made.
            TextView textView = (TextView) convertView;

            if (textView == null) {
                textView = new TextView(getActivity());
                textView.setGravity(Gravity.CENTER_VERTICAL);

            }
            textView.setHeight(DpUtils.fromDPToPix(BNApplication.getInstance(), 60));

            // Positions 0 to 4 get fixed labels; from position 5 on, the row shows, for example,
            // name5 5.
            switch (position) {
            case 0:
                textView.setText("设置异常视图的按钮点击事件");
                break;
            case 1:
                textView.setText("设置空视图的样式：详情页空视图");
                break;
            case 2:
                textView.setText("设置空视图的样式：列表页空视图");
                break;
            case 3:
                textView.setText("设置空视图的样式：自定义空视图的文字");
                break;
            case 4:
                textView.setText("设置自定义视图");
                break;
            default:
                textView.setText(entity.name + " " + position);
                break;
            }
            return textView;
        }
    }
}
