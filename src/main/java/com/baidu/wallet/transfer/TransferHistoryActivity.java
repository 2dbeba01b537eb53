/*
 * Shows a paged list of the user's recent transfer payees and own bank cards, and returns the
 * chosen one to the calling screen. onCreate sets up the list, its header empty views and the
 * adapter, then getAnnounce sends request 5 with the current cursor fields. handleResponse updates
 * those fields, appends payees and cards to two separate lists, and buildItems flattens them into
 * items, adding group headers and a load-more row for HistoryAdapter to draw. Tapping load-more
 * sends another request unless one is already running. Tapping an enabled payee returns it with
 * RESULT_OK and closes the screen.
 */
package com.baidu.wallet.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.WalletBaseEmptyView;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.transfer.utils.PayeeNameFormatter;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.beans.TransferHistoryBean;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferHistoryResponse;

import java.util.ArrayList;
import java.util.List;

public class TransferHistoryActivity extends TransferBaseActivity
{
    private HistoryAdapter adapter;
    /**
     * Compact empty or retry view, shown instead of emptyView only when useSmallEmptyView is true.
     */
    private View smallEmptyLayout;
    private TextView smallEmptyText;
    private ListView listView;
    private WalletBaseEmptyView emptyView;
    /**
     * Read from the "intent_history_type" extra (default 0) and sent with every request.
     */
    private int historyType = 0;
    /**
     * Paging cursor sent with each request; "0" means the first page. It is replaced by the
     * response's start value whenever that value is non-empty.
     */
    private String startCursor = "0";
    private String nextModifyTime = "0";// 打开页面取值0，其余取值从TransferHistoryResponse中拿
    /**
     * Sent to the server and switched to "0" after the first successful response.
     */
    private String firstLoad = "1";// 第一次进入 1
    private boolean useSmallEmptyView = false;
    /**
     * Flat rows that the adapter reads directly. buildItems rebuilds this list from the two lists
     * below, and those two only ever grow.
     */
    private List<ListItem> items = new ArrayList<ListItem>();
    private List<ListItem> historyPayees = new ArrayList<ListItem>();
    private List<ListItem> myCards = new ArrayList<ListItem>();
    /**
     * Decides whether buildItems appends the load-more row under the recent-payee section.
     */
    boolean hasMore = true;
    /**
     * True from execBean until a response or failure for request 5 arrives. It keeps load-more
     * taps from starting a second request.
     */
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	// The header empty views must exist before setViewAdapter attaches the adapter. buildItems
	// also uses emptyView, so the request is sent last.
	setContentView(ResUtils.layout(mAct, "wallet_transfer_history_activity_layout"));
	initActionBar("wallet_transfer_select_hisotry_bank");
	historyType = mAct.getIntent().getIntExtra("intent_history_type", 0);
	listView = (ListView) findViewById(ResUtils.id(mAct, "container"));
	adapter = new HistoryAdapter(mAct);
	setItemClickListener();
	initHeader(null);
	setViewAdapter();
	getAnnounce();
    }

    /**
     * 请求历史记录数据
     */
    private void getAnnounce()
    {
	// Request id 5 matches the case handled in handleResponse and handleFailure; getTag ties the
	// request to this screen.
	TransferHistoryBean transferHistoryBean = (TransferHistoryBean) TransferBeanFactory
		.getInstance().getBean(mAct, 5, getTag());
	transferHistoryBean.setRequestParams(historyType, startCursor, firstLoad, nextModifyTime);
	transferHistoryBean.setResponseCallback(this);
	// Set before execBean, so a callback that clears it is not overwritten afterwards.
	loading = true;
	transferHistoryBean.execBean();
	// The blocking progress dialog appears only when no rows are listed yet, meaning the first
	// load or a retry. Load-more requests show no dialog. Both callbacks dismiss it.
	if (isEmpty())
	{
	    WalletGlobalUtils.safeShowDialog(mAct, -1, "");
	}
    }

    /**
     * 选中条目后的回调函数，子类可以重写
     */
    public void onListViewItemClick(Payee payee)
    {
	// A null payee is ignored; otherwise it is returned to the caller under the "payee" extra.
	if (null == payee)
	    return;
	Intent intent = new Intent();
	intent.putExtra("payee", payee);
	setResult(Activity.RESULT_OK, intent);
	finish();
    }

    /**
     * Rebuilds items from scratch. Example: 2 recent payees with hasMore true and 1 card give
     * GROUP, RECENT, RECENT, GETMORE, GROUP, STORED, which is 6 rows. The load-more row appears
     * only when there are recent payees.
     */
    private void buildItems()
    {
	items.clear();
	if (null != historyPayees && historyPayees.size() > 0)
	{
	    // 用户最近转账
	    items.add(new ListItem(ListItem.GROUP, ResUtils.getString(mAct,
		    "wallet_transfer_history_card")));
	    items.addAll(historyPayees);
	    if (hasMore)
	    {
		items.add(new ListItem(ListItem.GETMORE, ResUtils.getString(mAct,
			"wallet_transfer_click_load_more")));
	    }
	}

	if (null != myCards && myCards.size() > 0)
	{
	    // 用户储蓄卡，信用卡
	    items.add(new ListItem(ListItem.GROUP, ResUtils.getString(mAct,
		"wallet_transfer_my_bank_card")));
	    items.addAll(myCards);
	}
	// The adapter is notified, and the empty view hidden, only when there are rows. Showing the
	// empty state is left to handleResponse.
	if (null != items)
	{
	    if (!items.isEmpty())
	    {
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);
	    }
	}
    }

    /**
     * 用户储蓄卡，信用卡
     */
    private void addMyCards(Payee[] payees)
    {
	// Appends every non-null card to myCards without de-duplication, so cards returned by later
	// pages are added after those already held.
	if (null != payees && payees.length > 0)
	{
	    for (int i = 0; i < payees.length; i++)
	    {
		Payee payee = payees[i];
		if (null != payee)
		{
		    ListItem item = new ListItem(ListItem.STORED_CARD, payee);
		    myCards.add(item);
		}
	    }
	}
    }

    /**
     * 用户最近转账
     */
    private void addHistoryPayees(Payee[] payees)
    {
	// Appends every non-null payee to historyPayees, keeping server order across pages.
	if (null != payees && payees.length > 0)
	{
	    for (int i = 0; i < payees.length; i++)
	    {
		Payee payee = payees[i];
		if (null != payee)
		{
		    ListItem item = new ListItem(ListItem.RECENT_CARD, payee);
		    historyPayees.add(item);
		}
	    }
	}
    }

    /**
     * One list row: a type tag and a payload. The payload is a String label for GROUP and GETMORE
     * and a Payee for card rows. The values match the case labels in getView.
     */
    static class ListItem
    {
	public static final int GROUP = 0; // 类型为分组
	public static final int RECENT_CARD = 1; // 类型为最近帐户
	public static final int GETMORE = 3; // 类型为点击看更多
	public static final int STORED_CARD = 2;// 类型为用户储蓄卡，信用卡

	public final int type;
	public final Object payload;

	public ListItem(int type, Object payload)
	{
	    this.type = type;
	    this.payload = payload;
	}
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg)
    {
	switch (beanId)
	{
	case 5:
	    if ((response != null) && (response instanceof TransferHistoryResponse))
	    {
		TransferHistoryResponse responseInfo = (TransferHistoryResponse) response;
		// next_modify_time is taken only while startCursor is still "0", which is on the
		// first-page response. So this check must stay ahead of the cursor update below.
		if (TextUtils.equals("0", startCursor) && !TextUtils.isEmpty(responseInfo.next_modify_time))
		{
		    nextModifyTime = responseInfo.next_modify_time;
		}
		// An empty start keeps the old cursor, so the next load-more asks for the same page again.
		if (!TextUtils.isEmpty(responseInfo.start))
		{
		    startCursor = responseInfo.start;
		}
		// Only an exact "1" ends paging; a missing or different value keeps the load-more row.
		if (!TextUtils.isEmpty(responseInfo.is_last_page) && "1".equals(responseInfo.is_last_page))
		{
		    hasMore = false;
		}
		else
		{
		    hasMore = true;
		}
		addHistoryPayees(responseInfo.payee);
		addMyCards(responseInfo.payer_card);
		buildItems();
		// The empty state is shown only after the first successful load, when neither section got
		// any entries.
		if (!TextUtils.isEmpty(firstLoad) && "1".equals(firstLoad))
		{
		    // ==1是第一次进入，这里要置为 0
		    firstLoad = "0";
		    if (isEmpty())
		    {
			setEmpty();
		    }
		}
	    }
	    else
	    {
		// A response that is not a TransferHistoryResponse shows the empty state only when nothing
		// is listed yet.
		if (isEmpty())
		{
		    setEmpty();
		}
	    }
	    // Reached for every request-5 response, so loading and the dialog are always reset.
	    loading = false;
	    WalletGlobalUtils.safeDismissDialog(mAct, -1);
	    break;
	}
    }

    /**
     * With nothing listed, a full retry view is shown; otherwise a toast keeps the existing rows
     * visible. Other request ids go to the base class.
     */
    @Override
    public void handleFailure(int beanId, int errType, String msg)
    {
	switch (beanId)
	{
	case 5:
	    loading = false;
	    WalletGlobalUtils.safeDismissDialog(mAct, -1);
	    if (isEmpty())
	    {
		setRedo();
	    }
	    else
	    {
		GlobalUtils.toast(mAct, msg);
	    }
	    break;
	default:
	    super.handleFailure(beanId, errType, msg);
	    break;
	}
    }

    private void setItemClickListener()
    {
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{
	    // 选择一条银行信息，并返回
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
	    {
		// ListView positions count header rows (the empty-layout wrapper plus any caller header).
		// Example: with one header, position 3 maps to items index 2. Taps outside the items range
		// are dropped.
		int actualPosition = position - listView.getHeaderViewsCount();
		if (actualPosition >= adapter.getCount() || actualPosition < 0)
		    return;
		if (null == mAct || null == adapter.getItem(actualPosition)
			|| !(adapter.getItem(actualPosition) instanceof ListItem))
		{
		    return;
		}
		// Group header rows cannot be selected.
		if (((ListItem) adapter.getItem(actualPosition)).type == ListItem.GROUP)
		{
		    return;
		}
		final int type = ((ListItem) adapter.getItem(actualPosition)).type;

		if (type == ListItem.GETMORE)
		{
		    // Ignored while a request is running, so repeated taps do not send duplicate page
		    // requests.
		    if (!loading)
			getAnnounce();
		}
		else
		{
		    Object payload = ((ListItem) adapter.getItem(actualPosition)).payload;
		    if (null != payload)
		    {
			if ((type == ListItem.STORED_CARD || type == ListItem.RECENT_CARD)
				&& (payload instanceof Payee))
			{
			    Payee payee = (Payee) payload;
			    // is_able_transfer equal to exactly "0" marks the card as disabled: its message is
			    // shown if present and nothing is returned. Any other value, including an empty
			    // one, can be selected. The same check draws the translucent overlay in getView.
			    if (!TextUtils.isEmpty(payee.is_able_transfer)
				    && "0".equals(payee.is_able_transfer))
			    {
				if (!TextUtils.isEmpty(payee.disabled_cardtype_msg))
				    GlobalUtils.toast(mAct, payee.disabled_cardtype_msg);
			    }
			    else
			    {
				onListViewItemClick((Payee) payload);
			    }
			}
		    }
		}
	    }
	});
    }

    /**
     * The empty layout is added as a list header, so the empty and retry views sit inside the list
     * instead of replacing it.
     */
    private void initEmptyView()
    {
	final LayoutInflater inflater = LayoutInflater.from(mAct);
	View emptyLayout = inflater.inflate(
		ResUtils.layout(mAct, "wallet_transfer_empty_layout"), null);
	emptyView = (WalletBaseEmptyView) emptyLayout.findViewById(ResUtils.id(mAct,
		"wallet_transfer_empty_view"));
	smallEmptyLayout = emptyLayout.findViewById(ResUtils.id(mAct, "small_empty_layout"));
	smallEmptyText = (TextView) emptyLayout.findViewById(ResUtils.id(mAct, "small_empty_tv"));
	addHeaderView(emptyLayout);
    }

    private void addHeaderView(View view)
    {
	// The wrapper fills the list width and sizes its height to the wrapped view.
	RelativeLayout relativeLayout = new RelativeLayout(mAct);
	relativeLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT));
	listView.addHeaderView(relativeLayout);
    }

    /**
     * A caller-supplied header is added before the empty layout, so it appears above it.
     */
    public void initHeader(View header)
    {
	if (header != null)
	{
	    addHeaderView(header);
	}
	initEmptyView();
    }

    public void setViewAdapter()
    {
	listView.setAdapter(adapter);
	adapter.notifyDataSetChanged();
    }

    public void setEmpty()
    {
	if (useSmallEmptyView)
	{
	    smallEmptyLayout.setVisibility(View.VISIBLE);
	    smallEmptyText.setText(ResUtils.getString(mAct, "wallet_transfer_no_history"));
	    smallEmptyText.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(mAct,
		    "wallet_transfer_icon_empty"), null, null, null);
	}
	else
	{
	    emptyView.setVisibility(View.VISIBLE);
	    emptyView.showOnlyTip1(ResUtils.drawable(mAct, "wallet_base_common_empty"),
		    ResUtils.getString(mAct, "wallet_transfer_no_history"));
	}
    }

    /**
     * Retrying hides the view and sends the request again with the unchanged cursor fields, so the
     * failed request is repeated as it was.
     */
    public void setRedo()
    {
	if (useSmallEmptyView)
	{
	    smallEmptyLayout.setVisibility(View.VISIBLE);
	    smallEmptyText.setText(ResUtils.getString(mAct, "wallet_transfer_redo"));
	    smallEmptyText.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(mAct,
		    "wallet_transfer_icon_info"), null, null, null);
	    smallEmptyLayout.setOnClickListener(new View.OnClickListener()
	    {

		@Override
		public void onClick(View v)
		{
		    smallEmptyLayout.setVisibility(View.GONE);
		    getAnnounce();
		}

	    });
	}
	else
	{
	    emptyView.setVisibility(View.VISIBLE);
	    emptyView.showTip1_Tip2_NextBtn(ResUtils.drawable(mAct, "wallet_base_no_net"),
		    ResUtils.getString(mAct, "wallet_base_no_network"),
		    ResUtils.getString(mAct, "wallet_base_no_network_reason"),
		    ResUtils.getString(mAct, "bd_wallet_reload"), new WalletBaseEmptyView.EmptyBtnClickListener()
		    {

			@Override
			public void onBtnClick()
			{
			    emptyView.setVisibility(View.GONE);
			    getAnnounce();
			}
		    });
	}
    }

    /**
     * Because buildItems adds rows only for non-empty sections, true means no payees or cards have
     * been received so far.
     */
    public boolean isEmpty()
    {
	return (null == items) || items.isEmpty();
    }

    /**
     * Reads the activity's items directly. A single row layout holds three sections (group header,
     * card row, load-more), and getView shows one of them according to the row type.
     */
    public class HistoryAdapter extends BaseAdapter
    {
	private Context context;

	public HistoryAdapter(Context context)
	{
	    super();
	    this.context = context;
	}

	private class ViewHolder
	{
	    NetImageView icon;
	    TextView nameText;
	    TextView accountText;
	    private TextView computerForMoreText;
	    private TextView groupNameText;
	    private LinearLayout computerForMoreWrap;
	    private RelativeLayout itemRelative;
	    private RelativeLayout itemRelativeTranslucent;
	    private RelativeLayout groupRelative;
	    private View itemRelativeLine;
	}

	@Override
	public int getCount()
	{
	    return items.size();
	}

	@Override
	public Object getItem(int location)
	{
	    // Returns null past the end instead of throwing; the click handler treats null as no item.
	    return location < items.size() ? items.get(location) : null;
	}

	@Override
	public long getItemId(int position)
	{
	    return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    ViewHolder mViewHolder;
	    // Views are inflated once and cached in the tag. Because rows are recycled, each case sets
	    // the visibility of all three sections itself, or a reused view would keep stale state.
	    if (convertView == null)
	    {
		convertView = LayoutInflater.from(mAct).inflate(
			ResUtils.layout(context, "wallet_transfer_list_item_bank"), parent, false);
		mViewHolder = new ViewHolder();
		mViewHolder.icon = (NetImageView) convertView.findViewById(ResUtils.id(context,
			"icon"));
		mViewHolder.nameText = (TextView) convertView.findViewById(ResUtils.id(context,
			"name"));
		mViewHolder.accountText = (TextView) convertView.findViewById(ResUtils.id(context,
			"account"));
		mViewHolder.groupRelative = (RelativeLayout) convertView.findViewById(ResUtils.id(
			context, "group_relative"));
		mViewHolder.itemRelativeTranslucent = (RelativeLayout) convertView
			.findViewById(ResUtils.id(context, "item_relative_translucent"));
		mViewHolder.groupNameText = (TextView) convertView.findViewById(ResUtils.id(context,
			"group_name"));
		mViewHolder.itemRelative = (RelativeLayout) convertView.findViewById(ResUtils.id(
			context, "item_relative"));
		mViewHolder.computerForMoreText = (TextView) convertView.findViewById(ResUtils.id(
			context, "computer_for_more"));
		mViewHolder.computerForMoreWrap = (LinearLayout) convertView.findViewById(ResUtils.id(
			context, "computer_for_more_wrap"));
		mViewHolder.itemRelativeLine = convertView.findViewById(ResUtils.id(mAct,
			"item_relative_line"));
		convertView.setTag(mViewHolder);
	    }
	    else
	    {
		mViewHolder = (ViewHolder) convertView.getTag();
	    }
	    ListItem item = items.get(position);
	    // A null row is returned as it is, keeping whatever a recycled view last showed.
	    if (null == item)
	    {
		return convertView;
	    }
	    switch (item.type)
	    {
	    case 0:
		mViewHolder.computerForMoreWrap.setVisibility(View.GONE);
		mViewHolder.itemRelative.setVisibility(View.GONE);
		mViewHolder.groupRelative.setVisibility(View.VISIBLE);
		if (null != item && null != item.payload && item.payload instanceof String)
		{
		    mViewHolder.groupNameText.setText((String) item.payload);
		}
		break;
	    case 1:
		// Recent payees are never drawn as disabled, so their overlay is always hidden.
		mViewHolder.computerForMoreWrap.setVisibility(View.GONE);
		mViewHolder.itemRelative.setVisibility(View.VISIBLE);
		mViewHolder.groupRelative.setVisibility(View.GONE);
		mViewHolder.computerForMoreWrap.setVisibility(View.GONE);
		mViewHolder.itemRelative.setVisibility(View.VISIBLE);
		mViewHolder.groupRelative.setVisibility(View.GONE);
		if (null != item && null != item.payload && item.payload instanceof Payee)
		{
		    Payee payee = (Payee) item.payload;
		    mViewHolder.nameText
			    .setText(PayeeNameFormatter.getDisplayName(context, payee));
		    /* 银行名称+卡号 */
		    mViewHolder.accountText.setText(payee.recv_bank_name + " "
			    + payee.recv_card_num_display);
		    mViewHolder.itemRelativeTranslucent.setVisibility(View.GONE);
		    bindBankIcon(mViewHolder, payee);
		}
		// 判断下一个条目是group或者getmore
		if ((position + 1) < items.size() && null != items.get(position + 1)
			&& (items.get(position + 1).type == ListItem.GETMORE
				|| items.get(position + 1).type == ListItem.GROUP))
		{
		    // The separator is hidden when the next row starts a new block. Example: the last
		    // recent payee followed by the load-more row gets no line.
		    mViewHolder.itemRelativeLine.setVisibility(View.GONE);
		}
		else
		{
		    mViewHolder.itemRelativeLine.setVisibility(View.VISIBLE);
		}
		break;
	    case 2:
		mViewHolder.computerForMoreWrap.setVisibility(View.GONE);
		mViewHolder.itemRelative.setVisibility(View.VISIBLE);
		mViewHolder.groupRelative.setVisibility(View.GONE);
		if (null != item && null != item.payload && item.payload instanceof Payee)
		{
		    Payee payee = (Payee) item.payload;
		    mViewHolder.nameText
			    .setText(PayeeNameFormatter.getDisplayName(context, payee));
		    /* 银行名称+卡号 */
		    mViewHolder.accountText.setText(payee.recv_bank_name + " "
			    + payee.recv_card_num_display);
		    // Disabled cards are drawn with the translucent overlay, matching the tap check that
		    // refuses them.
		    if (!TextUtils.isEmpty(payee.is_able_transfer)
			    && "0".equals(payee.is_able_transfer))
		    {
			mViewHolder.itemRelativeTranslucent.setVisibility(View.VISIBLE);
		    }
		    else
		    {
			mViewHolder.itemRelativeTranslucent.setVisibility(View.GONE);
		    }
		    bindBankIcon(mViewHolder, payee);
		}
		break;
	    case 3:
		mViewHolder.computerForMoreWrap.setVisibility(View.VISIBLE);
		mViewHolder.itemRelative.setVisibility(View.GONE);
		mViewHolder.groupRelative.setVisibility(View.GONE);
		if (null != item && null != item.payload && item.payload instanceof String)
		{
		    mViewHolder.computerForMoreText.setText((String) item.payload);
		}
		break;
	    }

	    return convertView;
	}

	private void bindBankIcon(ViewHolder viewHolder, Payee payee)
	{
	    // Clears the remote image left from a recycled row and shows the default bank icon until
	    // bank_code_url loads. The padding is 10dp in pixels, for example 20 px at density 2.0.
	    viewHolder.icon.releaseRemoteDrawable();
	    viewHolder.icon.setImageResource(ResUtils.drawable(mAct,
		    "wallet_base_icon_bank_default"));
	    viewHolder.icon.setImageUrl(payee.bank_code_url);
	    final int paddingInt = DisplayUtils.dip2px(mAct, 10.0F);
	    viewHolder.icon.setPadding(paddingInt, paddingInt, paddingInt, paddingInt);
	    viewHolder.icon.setBackgroundResource(ResUtils.drawable(mAct,
		    "wallet_transfer_hisotry_icon_frame"));
	}
    }

    @Override
    protected String getTag()
    {
	// Passed to the bean factory when the request is created.
	return "TransferHistoryActivity";
    }
}
