/*
 * A variant of the demo list view whose first three rows are labels for the refresh-trigger demos
 * (head view animation, body view animation, and body view animation full screen) instead of item
 * data. It builds the same pull-to-refresh list with a 120 dp header and binds it to
 * BasicPTRDemoModel through DemoAdapter. The lifecycle hooks are empty.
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
public class BasicPTRDemoView2 extends PTRListPageView<BasicPTRDemoModel> {

    /**
     * Created in onCreateView and returned by getPTRListView, which gives null until then.
     */
    private BDPullToRefreshListView listView;

    public BasicPTRDemoView2(PageCtrl<BasicPTRDemoModel, ?> pageCtrl) {
        super(pageCtrl);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        listView = new BDPullToRefreshListView(getActivity());
        TextView headView = new TextView(getActivity());
        headView.setHeight(DpUtils.fromDPToPix(BNApplication.getInstance(), 120));

        headView.setText("HEAD VIEW");
        // Without a refreshable inner list, both the header and the adapter are skipped.
        if (listView.getRefreshableView() != null) {
            listView.getRefreshableView().addHeaderView(headView);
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
        public View buildItemView(BasicPTRDemoModel.DemoItem entity, int position, View convertView,
                ViewGroup parent) {
            // Recycled rows are TextViews from this method, so the cast holds; null asks for a
            // fresh row.
            TextView textView = (TextView) convertView;

            if (textView == null) {
                textView = new TextView(getActivity());
                // Gravity is set only on fresh rows; recycled rows keep the value they already
                // have.
                textView.setGravity(Gravity.CENTER_VERTICAL);

            }
            textView.setHeight(DpUtils.fromDPToPix(BNApplication.getInstance(), 60));

            // Positions 0 to 2 get fixed labels whatever the entity holds; from position 3 on, the
            // text is the entity name plus the position, for example name3 3.
            switch (position) {
            case 0:
                textView.setText("触发刷新: head view animation");
                break;
            case 1:
                textView.setText("触发刷新: body view animation");
                break;
            case 2:
                textView.setText("触发刷新: body view animation(full screen)");
                break;
            default:
                textView.setText(entity.name + " " + position);
                break;
            }
            return textView;
        }
    }
}
