/*
 * Builds the "Virtual" list screen from the virtual_list_page layout. It finds the pull-to-refresh
 * list, gives its inner auto-load list an adapter that draws each deal as a GrouponListItemView,
 * and sets the action bar title. A tap on a deal opens the cyvoto tuandetail link for that deal's
 * id. The state-saving and updateView hooks do nothing.
 */
package com.baidu.cyvoto.virtuallist;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.GrouponListItemView;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.alvatix.R;

public class VirtualListPageView extends PTRListPageView<VirtualListModel> {

    private BDPullToRefreshListView ptrListView;
    private GrouponListAdapter adapter;

    public VirtualListPageView(VirtualListPageCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return ptrListView;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View container = inflater.inflate(R.layout.virtual_list_page, null);
        ptrListView = (BDPullToRefreshListView) container.findViewById(R.id.virtual_list);

        adapter = new GrouponListAdapter();
        // The adapter goes on the inner auto-load list view, not on the pull-to-refresh wrapper.
        BDAutoLoadDataListView autoLoadListView = (BDAutoLoadDataListView) ptrListView.getRefreshableView();
        autoLoadListView.setAutoRefreshListAdapter(adapter);
        // getActivity can be null and the support action bar may be absent, so the title is set
        // only when both exist.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.virtual_title);
            }
        }

        ptrListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loading footer's row has no deal (null) and opens nothing.
                Groupon item = (Groupon) parent.getItemAtPosition(position);
                if (getActivity() == null || item == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://tuandetail?tuanid=" + item.deal_id));
                getActivity().startActivity(intent);
            }
        });

        return container;
    }

    @Override
    protected void onDestroyView() {
        // Only the list reference is cleared; the adapter field keeps its object.
        ptrListView = null;
    }

    @Override
    public void restoreViewState(Bundle savedState) {
    }

    @Override
    public void saveViewState(Bundle outState) {
    }

    @Override
    public void updateView() {
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent changeEvent) {
    }

    private class GrouponListAdapter extends BasicRefreshListViewAdapter {
        @Override
        public View buildItemView(Object itemData, int position, View convertView, ViewGroup container) {
            return createItemView((Groupon) itemData, position, convertView, container);
        }

        public View createItemView(Groupon item, int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused. A new row is built on the activity, or on the application
            // context when the view has no activity.
            if (convertView == null) {
                ContextWrapper context = getActivity();
                if (context == null) {
                    context = BNApplication.getInstance();
                }
                convertView = new GrouponListItemView(context);
            }

            ((GrouponListItemView) convertView).display(item);
            // display is called on reused rows too, so each row shows only its current deal.
            return convertView;
        }
    }
}
