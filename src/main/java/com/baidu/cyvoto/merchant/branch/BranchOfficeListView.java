/*
 * Shows the branch list as a pull-to-refresh list whose inner adapter reads rows from the
 * sellerLocation field. Data arrives through setSellerLocation, called by the controller or by a
 * submitted location event, which updates the store-count title and dividers and notifies the
 * adapter. Subclasses swap layouts or the adapter through protected hooks. A row's call button
 * routes back to the controller's callShop.
 */
package com.baidu.cyvoto.merchant.branch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.NativeHomePulldownViewProvider;
import com.alvatix.R;

public class BranchOfficeListView extends PageView<BranchOfficeModel> {

    protected BDPullToRefreshListView listView;
    protected TextView mTitleView;
    /**
     * A null value means no rows. It is set non-null only by setSellerLocation, and only for a
     * bean with errno 0 and at least one seller.
     */
    protected SellerLocationBean sellerLocation;
    protected View topDivider = null;
    protected View bottomDivider = null;
    private BaseAdapter adapter = new BaseAdapter() {

        // Caches the row's child views in the row's tag, so recycled rows skip findViewById.
        class ViewHolder {

            TextView nameView;
            TextView distanceView;
            TextView addressView;
            ImageView callButton;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // A null bean counts as zero rows, so the list is empty before data arrives and after
            // an error.
            return sellerLocation == null ? 0 : sellerLocation.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflation falls back from the page's activity to the parent's context, then to the
            // application.
            Context activity = getActivity();

            if (activity == null) {

                if (parent == null) {
                    activity = BNApplication.getInstance();
                } else {
                    activity = parent.getContext();
                }
            }
            if (convertView == null) {
                convertView = View.inflate(activity, getItemLayoutRes(), null);
            }

            ViewHolder holder;
            // Recycled rows already carry a holder; only fresh rows get one built and tagged.
            if (convertView.getTag() == null) {
                holder = new ViewHolder();
                holder.callButton = (ImageView) convertView.findViewById(R.id.branch_office_item_call);
                holder.nameView = (TextView) convertView.findViewById(R.id.branch_office_item_name);
                holder.distanceView = (TextView) convertView.findViewById(R.id.branch_office_item_dis);
                holder.addressView = (TextView) convertView.findViewById(R.id.branch_office_item_addr);

                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            final SellerLocationBean.Seller item = (SellerLocationBean.Seller) getItem(position);

            if (item != null) {
                holder.nameView.setText(item.getName());
                // Empty values are reset to "" explicitly, because a recycled row would otherwise
                // keep the previous seller's text.
                if (!ValueUtil.isEmpty(item.getLocationDistance())) {
                    holder.distanceView.setText(item.getLocationDistance());
                } else {
                    holder.distanceView.setText("");
                }
                if (!ValueUtil.isEmpty(item.getAddress())) {
                    holder.addressView.setText(item.getAddress());
                } else {
                    holder.addressView.setText("");
                }
                // A row without a phone only has its button disabled; any listener set for an
                // earlier seller stays attached.
                if (TextUtils.isEmpty(item.getPhone())) {
                    holder.callButton.setEnabled(false);
                } else {
                    holder.callButton.setEnabled(true);
                    holder.callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BranchOfficeListView.this.onCallClick(item);
                        }
                    });
                }
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            // Dereferences sellerLocation without a null check. The list asks only for positions
            // below getCount, which is 0 while it is null.
            return sellerLocation.getSeller(position);
        }

    };

    public BranchOfficeListView(PageCtrl<BranchOfficeModel, ?> controller) {
        super(controller);
    }

    /**
     * Nothing happens here; rows change only through the event overload and setSellerLocation.
     */
    @Override
    public void updateView() {

    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(getLayoutRes(), null, false);
        mTitleView = (TextView) rootView.findViewById(R.id.branch_office_title);
        listView = (BDPullToRefreshListView) rootView.findViewById(R.id.branch_office_list);
        topDivider = rootView.findViewById(R.id.branch_office_top_divider_line);
        bottomDivider = rootView.findViewById(R.id.branch_office_bottom_divider_line);
        Activity activity = getActivity();
        if (activity != null) {
            // The pull-down header and row divider need an activity, but the adapter is attached
            // either way.
            listView.setPulldownViewProvider(new NativeHomePulldownViewProvider(activity));
            listView.getRefreshableView().setDivider(activity.getResources().getDrawable(R.drawable.category_listview_divider));
        }
        listView.getRefreshableView().setAdapter(getAdapter());
        return rootView;
    }

    protected int getLayoutRes() {
        return R.layout.branch_office_list;
    }

    @Override
    protected void onDestroyView() {
    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    public void setOnRefreshListener(PullToRefreshView.OnRefreshListener onRefreshListener) {
        if (listView != null && onRefreshListener != null) {
            listView.setOnRefreshListener(onRefreshListener);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        if (listView != null && onItemClickListener != null) {
            listView.getRefreshableView().setOnItemClickListener(onItemClickListener);
        }
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent modelChangeEvent) {
        // Only a submitted BranchOfficeLocationDataEvent updates the rows and stops the refresh
        // animation; other events are ignored.
        if (modelChangeEvent != null && getActivity() != null) {
            if (BranchOfficeLocationDataEvent.class.isInstance(modelChangeEvent) && ((BranchOfficeLocationDataEvent) modelChangeEvent).submit()) {
                BranchOfficeLocationDataEvent event = (BranchOfficeLocationDataEvent) modelChangeEvent;
                SellerLocationBean sellerLocationBean = event.mSellerLocationBean;
                setSellerLocation(sellerLocationBean);
                listView.stopRefresh();
                return;
            }
        }
    }

    public void setSellerLocation(SellerLocationBean sellerLocation) {
        // The error case and the empty case reset identically: no data, the zero-count title and
        // hidden dividers. A bean with errno 0 and 3 sellers instead gives the title "3店通用".
        if (sellerLocation == null || sellerLocation.errno != 0) {
            // error
            this.sellerLocation = null;
            mTitleView.setText("0店通用");
            getAdapter().notifyDataSetChanged();
            topDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        } else if (sellerLocation.getSellers() == null || sellerLocation.getCount() <= 0) {
            // null data
            this.sellerLocation = null;
            mTitleView.setText("0店通用");
            getAdapter().notifyDataSetChanged();
            topDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        } else {
            this.sellerLocation = sellerLocation;
            mTitleView.setText(sellerLocation.getCount() + "店通用");
            getAdapter().notifyDataSetChanged();
            // Dividers follow the adapter's count rather than the bean's, since a subclass adapter
            // may report a different number of rows.
            if (getAdapter().getCount() > 0) {
                topDivider.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
            } else {
                topDivider.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used by the controller's showView to decide whether existing rows stay visible during a
     * load.
     */
    int getItemCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    protected void onCallClick(SellerLocationBean.Seller seller) {
        ((BranchOfficeListCtrl) getController()).callShop(seller);
    }

    protected int getItemLayoutRes() {
        return R.layout.branch_office_list_item;
    }

    /**
     * Subclasses can override this to use another adapter; onCreateView attaches and getItemCount
     * counts whatever it returns.
     */
    protected BaseAdapter getAdapter() {
        return adapter;
    }
}
