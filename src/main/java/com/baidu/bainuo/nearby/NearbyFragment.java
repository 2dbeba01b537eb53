package com.baidu.bainuo.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.tuanlist.common.TuanListBean;
import com.baidu.cyvoto.view.GrouponListItemView;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home screen's nearby tab (route "nearbycomponent", also inside the community page): the
 * city's deals within {@link #RADIUS} metres of the user (the request's common "location"), nearest
 * first, a page at a time as the list is scrolled to its end; a tap opens the deal's link.
 */
public class NearbyFragment extends NoMVCFragment {

    static final String RADIUS = "5000";
    static final int PAGE_SIZE = 15;

    private final List<Groupon> deals = new ArrayList<Groupon>();
    private final DealAdapter adapter = new DealAdapter();
    private TextView emptyView;
    private MApiRequest request;
    private int nextPage;
    private boolean hasMore = true;
    private boolean failed;

    private final MApiRequestHandler handler = new MApiRequestHandler() {
        @Override
        public void onRequestStart(MApiRequest req) {
        }

        @Override
        public void onRequestProgress(MApiRequest req, int count, int total) {
        }

        @Override
        public void onRequestFinish(MApiRequest req, MApiResponse response) {
            if (req != request) {
                return;
            }
            request = null;
            TuanListBean bean = (TuanListBean) response.result();
            if (bean != null && bean.data != null) {
                if (bean.data.tuan_list != null) {
                    Collections.addAll(deals, bean.data.tuan_list);
                }
                hasMore = bean.data.tuan_more == 1;
                nextPage++;
            }
            showList(R.string.nearby_empty);
        }

        @Override
        public void onRequestFailed(MApiRequest req, MApiResponse response) {
            if (req == request) {
                request = null;
                failed = true;
                showList(R.string.nearby_failed);
            }
        }
    };

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nearby_fragment, container, false);
        ListView list = (ListView) view.findViewById(R.id.nearby_list);
        emptyView = (TextView) view.findViewById(R.id.nearby_empty);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                Groupon deal = deals.get(position);
                UiUtil.redirect(getActivity(), deal.schema != null ? deal.schema
                        : "cyvoto://tuandetail?tuanid=" + deal.deal_id);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    failed = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (!failed && total > 0 && first + visible >= total) {
                    loadMore();
                }
            }
        });
        if (deals.isEmpty()) {
            loadMore();
        }
        return view;
    }

    @Override
    protected String getPageName() {
        return "Nearby";
    }

    /** Asks for the next page unless one is on its way or the last one came. */
    void loadMore() {
        if (request != null || !hasMore) {
            return;
        }
        request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/search/commonitem",
                CacheType.DISABLED, TuanListBean.class,
                "distance", RADIUS, "page_idx", String.valueOf(nextPage), "goods_per_page", String.valueOf(PAGE_SIZE));
        BNApplication.getInstance().mapiService().exec(request, handler);
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            BNApplication.getInstance().mapiService().abort(request, handler, true);
            request = null;
        }
        super.onDestroyView();
    }

    private void showList(int emptyText) {
        adapter.notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setText(emptyText);
            emptyView.setVisibility(deals.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private final class DealAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return deals.size();
        }

        @Override
        public Groupon getItem(int position) {
            return deals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GrouponListItemView row = convertView instanceof GrouponListItemView
                    ? (GrouponListItemView) convertView : new GrouponListItemView(parent.getContext());
            row.display(getItem(position));
            return row;
        }
    }
}
