/*
 * Loads transfer records with a single bean request and shows them in a pinned-section list, or
 * shows an empty-state view when there are no records or the request fails. onCreate reads the
 * intent extras, builds the list, attaches the adapter and then sends the request, and
 * handleResponse or handleFailure later handles the result. fillRecords flattens the response into
 * the shared items list, which TransferRecordAdapter reads directly, so rows change only after
 * notifyDataSetChanged. Tapping a record row opens a detail screen with that record and the
 * current account token.
 */
package com.baidu.wallet.transfer;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.WalletBaseEmptyView;
import com.baidu.wallet.base.widget.pulltorefresh.PinnedSectionListView;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;
import com.baidu.wallet.personal.ui.MyTransCenterDetailActivity;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.beans.TransferRecordBean;
import com.baidu.wallet.transfer.datamodel.TransferRecordResponse;

import java.util.ArrayList;

public class TransferRecordActivity extends TransferBaseActivity implements
		View.OnClickListener {
	private TransferRecordAdapter adapter;
	private PinnedSectionListView listView;
	private WalletBaseEmptyView emptyView;
	private View smallEmptyLayout;
	private TextView smallEmptyText;
	/**
	 * Keys and a type value put into the intent that launches MyTransCenterDetailActivity from the
	 * item click handler.
	 */
	String responseTokenKey = "extra_response_token";
	String transRecordKey = "extra_trans_record";
	String phoneNoKey = "extra_phone_no";
	String cardNoKey = "extra_card_no";
	String recordTypeKey = "transrecord_type_flag";
	String transferType = "TRANSFER";
	private PullToRefreshPinnedSectionListView pullToRefreshList;
	/**
	 * Flat rows in display order: each non-null group header, then that group's records, then at
	 * most one tip row at the end; fillRecords rebuilds it and the adapter indexes into it.
	 */
	private ArrayList<RecordItem> items = new ArrayList<RecordItem>();
	private boolean pendingReload = false;
	/**
	 * Read again from AccountManager on every handleResponse call, for any bean id, and sent to
	 * the detail screen as the response token.
	 */
	private String bfbToken;
	private String jumpRecordType;
	private String jumpRecordAccount;
	private String jumpRecordIdTpl;
	/**
	 * When true, an id template is read from the intent and added to the query; otherwise
	 * jumpRecordIdTpl stays null.
	 */
	private boolean is2CardHistory = false;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the extras feed the query in requestRecords, initView creates listView
		// before the adapter is set on it, and fillRecords calls adapter.notifyDataSetChanged, so
		// the adapter is created before the request is sent.
		readIntentExtras();
		initView();
		adapter = new TransferRecordAdapter();
		listView.setAdapter(adapter);
		requestRecords();
	}

	/**
	 * Finds the empty-state views; initView calls it after setContentView, and setEmpty and
	 * setRedo need emptyView to be found first.
	 */
	private void getAnnounce() {
		emptyView = (WalletBaseEmptyView) findViewById(ResUtils.id(mAct,"wallet_transfer_empty_view"));
		smallEmptyLayout = findViewById(ResUtils.id(mAct,"small_empty_layout"));
		smallEmptyText = (TextView) findViewById(ResUtils.id(mAct,"small_empty_tv"));
	}

	private void readIntentExtras() {
		// A missing extra gives null here, and that null is passed straight into setQueryParams.
		jumpRecordType = mAct.getIntent().getStringExtra("intent_transfer_jump_to_record_type");
		jumpRecordAccount = mAct.getIntent().getStringExtra("intent_transfer_jump_to_record_account");
		is2CardHistory = mAct.getIntent().getBooleanExtra("intent_transfer_jump_to_record_2card_history", false);
		if (is2CardHistory) {
			jumpRecordIdTpl = mAct.getIntent().getStringExtra("intent_transfer_jump_to_record_id_tpl");
		}
	}

	/**
	 * Sends the record request with this activity as callback and shows dialog -2; both handlers
	 * dismiss that same dialog id, and the retry button in setRedo calls this method again.
	 */
	private void requestRecords() {
		// 9 is the transfer record bean id
		TransferRecordBean bean = (TransferRecordBean) TransferBeanFactory.getInstance().getBean(mAct, 9, getTag());
		bean.setResponseCallback(this);
		bean.setQueryParams(jumpRecordType, 1, jumpRecordAccount);
		if (is2CardHistory) {
			bean.setIdTplQuery(jumpRecordIdTpl, is2CardHistory);
		}
		bean.execBean();
		WalletGlobalUtils.safeShowDialog(mAct, -2, "");
	}
	
	@Override
	public void handleFailure(final int beanId ,final int errcode, String errMsg) {
		if (beanId == 9) {
			WalletGlobalUtils.safeDismissDialog(mAct, -2);
			setRedo();
		} else{
			super.handleFailure(beanId, errcode, errMsg);
		}
	}
	
	@Override
	public void handleResponse(final int beanId ,final Object response, String errMsg) {
		bfbToken = AccountManager.getInstance(mAct).getBfbToken();
		if (beanId == 9) {
			WalletGlobalUtils.safeDismissDialog(mAct, -2);
			// A null response, a response of another type, or a null or zero-length trans_record
			// array all lead to the same "no history" empty view.
			if (response!=null && response instanceof TransferRecordResponse) {
				TransferRecordResponse recordResponse=(TransferRecordResponse)response;
				if (recordResponse.trans_record != null && recordResponse.trans_record.length > 0) {
					fillRecords(recordResponse);
				} else {
					setEmpty();
				}
			}else{
				setEmpty();
			}
		}else{
			super.handleResponse(beanId, response, errMsg);
		}
		
	}
	
	public void setEmpty() {
		emptyView.setVisibility(View.VISIBLE);
		emptyView.showOnlyTip1(ResUtils.drawable(mAct,"wallet_base_common_empty"), 
				ResUtils.getString(mAct,"wallet_transfer_no_history"));
	}
	
	/**
	 * Shows the no-network view; its button hides the view and sends the request again, which
	 * shows the progress dialog again.
	 */
	public void setRedo() {
		emptyView.setVisibility(View.VISIBLE);
		emptyView.showTip1_Tip2_NextBtn(ResUtils.drawable(mAct,"wallet_base_no_net"),
				ResUtils.getString(mAct,"wallet_base_no_network"), ResUtils.getString(mAct,"wallet_base_no_network_reason"), 
				ResUtils.getString(mAct,"bd_wallet_reload"),new WalletBaseEmptyView.EmptyBtnClickListener() {
			@Override
			public void onBtnClick() {
				emptyView.setVisibility(View.GONE);
				requestRecords();
			}
		});
	}
	
	/**
	 * Rebuilds items from scratch, so a later response replaces the rows rather than adding to
	 * them. Example: groups A with two records and B with none, plus a tip, give A, rec, rec, B,
	 * tip, five rows; B keeps its header even with no records, while a null group is skipped with
	 * no header.
	 */
	private void fillRecords(TransferRecordResponse response) {
		TransferRecordResponse.TransRecordGroup[] trans_record=response.trans_record;
		if (trans_record == null || trans_record.length == 0) {
			return;
		}
		items.clear();
		for (int i = 0; i < trans_record.length; i++) {
			TransferRecordResponse.TransRecordGroup group = trans_record[i];
			if (group == null) {
				continue;
			}
			RecordItem groupItem = new RecordItem(RecordItem.GROUP_TYPE, group);
			items.add(groupItem);
			TransOrderListResponse.TransDataBean[] trans = group.trans;
			if (trans == null || trans.length == 0) {
				continue;
			}
			for (int j = 0; j < trans.length; j++) {
				RecordItem transItem = new RecordItem(RecordItem.ITEM_TYPE,trans[j]);
				items.add(transItem);
			}
		}
		// The tip row is added last and only when user_tip is non-empty, so it always follows
		// every record row.
		if (!TextUtils.isEmpty(response.user_tip)) {
			String user_tip = response.user_tip;
			RecordItem tipItem = new RecordItem(RecordItem.COMPUTER_TIP_TYPE, user_tip);
			items.add(tipItem);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * value holds a TransRecordGroup for GROUP_TYPE, a TransOrderListResponse.TransDataBean for ITEM_TYPE and a String for
	 * COMPUTER_TIP_TYPE.
	 */
	static class RecordItem {
		static final int ITEM_TYPE = 0;
		static final int GROUP_TYPE = 1;
		/**
		 * Value 3 is not used as a list view type; getItemViewType maps it to 0.
		 */
		static final int COMPUTER_TIP_TYPE = 3;
		public final int type;
		public final Object value;
		public RecordItem(int type, Object value) {
			this.type = type;
			this.value = value;
		}
	}

	private void initView() {
		setContentView(ResUtils.layout(mAct,"wallet_transfer_record"));
		initActionBar("wallet_transfer_record");
		pullToRefreshList = (PullToRefreshPinnedSectionListView) findViewById(ResUtils
				.id(mAct, "wallet_transfer_record_list"));

		// All pull and scroll loading is turned off, and the refresh listener below only logs and
		// completes each refresh straight away.
		pullToRefreshList.setPullLoadEnabled(false);
		pullToRefreshList.setPullRefreshEnabled(false);
		pullToRefreshList.setScrollLoadEnabled(false);
		listView = pullToRefreshList.getRefreshableView();
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedSectionListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<PinnedSectionListView> refreshView) {
						LogUtil.d("onActivityCreated. onRefresh. curr page = ");
						pullToRefreshList.onPullDownRefreshComplete();
						
					}
					
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<PinnedSectionListView> refreshView) {
						LogUtil.d("onActivityCreated. onRefresh. curr page = ");
						pullToRefreshList.onPullUpRefreshComplete();
					}

				});
		listView = pullToRefreshList.getRefreshableView();
		listView.setBackgroundColor(ResUtils.getColor(mAct,
				"bd_wallet_white"));
		listView.setAlwaysDrawnWithCacheEnabled(true);
		listView.setCacheColorHint(ResUtils.getColor(mAct,
				"bd_wallet_white"));
		// A transparent selector and no dividers, so row separators come only from each row's own
		// layout.
		listView.setSelector(new ColorDrawable(0));
		listView.setDivider(null);
		listView.setFadingEdgeLength(0);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Each check guards the cast and the launch: the position must be within the
				// adapter, the activity must be present, and the item must be a non-null
				// RecordItem.
				if (position<adapter.getCount()) {
					if (getActivity() != null) {
						if (adapter.getItem(position) != null){
							if (adapter.getItem(position) instanceof RecordItem) {
								// Group headers do not react to taps. Tip rows pass this check and
								// log the click event, but they open nothing because their value
								// is not a TransOrderListResponse.TransDataBean.
								if (((RecordItem)adapter.getItem(position)).type != RecordItem.GROUP_TYPE) {
									PayStatisticsUtil.onEvent(mAct.getActivity(), "TransferRecords_click_item");
									RecordItem item = (RecordItem) adapter.getItem(position);
									if (item.value != null && item.value instanceof TransOrderListResponse.TransDataBean) {
										// The detail screen gets the record type value, the token
										// saved by the last handleResponse, and the record itself
										// as an extra.
										Intent intent = new Intent(mAct,MyTransCenterDetailActivity.class);
										intent.putExtra(recordTypeKey, transferType);
										intent.putExtra(responseTokenKey, bfbToken);
										intent.putExtra(transRecordKey,(TransOrderListResponse.TransDataBean) (item.value));
										startActivityForResult(intent, 1);
									}
								}
							}
						}
					}
				}
			}
		});
		getAnnounce();
	}

	/**
	 * Every row inflates the same item layout, and getView shows exactly one of its three sections
	 * (group, record, tip) and hides the other two.
	 */
	public class TransferRecordAdapter extends BaseAdapter implements
			PinnedSectionListView.PinnedSectionListAdapter {

		private final LayoutInflater inflater;
		ViewHolder holder;

		public TransferRecordAdapter() {
			inflater = LayoutInflater.from(mAct);
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only group header rows stay pinned at the top while the list scrolls.
			return viewType==RecordItem.GROUP_TYPE;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types, 0 and 1; Android requires getItemViewType to return values from 0 to
			// count minus 1, which is why tip rows are mapped below.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Tip rows (3) map to 0, the same type as record rows, so recycled views can pass
			// between the two; getView resets all three section visibilities on every call, which
			// keeps that reuse correct.
			return items.get(position).type==RecordItem.COMPUTER_TIP_TYPE?0:items.get(position).type;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids are not stable once fillRecords rebuilds
			// the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row looks up its child views once and caches them in a ViewHolder stored as
			// the view's tag; a recycled row gets them back from that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(ResUtils.layout(
						mAct,"wallet_transfer_record_item"), null);
				holder.itemDivider = convertView.findViewById(ResUtils
						.id(mAct, "item_divier"));
				holder.groupName = (TextView) convertView.findViewById(ResUtils
						.id(mAct, "group_name"));
				holder.spIcon = (NetImageView)convertView.findViewById(ResUtils
						.id(mAct, "bd_wallet_sp_icon"));
				holder.goodsName = (TextView)convertView.findViewById(ResUtils
						.id(mAct, "bd_wallet_goods_name"));
				holder.transTime = (TextView)convertView.findViewById(ResUtils
						.id(mAct, "bd_wallet_trans_time"));
				holder.transAmount = (TextView)convertView.findViewById(ResUtils
						.id(mAct, "bd_wallet_trans_amount"));
				holder.transStatus = (TextView)convertView.findViewById(ResUtils
						.id(mAct, "bd_wallet_trans_status"));
				holder.groupRelative = (RelativeLayout) convertView.findViewById(ResUtils
						.id(mAct, "group_relative"));
				holder.itemRelative = (RelativeLayout) convertView.findViewById(ResUtils
						.id(mAct, "item_relative"));
				holder.computerForMore = (TextView)convertView.findViewById(ResUtils
						.id(mAct, "computer_for_more"));
				holder.computerForMoreWrap = (LinearLayout)convertView.findViewById(ResUtils
						.id(mAct, "computer_for_more_wrap"));
				holder.itemLine = convertView.findViewById(ResUtils
						.id(mAct, "item_relative_line"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RecordItem recordItem = items.get(position);
			if (recordItem.type == RecordItem.GROUP_TYPE) {
				holder.groupRelative.setVisibility(View.VISIBLE);
				holder.itemRelative.setVisibility(View.GONE);
				holder.computerForMoreWrap.setVisibility(View.GONE);
				// The header text is set only when the value is a TransRecordGroup, using its
				// desc.
				if (recordItem.value instanceof TransferRecordResponse.TransRecordGroup) {
					holder.groupName.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					holder.groupName.setBackgroundColor(ResUtils.getColor(mAct, "ebpay_transparent"));
					TransferRecordResponse.TransRecordGroup group = (TransferRecordResponse.TransRecordGroup) recordItem.value;
					holder.groupName.setText(group.desc);
				}
			} else if (recordItem.type == RecordItem.COMPUTER_TIP_TYPE) {
				holder.groupRelative.setVisibility(View.GONE);
				holder.itemRelative.setVisibility(View.GONE);
				holder.computerForMoreWrap.setVisibility(View.VISIBLE);
				if(recordItem.value!=null && recordItem.value instanceof String 
						&& !TextUtils.isEmpty(recordItem.value.toString())){
					holder.computerForMore.setText(recordItem.value.toString());
				}
			} else {
				holder.groupRelative.setVisibility(View.GONE);
				holder.itemRelative.setVisibility(View.VISIBLE);
				holder.computerForMoreWrap.setVisibility(View.GONE);
				if(recordItem.value instanceof TransOrderListResponse.TransDataBean){
					TransOrderListResponse.TransDataBean record=(TransOrderListResponse.TransDataBean)recordItem.value;
					// The amount is inserted into the format string resource bd_wallet_yuan; for
					// example, a goods_amount of "12.00" fills that string's placeholder.
					holder.transAmount.setText(String.format(ResUtils.getString(mAct, "bd_wallet_yuan"), record.goods_amount));
					int color = ResUtils.getColor(mAct, "bd_wallet_text_gray");
					// Status text is red for states 1 and 9 and gray for every other state.
					if(record.state == 1 || record.state == 9){
						color = ResUtils.getColor(mAct, "wallet_base_text_red");
					}
					// An empty or null sp_url shows the bundled default icon; otherwise the icon
					// loads from the URL.
					if (TextUtils.isEmpty(record.sp_url)) {
						holder.spIcon.setImageResource(ResUtils.drawable(mAct,"wallet_base_trans_default_icon"));
		 			} else {
		 				holder.spIcon.setImageUrl(record.sp_url);
		 			}
					holder.spIcon.setVisibility(View.VISIBLE);
					holder.transStatus.setTextColor(color);
					holder.transStatus.setText(record.state_name);
					holder.transTime.setText(record.create_time);
					holder.goodsName.setText(record.goods_name);
				}
				// The record's bottom line is hidden only when the next row is the tip. For rows
				// A, rec, rec, tip, the record at position 2 hides its line and the one at
				// position 1 keeps it, as does the last record of any list that has no tip.
				if(position+1<items.size() && items.get(position+1)!=null  && items.get(position+1).type==RecordItem.COMPUTER_TIP_TYPE){
					holder.itemLine.setVisibility(View.GONE);
				}else{
					holder.itemLine.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}
	}
	/**
	 * Child views of one inflated row, looked up once in getView and kept in that view's tag for
	 * reuse.
	 */
	private class ViewHolder {
		private TextView groupName;
		private View itemDivider;
		private NetImageView spIcon;
		private TextView goodsName;
		private TextView transTime;
		private TextView transAmount;
		private TextView transStatus;
		private RelativeLayout groupRelative;
		private RelativeLayout itemRelative;
		private LinearLayout computerForMoreWrap;
		private TextView computerForMore;
		private View itemLine;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the current rows when the activity resumes, and is skipped when the adapter does
		// not exist.
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
		clearPendingReload();
	}
	
	private void clearPendingReload() {
		if (pendingReload) {
			pendingReload = false;
		}
	}

	@Override
	protected String getTag() {
		// Passed to the bean factory in requestRecords as the request tag.
		return "TransferRecordActivity";
	}

}
