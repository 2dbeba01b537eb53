/*
 * Shows the user's orders in a pull-to-refresh list; a long press on any row switches every row
 * into a multi-select delete mode. The page owns the list view, the bottom delete bar and a
 * loading dialog, and passes taps, deletes, payments and navigation to its controller, cast to
 * OrderNewListPageCtrl. The inner adapter keeps one ItemState per order id, so a row's check
 * survives view recycling. Before a delete is sent, it sorts the checked rows into four id sets by
 * type, type mark and cart flag. Results come back as model change events in updateView, which
 * removes deleted rows, swaps in refreshed rows or toggles edit mode, and then shows a toast.
 */
package com.baidu.cyvoto.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.pay.CreditPaySubChannelInfo;
import com.baidu.cyvoto.view.LoadingDialog;
import com.baidu.cyvoto.view.MobileNetworkThumbView;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The page is the loading dialog's cancel listener, so cancelling that dialog aborts pending
 * payments through the controller.
 */
public class OrderNewListPage extends PTRListPageView<OrderNewListModel>  implements DialogInterface.OnCancelListener{
	private BDPullToRefreshListView orderListView;
	private Button delButton;
	private View delAreaView;
	private int selectedCount;
	private OrderListAdapter adapter;
	private LoadingDialog loadingDialog;

	public OrderNewListPage(PageCtrl<OrderNewListModel, ?> controller) {
		super(controller);
	}

	@Override
	public BDPullToRefreshListView getPTRListView() {
		// Null until onCreateView has inflated the layout.
		return orderListView;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		View layout = inflater.inflate(
				R.layout.order_list_new_fragment, null);
		
		orderListView = (BDPullToRefreshListView) layout.findViewById(R.id.list_order);
	    orderListView.getRefreshableView().setDivider(null);
	    delAreaView = layout.findViewById(R.id.btn_del_area);
	    // The delete bar stays hidden until the adapter enters edit mode.
	    delAreaView.setVisibility(View.GONE);
	    
		delButton = (Button) layout.findViewById(R.id.btn_del);
		// Sends the adapter's four checked-id sets at click time; one order can be in more than
		// one set. For example, a non-cart order of type 2 with type mark 0 is in both the
		// deletable set and the other set.
		delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderNewListPageCtrl) getController()).deleteOrders(adapter.getDeletableOrderIds(), adapter.getSpecialTypeOrderIds(), adapter.getShoppingCartDeletableIds(), adapter.getOtherCheckedIds());
            }
        });
		// Called with -1 before any row is checked, so the button starts with the plain label; any
		// count of 0 or less gives the same label.
		updateDelButtonText(-1);
		// The delete listener above reads this field only when clicked, so creating the adapter
		// after attaching it is fine.
		adapter = new OrderListAdapter();
		
		((BDAutoLoadDataListView) orderListView.getRefreshableView())
				.setAutoRefreshListAdapter(adapter);
		// Leaving REFRESHING means a reload has just ended, so all stored checks are dropped and
		// the delete bar is redrawn with a count of 0.
		orderListView.setOnPullStateListener(new PullToRefreshView.OnPullStateListener(){
            @Override
            public void onStateChanged(PullToRefreshView<? extends View> refreshView, PullToRefreshView.RefreshViewStatus oldStatus, PullToRefreshView.RefreshViewStatus newStatus) {
                if(oldStatus == PullToRefreshView.RefreshViewStatus.REFRESHING){
                    adapter.clearCheckedStates();
                    adapter.refreshEditBar();
                }
            }
		});
		return layout;
	}

	@Override
	protected void onDestroyView() {

	}

	@Override
	public void restoreViewState(Bundle savedStates) {

	}

	@Override
	public void saveViewState(Bundle outStates) {

	}

	@Override
	public void updateView() {
        
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}

	@Override
	public void updateView(PageModel.ModelChangeEvent event) {
	    // Only order-list events are handled; any other ModelChangeEvent is ignored.
	    if(event instanceof OrderNewListModel.OrderListModelChangeEvent){
	        OrderNewListModel.OrderListModelChangeEvent orderlistEvent = (OrderNewListModel.OrderListModelChangeEvent) event;
	        if(orderlistEvent.isEditModeChanged()){
	            // This change comes in from the model, so false keeps the adapter from calling
	            // onEditModeChanged on the controller again.
	            setEditMode(orderlistEvent.isEditMode ,false);
	        }else if(orderlistEvent.isDelFinished()){
	            if(orderlistEvent.delErrNo == 0){
	                // Counted before removeDeletedItems, which drops the states of deleted rows.
	                // delRes lists the orders that failed, so with 5 checked and 2 entries in
	                // delRes the toast reports 3 deleted and 2 failed.
	                int totalCount = adapter.getCheckedCount();
	                adapter.removeDeletedItems(orderlistEvent.delRes);
	                int failCount = orderlistEvent.delRes == null ? 0 : orderlistEvent.delRes.length;
	                if(failCount != 0){
	                    int successCount = totalCount - failCount;
	                    StringBuilder sb = new StringBuilder();
	                    sb.append(String.format(BNApplication.instance().getString(R.string.order_tips_del_failed_info1),successCount));
	                    sb.append(String.format(BNApplication.instance().getString(R.string.order_tips_del_failed_info2),failCount));
	                    Toast.makeText(BNApplication.instance(), sb.toString(), Toast.LENGTH_SHORT).show();
	                }else{
	                    Toast.makeText(BNApplication.instance(), BNApplication.instance().getString(R.string.order_tips_del_succeed), Toast.LENGTH_SHORT).show();
	                }
	            }else if(orderlistEvent.delErrNo == -1){
	                Toast.makeText(BNApplication.instance(), 
	                        BNApplication.instance().getString(R.string.tip_error_toast), 
	                        Toast.LENGTH_SHORT).show();
	            }else{
	                Toast.makeText(BNApplication.instance(), BNApplication.instance().getString(R.string.order_tips_del_failed), Toast.LENGTH_SHORT).show();
	            }
	            // Every finished delete, whatever its outcome, leaves edit mode and tells the
	            // controller.
	            setEditMode(false,true);
	        }
	        else if(orderlistEvent.isUpdateFinished()){
	            // Update results reuse delErrNo; only 0 applies the new rows, and any other value
	            // leaves the list unchanged.
	            if(orderlistEvent.delErrNo == 0){
	                adapter.updateOrderItems(orderlistEvent.updateRes);
	            }
	        }
	    }
	}
	
    /**
     * Creates the dialog on the first call that finds a live activity. If getActivity returns
     * null, nothing is shown and a later call tries again. Touches outside the dialog do not
     * cancel it, so only an explicit cancel reaches onCancel.
     */
    public synchronized void showLoading() {

        if (loadingDialog == null) {
            Activity activity = getActivity();
            if (activity != null) {
                loadingDialog = UiUtil.createLoadingDialog(activity);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(OrderNewListPage.this);
            }
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }
    
    /**
     * Safe to call before showLoading; it does nothing when no dialog was ever created.
     */
    public synchronized void hideLoading() {
    	if (loadingDialog != null){
    		loadingDialog.dismiss();
    	}
    }
    
    /**
     * Cancels both the single-order payment and the cart payment, whichever one opened the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        ((OrderNewListPageCtrl)getController()).cancelPay();
        ((OrderNewListPageCtrl)getController()).cancelPayCart();
    }
	
	/**
	 * Builds the delete button label. A count of 0 or less uses the plain string; a positive
	 * count, for example 5, is formatted into the numbered string. Character 1 is always drawn at
	 * 0.3125 of the text size, and character 3 as well in the numbered form, so those strings must
	 * be at least 2 and 4 characters long or setSpan throws.
	 */
	private void updateDelButtonText(int count) {
		SpannableString spanString = null;
		if(count <= 0) {
			spanString = new SpannableString(BNApplication.instance().getString(R.string.order_list_del)); 
		} else {
			spanString = new SpannableString(String.format(BNApplication.instance().getString(R.string.order_list_del_num), count));
			spanString.setSpan(new RelativeSizeSpan(0.3125f), 3, 4, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		spanString.setSpan(new RelativeSizeSpan(0.3125f), 1, 2, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		delButton.setText(spanString);
	}

	/**
	 * Returns false until onCreateView has created the adapter.
	 */
	public boolean isEditMode() {
    	if(adapter == null) return false;
    	return adapter.isEditMode;
    }
    
    /**
     * The adapter owns the flag; shouldNotify decides whether the controller's onEditModeChanged
     * runs.
     */
    public void setEditMode(boolean isEditMode, boolean shouldNotify) {
        adapter.setEditMode(isEditMode,shouldNotify);
    }

	/**
	 * Binds OrderNewListItemBean entries to recycled row views and keeps the selection state
	 * outside the views. It also listens for the first layout of the first inflated row to learn
	 * the row width that edit mode uses.
	 */
	public class OrderListAdapter extends BasicRefreshListViewAdapter implements ViewTreeObserver.OnGlobalLayoutListener{

		/**
		 * Selection record for one order, stored in itemStates under the order id; reset clears
		 * only the check flag.
		 */
		public class ItemState {
			public boolean isChecked;
			public OrderNewListItemBean bean;
			
			public ItemState(OrderNewListItemBean bean) {
				this.bean = bean;
			}
			
			public void reset() {
				isChecked = false;
			}
		}
		
		/**
		 * Order id of the last row the user opened or acted on; updateOrderItems later replaces
		 * the row that has this id.
		 */
		public String orderId;
		
		/**
		 * Holds the views of one recycled row and is that row's click, long-click and check
		 * listener. bind rebuilds the row's changing parts; refreshSelection applies edit-mode
		 * styling on top.
		 */
		public class ItemViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener{
			private View itemRoot;

			private View checkHolder;
			private CheckBox checkBox;
			private LinearLayout normalLayout;
			private LinearLayout detailLayout;
			private LinearLayout buttonLayout;
			private LinearLayout warningLayout;
			private LinearLayout warningButtonLayout;
			private RelativeLayout countPriceLayout;
			private View dividerView;
			private TextView totalNumText;
			private TextView warningText;
			private TextView payButton;
			private TextView statusText;
			
			private TextView categoryText;
			private MobileNetworkThumbView categoryIcon;
			private TextView inFactPriceText;
			private TextView inFactPriceTitleText;
			
			/**
			 * Holders for the cart entries after the first; bind empties it at the start.
			 */
			private Vector<OrderListItemBaseHolder> subHolders;
			
			/**
			 * Number of entries in the bound cart order; the second bind argument uses it to mark
			 * the last entry.
			 */
			private int cartItemCount = 1;
			private OrderListItemBaseHolder cartHolder;
			
			/**
			 * List position, set by getItemView before bind; refreshSelection uses it to recognise
			 * the last row.
			 */
			public int position;
			private OrderNewListItemBean bean;
			private ItemState itemState;
			/**
			 * Layout params of the inflated pay button, reused for every generated operation
			 * button so they all get the same size.
			 */
			private ViewGroup.LayoutParams buttonLayoutParams;
			/**
			 * Set by bind from whether a status string exists; passed inverted to every item
			 * holder's bind.
			 */
			private boolean hasStatus = true;
			
			public ItemViewHolder(View itemView) {
				this.itemRoot = itemView;
				itemView.setOnClickListener(this);
				itemView.setOnLongClickListener(this);
				
				checkHolder = itemView.findViewById(R.id.chk_del_holder);
				checkBox = (CheckBox) itemView.findViewById(R.id.chk_del);
				// Unchecked before the listener is attached, so this initial state change cannot
				// reach onCheckedChanged.
				checkBox.setChecked(false);
			    checkBox.setOnCheckedChangeListener(this);
			    
			    normalLayout = (LinearLayout) itemView.findViewById(R.id.order_list_item_normal);

			    buttonLayout = (LinearLayout) itemView.findViewById(R.id.order_list_btn_layout);
			    warningLayout = (LinearLayout) itemView.findViewById(R.id.order_list_warning_tip);
			    warningButtonLayout = (LinearLayout) itemView.findViewById(R.id.order_list_tip_btn_layout);
			    
			    countPriceLayout = (RelativeLayout) itemView.findViewById(R.id.order_list_count_price);

			    dividerView = itemView.findViewById(R.id.order_list_title_divider);
			    
			    totalNumText = (TextView) itemView.findViewById(R.id.order_list_total_num);
			    warningText = (TextView) itemView.findViewById(R.id.order_list_warning_tip_text);
			    payButton = (Button) itemView.findViewById(R.id.order_list_pay_btn);
			    payButton.setOnClickListener(this);
			    
			    subHolders = new Vector<OrderListItemBaseHolder>();
			    
			    categoryText = (TextView) itemView.findViewById(R.id.order_list_category);
			    categoryIcon = (MobileNetworkThumbView) itemView.findViewById(R.id.category_icon);
			    inFactPriceText = (TextView) itemView.findViewById(R.id.order_list_in_fact_price);
			    inFactPriceTitleText = (TextView) itemView.findViewById(R.id.order_list_in_fact_price_title);
			    statusText = (TextView) itemView.findViewById(R.id.order_list_status);
			    buttonLayoutParams = payButton.getLayoutParams();
			}
			
			/**
			 * Rebuilds the row for orderItem. It fills the category, count, price, warning and
			 * status, creates a fresh detail container with its item holder, and regenerates one
			 * button per operation. Cart orders bind their first entry to cartHolder and each
			 * later entry to a new container; plain orders bind the order itself. A null orderItem
			 * leaves the row with its content cleared and nothing rebound.
			 */
			public void bind(OrderNewListItemBean orderItem, ItemState itemState) {
				this.bean = orderItem;
				this.itemState = itemState;
				
				LayoutInflater inflater = null;
				// Holders and cart containers from an earlier bind of this recycled view are
				// discarded here, together with the views in normalLayout.
				subHolders.removeAllElements();
				
				normalLayout.removeAllViews();
				totalNumText.setVisibility(View.GONE);
				inFactPriceText.setVisibility(View.GONE);
				inFactPriceTitleText.setVisibility(View.GONE);
				
				if (orderItem != null){
                    if (!TextUtils.isEmpty(orderItem.typeName)) {
                        categoryText.setText(orderItem.typeName);
                    }
                    
                    if (!TextUtils.isEmpty(orderItem.typepic)) {
                        categoryIcon.setImage(orderItem.typepic);
                    }
                    // The count-and-price block is hidden only when there is no count and the pay
                    // amount is not flagged for display. For example, count 0 with isShowPayMoney
                    // 1 shows the block with a price and no count text.
                    if (orderItem.count == 0 && orderItem.isShowPayMoney != 1) {
                        countPriceLayout.setVisibility(View.GONE);
                    } else {
                        countPriceLayout.setVisibility(View.VISIBLE);
                        if (orderItem.count != 0) {
                            totalNumText.setVisibility(View.VISIBLE);
                            String countText = String.format(getController().getString(R.string.order_detail_shopping_cart_num), orderItem.count);
                            totalNumText.setText(countText);
                        }
                        
                        float dis = -1.0f;
                        String spanStr = String.format(getController().getString(R.string.order_list_money_mark), 
                                OrderUtils.buildPriceSpanSimple(orderItem.money, dis, null));
                        inFactPriceText.setText(spanStr);
                    }
                    
                    // The warning/button area and its divider are shown when there is a special
                    // description or at least one operation. With operations but no description,
                    // the warning row is INVISIBLE, so it still takes up its space.
                    if(ValueUtil.isEmpty(orderItem.specDesc) && (orderItem.operations == null || orderItem.operations.length ==0)){
                        warningButtonLayout.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                    }else{
                        warningButtonLayout.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.VISIBLE);
                        if (!ValueUtil.isEmpty(orderItem.specDesc)) {
                          warningLayout.setVisibility(View.VISIBLE);
                          warningText.setText(orderItem.specDesc);

                        }else{
                            warningLayout.setVisibility(View.INVISIBLE);
                        }
                    }
				    
				    // A missing status info or an empty status string hides the status text and
				    // clears hasStatus.
				    if (orderItem.bizStatusInfo != null && !TextUtils.isEmpty(orderItem.bizStatusInfo.bizStatusString)) {
				        statusText.setVisibility(View.VISIBLE);
				        statusText.setText(orderItem.bizStatusInfo.bizStatusString);
				        hasStatus =true;
				    }else{
				        statusText.setVisibility(View.GONE);
				        hasStatus = false;
				    }
					// A new container and a new OrderNewListItemView are made on every bind, so
					// cartHolder always belongs to the current detailLayout.
					detailLayout = new LinearLayout(getController().getActivity());
					View v = null;
					cartHolder = new OrderNewListItemView(this, detailLayout);
					
					// Found inside the freshly built detailLayout and hidden once that layout is
					// attached, so the first entry shows no top divider.
					v = detailLayout.findViewById(R.id.devider_deal_top);
					
					normalLayout.addView(detailLayout);
					v.setVisibility(View.GONE);
					
					detailLayout.setOnClickListener(this);
					detailLayout.setOnLongClickListener(this);
					
					
					// Buttons are rebuilt from scratch. updateButtons relies on child i matching
					// operations[i], which holds because both are added in the same order.
					buttonLayout.removeAllViews();
					if(orderItem.operations != null  && orderItem.operations.length > 0){
					    for(int i = 0;i<orderItem.operations.length;i++){
                            TextView tvButton = new TextView(getController().getActivity());
                            tvButton.setLayoutParams(buttonLayoutParams);
                            tvButton.setTextSize(14f);                            
                            tvButton.setGravity(Gravity.CENTER);
                            buttonLayout.addView(tvButton);
                            tvButton.setText(orderItem.operations[i].buttonCopy);
                                // Orders with type mark 1 or a payable type use
                                // ActionClickListener, where operate type 3 pays. All others use
                                // OperationClickListener, where operate type 3 cancels the order.
                                if (orderItem.typeMark == 1 || isPayableType(orderItem.type)) {
                                    tvButton.setOnClickListener(new ActionClickListener(orderItem, i));
                                } else {
                                    tvButton.setOnClickListener(new OperationClickListener(orderItem, i));
                                }
					        }
					    
					}
					// Applies the initial enabled styling; refreshSelection may disable the
					// buttons again.
					updateButtons(true,orderItem);
					
					// Entered only for cart orders that have at least one entry; a cart order with
					// no entries binds nothing to cartHolder.
					if (1 == orderItem.isShoppingCart && orderItem.shoppingCartList != null && orderItem.shoppingCartList.length > 0) {
						cartItemCount = orderItem.shoppingCartList.length;
						cartHolder.bind(orderItem.shoppingCartList[0], true, isEditMode, !hasStatus);
						for (int i = 0; i < orderItem.shoppingCartList.length - 1; i++) {
							if (i < subHolders.size()) {
								subHolders.get(i).bind(orderItem.shoppingCartList[i + 1], i + 2 == cartItemCount, isEditMode, !hasStatus);
							} else {
								if (inflater == null) {
									inflater = (LayoutInflater)BNApplication.getInstance().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
								}
								
								LinearLayout cartItemContainer = new LinearLayout(getController().getActivity());
								
								OrderListItemBaseHolder cartItemHolder = new OrderNewListItemView(this, cartItemContainer);
								normalLayout.addView(cartItemContainer);
								
								cartItemContainer.setOnLongClickListener(this);
								
								// The second argument is true only for the final entry. For 3
								// entries, i takes the values 0 and 1, and i + 2 equals 3 only
								// when i is 1.
								cartItemHolder.bind(orderItem.shoppingCartList[i + 1], i + 2 == cartItemCount, isEditMode, !hasStatus);
								
								// Copied into finals for the anonymous listener. The order's own
								// status picks the target: status 1 opens the cart by cart id with
								// true, and any other status opens this entry by its own id with
								// false.
								final String detailschema = orderItem.shoppingCartList[i + 1].orderDetailschema;
								final boolean clickAble = orderItem.shoppingCartList[i + 1].isClickAble == 1;
								final String cartOrderid = orderItem.shoppingCartList[i + 1].orderId;
								final String cartMainID = orderItem.orderId;
								final String cartID = orderItem.shoppingCartId;
								final String cartPaySchema = orderItem.shoppingCartList[i + 1].s;
								final int cartStatus = orderItem.status;
								final int isShoppingCart = orderItem.isShoppingCart;
								// A non-clickable entry gets no click listener of its own, only
								// the long-click that enters edit mode.
								if(clickAble){
									cartItemContainer.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// In edit mode a tap only toggles the row's check box,
											// and onCheckedChanged may reject the change.
											if (isEditMode) {
												checkBox.setChecked(!checkBox.isChecked());
											} else {
											    // Remembered so that a later update result replaces
											    // this row in updateOrderItems.
											    orderId = cartMainID;
											    
												((OrderNewListPageCtrl) getController()).openOrderDetail(cartOrderid, cartID, isShoppingCart == 1);
												
												MineStatistics.onEvent("Mycenter_Norder_Detail", R.string.Mycenter_Norder_Note);
												
												// A detail schema, when present, takes priority over
												// the cart detail page.
												if(!ValueUtil.isEmpty(detailschema)){
							                        ((OrderNewListPageCtrl) getController()).openDetailSchema(detailschema);
							                    }
												else{
												    if(cartStatus == 1){
	                                                    ((OrderNewListPageCtrl) getController()).openShoppingCartDetail(cartID,cartPaySchema,true);
	                                                }else{
	                                                    ((OrderNewListPageCtrl) getController()).openShoppingCartDetail(cartOrderid,cartPaySchema,false);
	                                                }
												}
											}
										}
									});
								}
								
								subHolders.add(cartItemHolder);
							}
						}
					} else if (orderItem.isShoppingCart == 0){
						// An isShoppingCart value other than 0 or 1 leaves cartHolder unbound.
						cartHolder.bind(orderItem, true, isEditMode, !hasStatus);
					}
					
					// Edit-mode styling is applied after all content is set, so it can override
					// the colors and buttons chosen above.
					refreshSelection();
				}
			}
			
			/**
			 * Applies color1 to the category, status, count and price texts.
			 */
			private void setTextColors(int color1, int color2) {
			    totalNumText.setTextColor(color1);
                inFactPriceText.setTextColor(color1);
                inFactPriceTitleText.setTextColor(color1);
                categoryText.setTextColor(color1);
                statusText.setTextColor(color1);
			}

			/**
			 * Restyles the buttons that bind created, pairing child i with operations[i]. A button
			 * is enabled and given a style only when enableButton is true and the operation's
			 * isClickAble is 1; otherwise it is disabled with the grey background.
			 */
			private void updateButtons(boolean enableButton,OrderNewListItemBean orderItem) {
			    if(orderItem.operations != null && orderItem.operations.length  > 0){
			        buttonLayout.setVisibility(View.VISIBLE);
			        for(int i=0;i<orderItem.operations.length;i++){
			            TextView tView = (TextView)buttonLayout.getChildAt(i);
			            // Pay (type 3) and comment (type 4) buttons are tagged so that other code
			            // can find them by tag.
			            if (3 == orderItem.operations[i].operateType) {
			                tView.setTag("BTN_TAG_GOTO_PAY");
			            }
			            else if (4 == orderItem.operations[i].operateType) {
			                tView.setTag("BTN_TAG_GOTO_COMMENT");
			            }
			            tView.setVisibility(View.VISIBLE);
			            tView.setEnabled(true);
			            tView.setText(orderItem.operations[i].buttonCopy);
			            if(enableButton && orderItem.operations[i].isClickAble ==1){
			                // Button styles other than 1 and 2 keep the view's current background
			                // and text color.
			                switch(orderItem.operations[i].buttonStyle){
			                case 1://红色
			                    tView.setBackgroundResource(R.drawable.order_new_list_red_btn_selector);
	                            // -1 is the color int 0xFFFFFFFF, opaque white, drawn on the
	                            // filled red background.
	                            tView.setTextColor(-1);
			                    break;
			                case 2:
			                    tView.setBackgroundResource(R.drawable.order_new_list_red_rec_btn_selector);
                                tView.setTextColor(BNApplication.instance().getResources()
                                       .getColor(R.color.order_list_status_red));
			                    break;
			                }
                        }else{
                            tView.setEnabled(false);
                            tView.setBackgroundResource(R.drawable.bt_order_new_listgrey);
                            tView.setTextColor(BNApplication.instance().getResources()
                                   .getColor(R.color.order_list_button_disable_color));
                        }
			        }
			    }else{
			        buttonLayout.setVisibility(View.GONE);
			    }
			}

			/**
			 * Applies edit-mode or grey styling, the content width, the check state and the
			 * divider margin to the bound row. It runs after every bind, and for every holder when
			 * edit mode changes.
			 */
			public void refreshSelection() {
				if (isEditMode){
					// In edit mode a non-deletable row is greyed out and its check holder is made
					// INVISIBLE, which keeps its space so the rows stay aligned.
					if (!isDeletable(itemState.bean)) {
						int color = BNApplication.instance().getResources()
								.getColor(R.color.order_list_text_disable_color);
						setTextColors(color, color);
						
						updateButtons(false,bean);
						
						checkHolder.setVisibility(View.INVISIBLE);
						cartHolder.applyState(false, bean);
					} else {
						setTextColors(BNApplication.instance().getResources()
                                .getColor(R.color.order_list_text_color1),
                                BNApplication.instance().getResources()
                                .getColor(R.color.order_list_text_color2));
						
						updateButtons(true,bean);
						
						cartHolder.applyState(true, bean);
						checkHolder.setVisibility(View.VISIBLE);
						inFactPriceText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_status_red));
					}
				} else {
					setTextColors(BNApplication.instance().getResources()
	                        .getColor(R.color.order_list_text_color1),
	                        BNApplication.instance().getResources()
	                        .getColor(R.color.order_list_text_color2));
					
					checkHolder.setVisibility(View.GONE);
					updateButtons(true,bean);
					
					cartHolder.applyState(true, bean);
					inFactPriceText.setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_status_red));
				}
			    // In edit mode every operation button ends up disabled, even on deletable rows.
			    if(isEditMode){
                    updateButtons(false,bean);
                }
				// An orderGrey of 1 greys the row in both modes and runs after the styling above,
				// so it overrides that styling.
				if(1 == bean.orderGrey){
					int color = BNApplication.instance().getResources()
							.getColor(R.color.order_list_text_disable_color);
					setTextColors(color, color);
					if(bean.operations != null  && bean.operations.length > 0){
					    updateButtons(false,bean);
					}
						
					cartHolder.applyState(false, bean);
				}
				
				// Until onGlobalLayout has measured the first row, itemWidth is -1, the same value
				// as MATCH_PARENT, so early edit-mode rows still fill their parent.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) normalLayout.getLayoutParams();
				if (isEditMode) {
					params.width = itemWidth;
				} else {
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				normalLayout.setLayoutParams(params);
				
				// If the stored state differs from the box, onCheckedChanged runs and writes the
				// value back, then refreshes the delete bar.
				checkBox.setChecked(itemState.isChecked);
				
				// set divider line's left margin
                RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
                // In edit mode every row except the last gets a 13 dp left margin on its divider;
                // the last row, and every row outside edit mode, gets 0.
                if (isEditMode && position != getCount() - 1) {
                    dividerParams.leftMargin = UiUtil.dip2px(BNApplication.instance(), 13);
                } else {
                    dividerParams.leftMargin = 0;
                }
                dividerView.setLayoutParams(dividerParams);
                
                // bind only hides these two texts, so this is the only place where the price and
                // its title become visible.
                if(itemState.bean != null && itemState.bean.isShowPayMoney == 1){
                    inFactPriceTitleText.setVisibility(View.VISIBLE);
                    inFactPriceText.setVisibility(View.VISIBLE);
                }else{
                    inFactPriceTitleText.setVisibility(View.GONE);
                    inFactPriceText.setVisibility(View.GONE);
                }
			}
			
			/**
			 * Handles taps on the row root and on the detail container. In edit mode both only
			 * toggle the check box; outside it, only the detail container navigates.
			 */
			@Override
			public void onClick(View v) {
				if (itemRoot == v) {
					if (isEditMode) {
						checkBox.setChecked(!checkBox.isChecked());
					}
				} else if (v == detailLayout) {
					if (isEditMode) {
						checkBox.setChecked(!checkBox.isChecked());
					} else {
					    // Remembered so that a later update result replaces this row in
					    // updateOrderItems.
					    orderId = bean.orderId;
						((OrderNewListPageCtrl) getController()).openOrderDetail(bean.orderId, bean.shoppingCartId, bean.isShoppingCart == 1);
						// For a cart order, the first entry decides where to go. If it has a
						// detail schema and is clickable, the schema opens. Without a schema,
						// status 1 opens the cart by cart id and the order's s; any other status
						// opens the entry by its own id.
						if (1 == bean.isShoppingCart && bean.shoppingCartList != null && bean.shoppingCartList.length >= 1) {
						    if(!ValueUtil.isEmpty(bean.shoppingCartList[0].orderDetailschema)){
						        if(bean.shoppingCartList[0].isClickAble ==1)
						            ((OrderNewListPageCtrl) getController()).openDetailSchema(bean.shoppingCartList[0].orderDetailschema);
						    }else{
								if(bean.shoppingCartList[0].isClickAble ==1){
								    if(bean.status !=1){
	                                    ((OrderNewListPageCtrl) getController()).openShoppingCartDetail(bean.shoppingCartList[0].orderId,bean.shoppingCartList[0].s,false);
	                                }
	                                else{
	                                    ((OrderNewListPageCtrl) getController()).openShoppingCartDetail(bean.shoppingCartId,bean.s,true);
	                                }
								}
						    }
						} else {
						    // A non-cart order goes no further unless isClickAble is 1. Without a
						    // schema, both status branches pass false and differ only in the id
						    // they pass.
						    if(bean.isClickAble ==1){
						        if(!ValueUtil.isEmpty(bean.orderDetailschema)){
                                    ((OrderNewListPageCtrl) getController()).openDetailSchema(bean.orderDetailschema);
                                }else{
                                	MineStatistics.onEvent("Mycenter_Norder_Detail", R.string.Mycenter_Norder_Note);
                                	if(bean.status !=1){
                                        ((OrderNewListPageCtrl) getController()).openShoppingCartDetail(bean.orderId,bean.s,false);
                                    }
                                    else{
                                        ((OrderNewListPageCtrl) getController()).openShoppingCartDetail(bean.shoppingCartId,bean.s,false);
                                    }
                                }
						    }
						}
					}
				}
			}

			/**
			 * A long press outside edit mode enters it, tells the controller and redraws every
			 * row. Returning true consumes the press, so no click follows.
			 */
			@Override
			public boolean onLongClick(View v) {
				if (!isEditMode) {
					OrderNewListPage.this.setEditMode(true, true);
					adapter.notifyDataSetChanged();
				}
				return true;
			}

			/**
			 * Only beans with isdeleable 1 may stay checked; for any other bean the box is forced
			 * back to false. The nested callback this triggers finds the box already false and
			 * stops. A row with no bean may always be checked.
			 */
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (buttonView == checkBox  ) {
					if(itemState.bean != null){
						if(1==itemState.bean.isdeleable){
							itemState.isChecked = isChecked;
							refreshEditBar();
						}else{
							buttonView.setChecked(false);
						}
					}else{
						itemState.isChecked = isChecked;
						refreshEditBar();
					}
				}
			}
		}
		
		/**
		 * Runs operation index of bean for orders that ActionClickListener does not handle. It
		 * ignores taps whose index is out of range or whose entry is null. Otherwise it records
		 * the order id, opens the order detail through the controller and logs the click before
		 * acting on operateType.
		 */
		public class OperationClickListener implements View.OnClickListener{
		    public OrderNewListItemBean bean;
		    public int index;
		    public OperationClickListener(OrderNewListItemBean bean,int index){
		        this.bean = bean;
		        this.index = index;
		    }
		    @Override
		    public void onClick(View v) {
		        if(bean == null || bean.operations == null || bean.operations.length == 0|| index > bean.operations.length-1 
		                || bean.operations[index] == null)  return;
		        
		            orderId = bean.orderId;
		            
		                ((OrderNewListPageCtrl) getController()).openOrderDetail(bean.orderId, bean.shoppingCartId, bean.isShoppingCart == 1);

                        MineStatistics.onEvent("Mycenter_Norder_Button", R.string.Mycenter_Norder_Button_Ext);
		        
		        switch(bean.operations[index].operateType){
		        case 1://页面跳转
		            String schema = bean.operations[index].redirectSchema;
		            if(!ValueUtil.isEmpty(schema)){
		                // buttonType 1 opens the schema directly. Any other button type goes
		                // through openRedirect with either the cart id or the order id, and an
		                // empty string in the other argument.
		                if(bean.operations[index].buttonType != 1){
		                    if(bean.isShoppingCart == 1){
		                        ((OrderNewListPageCtrl) getController()).openRedirect(schema, "", bean.shoppingCartId );
		                    }else{
		                        ((OrderNewListPageCtrl) getController()).openRedirect(schema, bean.orderId, "");
		                    }
	                    } else {
	                        ((OrderNewListPageCtrl) getController()).openSchema(schema);
	                    }
		                
		            }
		            break;
		        case 6://拨打电话
		            UiUtil.makeCall(getController().getActivity(), bean.operations[index].cellphone);
		            break;
		        // Shows OrderMovieAlertDialog built from this operation.
		        case 2:
		            new OrderMovieAlertDialog(((OrderNewListPageCtrl) getController()).getActivity(),
		                    bean.operations[index]).show();
		            break;
		        case 4://点评
		            ((OrderNewListPageCtrl) getController()).openCommentCreate(bean.dealId, bean.orderId, bean.commentStatus + "");
		            break;
                case 3:
                    ((OrderNewListPageCtrl) getController()).cancelOrder(bean.orderId);
                    break;
		        }
		        // Reported for every operate type, including those the switch ignores.
		        reportButtonClick(bean.operations[index].buttonType);
		    }
		}
		
		/**
		 * Same guard and bookkeeping as OperationClickListener, but here operate type 3 starts
		 * payment, type 5 opens the list item detail, and type 2 is not handled.
		 */
		public class ActionClickListener implements View.OnClickListener {
			public ActionClickListener(OrderNewListItemBean bean,int index) {
				this.bean = bean;
				this.index = index;
			}

			public OrderNewListItemBean bean;
			public int index;
						
			@Override
			public void onClick(View v) {
			    if(bean == null || bean.operations == null || bean.operations.length == 0|| index > bean.operations.length-1 
		                || bean.operations[index] == null)  return;
			    orderId = bean.orderId;
			    
                ((OrderNewListPageCtrl) getController()).openOrderDetail(bean.orderId, bean.shoppingCartId, bean.isShoppingCart == 1);

                MineStatistics.onEvent("Mycenter_Norder_Button", R.string.Mycenter_Norder_Button_Ext);
		        if(bean.operations[index].operateType == 3){
		            if(1 == bean.isShoppingCart) {
	    				// Cart payment passes the number of entries, or 0 when the list is null.
	    				int itemCount = bean.shoppingCartList != null?bean.shoppingCartList.length:0;
	    				((OrderNewListPageCtrl) getController()).payShoppingCart(bean.orderId, itemCount);
	    			} else {
	    			    String payMethod = null;
	    			    // Only the first sub-channel is checked; payMethod stays null unless that
	    			    // sub-channel equals the credit constant.
	    			    if(bean.paySubChannelInfo != null && bean.paySubChannelInfo.length >0){
	    			        CreditPaySubChannelInfo info = bean.paySubChannelInfo[0];
	    			        if(!TextUtils.isEmpty(info.paySubChannel) 
	                                && info.paySubChannel.equals("BAIFUBAO_CREDIT")){
	    			            payMethod = "BAIFUBAO_CREDIT";
	    			        }
	    			    }
	    			    int isOption = bean.isOption;
	    				((OrderNewListPageCtrl) getController()).payOrder(bean.orderId, bean.dealId, UiUtil.integer2String(bean.type), bean.s, payMethod,isOption);
	    			}
		        }
		        else if(bean.operations[index].operateType == 4){
		            ((OrderNewListPageCtrl) getController()).openCommentCreate(bean.dealId, bean.orderId, bean.commentStatus + "");
		        }
                else if(bean.operations[index].operateType == 1){//页面跳转
                    // Unlike OperationClickListener, this path ignores buttonType and always uses
                    // openRedirect.
                    String schema = bean.operations[index].redirectSchema;
                    if(!ValueUtil.isEmpty(schema)){
                        if(bean.isShoppingCart == 1){
                            ((OrderNewListPageCtrl) getController()).openRedirect(schema, "", bean.shoppingCartId );
                        }else{
                            ((OrderNewListPageCtrl) getController()).openRedirect(schema, bean.orderId, "");
                        }
                    }
                } 
                else if(bean.operations[index].operateType == 5){
                    ((OrderNewListPageCtrl) getController()).openListItemDetail(bean);
                }
                else if(bean.operations[index].operateType == 6){
                    UiUtil.makeCall(getController().getActivity(), bean.operations[index].cellphone);
                } 
                reportButtonClick(bean.operations[index].buttonType);
			}
		}
		
		/**
		 * Selection state keyed by order id; the helpers below iterate it inside blocks
		 * synchronized on the map itself.
		 */
		private Map<Object, ItemState> itemStates = new HashMap<Object, ItemState>();
		/**
		 * Every holder created so far, so setEditMode can restyle the rows on screen without
		 * rebinding them.
		 */
		private Set<ItemViewHolder> itemHolders = new HashSet<ItemViewHolder>();

		/**
		 * The first inflated row, kept only until its first global layout and then cleared.
		 */
		private View itemView = null;
		/**
		 * Pixel width of that first row once measured; -1 before then.
		 */
		private int itemWidth = -1;

		private boolean isEditMode = false;

        /**
         * Counts checks across every state stored so far, including rows that have scrolled off
         * screen.
         */
        private int getCheckedCount() {
	    	int result = 0;
	    	
	    	synchronized(itemStates) {
                for (Object id : itemStates.keySet()) {
                    ItemState item = itemStates.get(id);
                    if (item == null) continue;
                    
                    if (item.isChecked) {
                    	result++;
                    }
                }
	    	}
            return result;
	    }
	    
	    /**
	     * Checked non-cart orders whose type is payable or whose type mark is 1.
	     */
	    private Set<String> getDeletableOrderIds() {
	    	Set<String> result = new HashSet<String>();
	    	
	    	synchronized(itemStates) {
	    		for (Object id : itemStates.keySet()) {
	    			ItemState item = itemStates.get(id);
	    			if (item == null) continue;
	    			
	    			if (item.isChecked && item.bean != null && (isPayableType(item.bean.type)||item.bean.typeMark==1) && item.bean.isShoppingCart != 1) {
	                    result.add(item.bean.orderId);
	    			}
	    		}
	    	}
	    	
	    	return result;
	    }
	    
	    /**
	     * Checked orders of type 1001 or type mark 3, whether or not they are carts.
	     */
	    private Set<String> getSpecialTypeOrderIds() {
	        Set<String> result = new HashSet<String>();
	        
	        synchronized(itemStates) {
	            for (Object id : itemStates.keySet()) {
	                ItemState item = itemStates.get(id);
	                if (item == null) continue;
	                
	                if (item.isChecked && item.bean != null && (1001 == item.bean.type || 3 == item.bean.typeMark)) {
	                    result.add(item.bean.orderId);
	                }
	            }
	        }
	        
	        return result;
	    }
	    
	    /**
	     * Types 1, 2, 6, 7, 8 and 9 count as payable; the result picks the button listener in bind
	     * and feeds the delete sets.
	     */
	    private boolean isPayableType(int type) {
    		return  1 == type || 2 == type || 6 == type ||
    		        7 == type || 8 == type || 9 == type;
    	}
	    
	    /**
	     * Checked cart orders whose type is payable or whose type mark is 1, excluding type 1001.
	     */
	    private Set<String> getShoppingCartDeletableIds() {
	    	Set<String> result = new HashSet<String>();
	    	
	    	synchronized(itemStates) {
	    		for (Object id : itemStates.keySet()) {
	    			ItemState item = itemStates.get(id);
	    			if (item == null) continue;
	    			
	    			if (item.isChecked && item.bean != null && 1 == item.bean.isShoppingCart && 1001 != item.bean.type  && 
	    			        (isPayableType(item.bean.type) || item.bean.typeMark ==1 )) {
	    				result.add(item.bean.orderId);
	    			}
	    		}
	    	}
	    	
	    	return result;
	    }
	    
	    /**
	     * Checked orders whose type mark is neither 1 nor 3 and whose type is not 1001. An order
	     * of type 1001 with mark 0 therefore lands only in the special set.
	     */
	    public Set<String> getOtherCheckedIds(){
	        Set<String> others = new HashSet<String>();
	        synchronized(itemStates) {
                for (Object id : itemStates.keySet()) {
                    ItemState item = itemStates.get(id);
                    if (item == null) continue;
                    
                    if (item.isChecked && item.bean != null && 
                            item.bean.typeMark != 1 && 1001 != item.bean.type && 3 != item.bean.typeMark) {
                        others.add(item.bean.orderId);
                    }
                }
            }
	        return others;
	    }
	    
	    /**
	     * Unchecks every stored state without removing it; on-screen boxes change only when their
	     * rows are refreshed or rebound.
	     */
	    private void clearCheckedStates() {
	    	synchronized(itemStates) {
	    		for (Object id : itemStates.keySet()) {
	    			ItemState item = itemStates.get(id);
		 			if (item == null) continue;
		 			item.reset();
	    		}
	    	}
	    }
	    
	    /**
	     * delRes holds the orders that failed. Each checked state not in that list is treated as
	     * deleted: its bean leaves the adapter's items, the list is redrawn, and the state is
	     * dropped. For example, with A, B and C checked and B in delRes, A and C go and B stays
	     * checked until setEditMode clears it.
	     */
	    private void removeDeletedItems(OrderListDelNetBean.OrderListDelItemBean[] delRes) {
	    	ArrayList<OrderNewListItemBean> delItems = new ArrayList<OrderNewListItemBean>();
	    	ArrayList<ItemState> checkedItems = new ArrayList<ItemState>();
	    	ArrayList<String> checkedIds = new ArrayList<String>();
	    	
	    	HashSet<String> failedIds = new HashSet<String>();
	        if (delRes != null) {
	            for (int i = 0; i < delRes.length; i++) {
	                if (delRes[i] != null && delRes[i].orderId != null) {
	                    failedIds.add(delRes[i].orderId);
	                }
	            }
	        }
	        
	    	synchronized(itemStates) {
	    		for (Object id : itemStates.keySet()) {
		    		ItemState item = itemStates.get(id);
		    		if (item == null) continue;
		    		
		    		if (item.isChecked && !failedIds.contains(item.bean.orderId)) {
		    			checkedIds.add(item.bean.orderId);
		    			checkedItems.add(item);
		    		}
		    	}
	    	}
	    	
	    	// Items are matched by order id, so every adapter item that shares a deleted id is
	    	// removed.
	    	if (checkedIds != null && checkedIds.size() > 0) {
	    		for(Object item: adapter.getItems()) {
	    			OrderNewListItemBean bean = (OrderNewListItemBean) item;
	    			if (checkedIds != null && checkedIds.contains(bean.orderId)) {
	    				delItems.add(bean);
	    			}
	    		}
	    	}
	    	delItems(delItems);
	    	notifyDataSetChanged();
	    	for (ItemState item: checkedItems) {
	    		// States are keyed by order id, so they are removed through the bean's id.
	    		itemStates.remove(item.bean.orderId);
	    	}
	    }
	    
	    /**
	     * Replaces the row of the last opened order, orderId, with the rows in updateRes at the
	     * same position. For example, if that order sits at index 4 and there are two results,
	     * they go to 4 and 5. If no item matches, index stays 0 and the results go to the top.
	     */
	    private void updateOrderItems(OrderNewListItemBean[] updateRes) {
	        ArrayList<OrderNewListItemBean> items = adapter.getItems();
	        OrderNewListItemBean orderListItem = null;
	        int index = 0;
	        if(items != null){
    	        for(int i=0;i<items.size();i++){
    	            OrderNewListItemBean indexItem = items.get(i);
    	            // Only the first item with a matching id is taken.
    	            if(indexItem != null && indexItem.orderId !=null && indexItem.orderId.equals(orderId)){
    	                orderListItem = indexItem;
    	                index = i;
    	                break;
    	            }
    	        }
	        }
	        synchronized(itemStates) {
                for (Object id : itemStates.keySet()) {
                    ItemState item = itemStates.get(id);
                    if (item == null) {
                        continue;
                    }
                    // The loop stops at the first state with that id; the adapter item removed is
                    // the one found above, not this state's bean.
                    if (item.bean.orderId != null && item.bean.orderId.equals(orderId)) {
                        delItem(orderListItem);
                        itemStates.remove(id);
                        break;
                    }
                }
            }
            // A null or empty updateRes only removes the old row.
            if(updateRes != null && updateRes.length >= 1){
                int count = updateRes.length;
                for(int i=0;i<count;i++){
                    addItem(index + i, updateRes[i]);
                }
            }
	        notifyDataSetChanged();
	    }

		public OrderListAdapter() {
		}

		/**
		 * Stores the flag, restyles every holder, clears all checks and then shows or hides the
		 * delete bar. shouldCallBack decides whether the controller hears about the change.
		 */
		public void setEditMode(boolean isEditMode, boolean shouldCallBack) {
			this.isEditMode = isEditMode;
			
			Object[] checkHolders = itemHolders.toArray();
			for (int i = 0; i < checkHolders.length; i++) {
			    ((ItemViewHolder)checkHolders[i]).refreshSelection();
			}
			
			// Checks are cleared here, so getCheckedCount below always returns 0. Entering edit
			// mode therefore shows the plain label on a disabled button with gray text.
			clearCheckedStates();
			
			if (isEditMode) {
			    delAreaView.setVisibility(View.VISIBLE);
			    int count = getCheckedCount();
			    updateDelButtonText(count);
			    delButton.setEnabled(count > 0);
			    if(count > 0){
			        delButton.setTextColor(BNApplication.getInstance().getResources().getColor(R.color.order_list_white));
			    }else{
			        delButton.setTextColor(BNApplication.getInstance().getResources().getColor(R.color.order_new_list_btn_gray_text_color));
			    }
			} else {
				delAreaView.setVisibility(View.GONE);
			}
			
			if (shouldCallBack) {
				((OrderNewListPageCtrl)getController()).onEditModeChanged(isEditMode);
			}
		}
		
		/**
		 * Called on every check change; the button is enabled with white text only when the count
		 * is above 0.
		 */
		public void refreshEditBar() {
			if (isEditMode) {
				delAreaView.setVisibility(View.VISIBLE);
				int count = getCheckedCount();
				updateDelButtonText(count);
				delButton.setEnabled(count > 0);
				if(count > 0){
                    delButton.setTextColor(BNApplication.getInstance().getResources().getColor(R.color.order_list_white));
                }else{
                    delButton.setTextColor(BNApplication.getInstance().getResources().getColor(R.color.order_new_list_btn_gray_text_color));
                }
			} else {
				delAreaView.setVisibility(View.GONE);
			}
		}

		@Override
		public View buildItemView(Object dataEntry, int position,
				View convertView, ViewGroup parent) {
			return getItemView((OrderNewListItemBean) dataEntry, position, convertView, parent);
		}

		/**
		 * Creates a holder for each newly inflated view and reuses the tagged holder for recycled
		 * views. The first inflated view gets the layout listener that measures itemWidth. A state
		 * is created unchecked the first time an order id is seen and kept afterwards, so that
		 * order keeps its check on later binds.
		 */
		public View getItemView(OrderNewListItemBean dataEntry, int position,
				View convertView, ViewGroup parent) {
			View itemView = convertView;
			
			ItemViewHolder itemHolder = null;
			if (convertView == null) {
				itemView = ((LayoutInflater)BNApplication.getInstance().getSystemService( Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.order_new_list_item, null);
				itemHolder = new ItemViewHolder(itemView);
				itemView.setTag(itemHolder);
				itemHolders.add(itemHolder);
				
				// Guarded together with onGlobalLayout, so only one view is registered and
				// cleared.
				synchronized(this) {
					if (this.itemView == null) {
						this.itemView = itemView;
						this.itemView.getViewTreeObserver().addOnGlobalLayoutListener(this);
					}
				}
			} else {
				itemHolder = (ItemViewHolder) convertView.getTag();
			}
			
			ItemState state = itemStates.get(dataEntry.orderId);
			if (state == null) {
				state = new ItemState(dataEntry);
				state.reset();

				synchronized(itemStates) {
					itemStates.put(dataEntry.orderId, state);
				}
			}
			
			// Position is set before bind because refreshSelection, which bind calls, reads it.
			if (itemHolder != null) {
				itemHolder.position = position;
				itemHolder.bind(dataEntry, state);
			}
			
			return itemView;
		}

		/**
		 * Only beans with isdeleable set to 1 can be checked or shown with a check box in edit
		 * mode.
		 */
		private boolean isDeletable(OrderNewListItemBean orderItem) {
			return orderItem != null
					&& 1 ==orderItem.isdeleable;
		}
		
		/**
		 * Runs on the first layout after the first row is attached. It stores the row's measured
		 * width and unregisters itself, so itemWidth is set once; clearing itemView makes any
		 * later callback do nothing.
		 */
		@Override
		public void onGlobalLayout() {
			synchronized(this) {
				if (itemView != null) {
					itemWidth = itemView.getMeasuredWidth();
					
					itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					itemView = null;
				}
			}
			
		}
		
		/**
		 * Maps buttonType 1 to 4 onto click-log event names under a fixed page name. The second
		 * argument is 3 for types 1 and 2 and 0 for types 3 and 4; any other type sends nothing.
		 */
		public void reportButtonClick(int buttonType){
		    HashMap<String, Object> params = new HashMap<String, Object>();
		    params.put("ComExtraParams", "");
		    params.put("page", "OrderNewList");
		    switch(buttonType){
		    case 1:
		        params.put("event", "Mycenter_Norder_Button_Another");
		        BNApplication.getInstance().statisticsService()
                .onEvent("clicklog", "3", null, params);
		        break;
		    case 2:
		        params.put("event", "Mycenter_Norder_Button_Pay");
		        BNApplication.getInstance().statisticsService()
                .onEvent("clicklog", "3", null, params);
		        break;
		    case 3:
                params.put("event", "Mycenter_Norder_Button_appraise");
                BNApplication.getInstance().statisticsService()
                .onEvent("clicklog", "0", null, params);
                break;
		    case 4:
                params.put("event", "Mycenter_Norder_Button_Service");
                BNApplication.getInstance().statisticsService()
                .onEvent("clicklog", "0", null, params);
                break;
		    }
		}

	}

}
