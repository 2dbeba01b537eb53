/*
 * Stand-in for the wallet SDK's trade centre list (not in the tree; the wallet service 16 and the
 * entry "transrecord" open it): the signed-in user's records from the wallet server (the tree's
 * TransOrderListBean), of the order type the service's parameters name ("order_type", title
 * "order_list_title"); a record opens the tree's MyTransCenterDetailActivity.
 */
package com.baidu.wallet.personal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.listview.BaseListAdapter;
import com.baidu.wallet.base.widget.listview.bind;
import com.baidu.wallet.base.widget.listview.internal.BindLayout;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.beans.TransOrderListBean;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse.TransDataBean;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class TransCenterListActivity extends BeanActivity {

    static class RecordAdapter extends BaseListAdapter<TransDataBean> {
        RecordAdapter(BeanActivity context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(List<Class<?>> types) {
            types.add(RecordHolder.class);
        }
    }

    @BindLayout("wallet_personal_trans_list_item")
    static class RecordHolder extends BaseListAdapter.BaseViewHolder {
        @bind("tv_name")
        TextView name;
        @bind("tv_amount")
        TextView amount;
        @bind("tv_time")
        TextView time;
        @bind("tv_state")
        TextView state;

        @Override
        public void setView(Object item, int position, android.content.Context context, BaseListAdapter adapter) {
            TransDataBean record = (TransDataBean) item;
            name.setText(record.goods_name);
            amount.setText((record.behav == 1 ? "-" : record.behav == 2 ? "+" : "") + record.goods_amount);
            time.setText(record.create_time);
            state.setText(record.state_name);
        }
    }

    private RecordAdapter adapter;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(this, "wallet_personal_trans_center"));
        JSONObject params = new JSONObject();
        try {
            String extra = getIntent().getStringExtra("params");
            params = extra == null || extra.isEmpty() ? params : new JSONObject(extra);
        } catch (org.json.JSONException e) {
            // no parameters: every record
        }
        initActionBar("wallet_personal_trans_record");
        if (params.has("order_list_title")) {
            initHomeActionBar(params.optString("order_list_title"));
        }
        empty = (TextView) findViewById(ResUtils.id(this, "trans_empty"));
        ListView list = (ListView) findViewById(ResUtils.id(this, "trans_list"));
        adapter = new RecordAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(MyTransCenterDetailActivity.getStartIntent(TransCenterListActivity.this,
                        adapter.getItem(position)));
            }
        });
        TransOrderListBean bean = (TransOrderListBean) PersonalBeanFactory.getInstance().getBean(this,
                PersonalBeanFactory.BEAN_ID_TRANS_LIST, "TransCenterListActivity");
        bean.setParams(params.optInt("order_type", 0), 1);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        TransOrderListResponse page = (TransOrderListResponse) response;
        List<TransDataBean> records = page == null || page.trans_info == null ? null : Arrays.asList(page.trans_info);
        adapter.initList(records);
        empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        super.handleFailure(beanId, errorCode, msg);
        finish();
    }

    @Override
    protected void onDestroy() {
        BeanManager.getInstance().removeAllBeans("TransCenterListActivity");
        super.onDestroy();
    }
}
