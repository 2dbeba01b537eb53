/*
 * Provides the base screen for an order list: subclasses supply the title text, the list adapter
 * and the footer, and onCreate wires them into a pull-to-refresh list driven by a PagedListLoader.
 * The loader receives the adapter's own item list, a RefreshListener and loadCallback, and then
 * starts loading at once. onDestroy removes the activity from ActivityCollector, and the Umeng
 * analytics pause and resume calls follow the lifecycle.
 */
package com.alvatix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.activity.RefreshListener;
import com.alvatix.base.BaseActivity;
import com.alvatix.entity.Deal2;
import com.alvatix.manager.ActivityCollector;
import com.alvatix.thirdparty.PullToRefreshListView;
import com.alvatix.util.DataCallback;
import com.umeng.analytics.MobclickAgent;

public abstract class OtherBaseOrderListActivity extends BaseActivity {
    private PullToRefreshListView refreshListView;
    protected ListView listView;
    private OrderListAdapter2 adapter;
    private FooterProvider footerProvider;
    protected PagedListLoader listHelper;
    View emptyView;
    /**
     * Created with this activity and handed to the loader, which reports loaded Deal2 data through
     * it.
     */
    DataCallback<Deal2> loadCallback = new LoadCallback(this);

    /**
     * Being static, subclasses cannot override it; it always returns the same title resource.
     */
    protected static int getTitleResId() {
        return R.string.alvatix_order_title;
    }

    protected abstract String getTitleText();

    protected abstract OrderListAdapter2 createAdapter();

    protected abstract FooterProvider createFooterProvider();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist2);
        findViewById(R.id.back).setOnClickListener(new BackClickListener2(this));
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText(getTitleText());

        refreshListView = (PullToRefreshListView) this
            .findViewById(R.id.list);
        listView = (ListView) refreshListView.getRefreshableView();
        listView.setItemsCanFocus(true);
        // The adapter must exist before the loader is built, because the loader takes both the
        // adapter and its item list.
        adapter = createAdapter();
        footerProvider = createFooterProvider();
        listView.setAdapter(adapter);

        listHelper = new PagedListLoader(refreshListView, adapter, adapter.getItems());
        listHelper.setOnRefreshListener(new RefreshListener(this));
        listHelper.setFooterProvider(footerProvider);
        // Looked up before setDataCallback and startLoading, so it is set by the time loading
        // begins.
        emptyView = findViewById(R.id.emptyView);
        listHelper.setDataCallback(loadCallback);
        listHelper.startLoading();
        listView.setOnTouchListener(new ListTouchListener(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.getInstance().removeActivity(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
