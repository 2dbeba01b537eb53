/*
 * Shows the user's recharge cards in a pull-to-refresh list with two tabs, unused (type 0) and
 * used (type 1). Each tab has its own adapter, and the adapters are swapped onto a single list
 * view. The RemainMoneyAddValueCardPageCtrl controller supplies the card lists and totals.
 * updateView reacts to its RechargeCardEvents by closing the progress dialog, refreshing after a
 * successful recharge or marking a load-more row as failed. A row is either a real card, an
 * "expand" placeholder or a "load more" placeholder. The exchange button runs a confirm, progress
 * and submit sequence through pendingCard. The view reloads its cards on the first resume after
 * each pause.
 */
package com.baidu.cyvoto.mine.remain;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.quan.QuanCodeBean;
import com.baidu.cyvoto.quan.QuanQrDialog;
import com.baidu.cyvoto.share.ShareContentBuilder;
import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.cyvoto.mine.util.FormatUtil;
import com.baidu.cyvoto.socialshare.ShareType;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.alvatix.R;

import java.util.List;

public class RemainMoneyCardListView extends PTRListPageView<RemainMoneyAddValueCardModel> {
    private BDPullToRefreshListView listView;
    private RemainMoneyAddValueCardPageCtrl controller;
    /**
     * Set on every pause and cleared after the reload in onResume, so the first resume does not
     * reload but each later one does.
     */
    private boolean needReload = false;
    private CardListAdapter unusedAdapter = new CardListAdapter();
    private CardListAdapter usedAdapter = new CardListAdapter();
    private RadioGroup tabGroup;
    /**
     * Index 0 is the unused tab and index 1 is the used tab, matching card.type and the cardType
     * in load-more failure events.
     */
    private RadioButton[] tabButtons = new RadioButton[2];
    private View[] tabIndicators = new View[2];
    /**
     * Per instance, so each page tracks its own selected tab and starts with the unused tab.
     */
    private int selectedTab = 0;
    private ProgressDialog progressDialog;
    private Dialog confirmDialog;
    /**
     * The card chosen in the confirm dialog, read later by submitRecharge; a newer dialog
     * overwrites it.
     */
    private RemainMoneyAddValueCardModel.RechargeCard pendingCard;
    private QuanQrDialog quanCodeDialog;
    /**
     * The load-more placeholder rows whose load is in flight, one per type, kept so a failure
     * event can flip them back to a retry state.
     */
    private RemainMoneyAddValueCardModel.RechargeCard usedLoadMoreCard, unusedLoadMoreCard;
    private Handler mHandler;

    public RemainMoneyCardListView(PageCtrl<RemainMoneyAddValueCardModel, ?> ctrl) {
        super(ctrl);
        // The controller passed in must be a RemainMoneyAddValueCardPageCtrl, or this cast throws.
        controller = (RemainMoneyAddValueCardPageCtrl) ctrl;
        mHandler = new Handler();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.mine_remain_money_my_cards, null);
        listView = (BDPullToRefreshListView) root.findViewById(R.id.BDLV_cards);
        // initView dereferences listView, so it must run after the lookup above. It attaches the
        // unused adapter, so the list starts on tab 0.
        initView();
        tabGroup = (RadioGroup) root.findViewById(R.id.tab_group);
        tabButtons[0] = (RadioButton) root.findViewById(R.id.tab_unusedlist);
        tabButtons[1] = (RadioButton) root.findViewById(R.id.tab_usedlist);
        tabIndicators[0] = root.findViewById(R.id.tab_orderlist_indicator);
        tabIndicators[1] = root.findViewById(R.id.tab_movielist_indicator);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Calling setChecked inside selectTab fires this listener again with the same
                // index. That nested selectTab sees selectedTab already equal, skips the adapter
                // swap and only repaints, but the statistics event is still logged.
                switch (checkedId) {
                    case R.id.tab_unusedlist:
                        MineStatistics.onEvent("ChargeCard_Unused", R.string.mine_remain_tag_chargecard_unused);
                        selectTab(0);
                        break;
                    case R.id.tab_usedlist:
                        MineStatistics.onEvent("ChargeCard_Used", R.string.mine_remain_tag_chargecard_used);
                        selectTab(1);
                        break;
                }
            }
        });
        // If selectedTab is still 0, no swap happens and the unused adapter attached in initView
        // stays. Each page starts at 0, so this call paints the tabs.
        selectTab(0);
        return root;
    }

    private void initView() {
        this.listView.getRefreshableView().setDividerHeight(0);
        this.listView.getRefreshableView().setSelector(R.color.transparent);
        ((BDAutoLoadDataListView) listView.getRefreshableView()).setAutoRefreshListAdapter(unusedAdapter);
    }

    private void switchListAdapter(CardListAdapter adapter) {
        ((BDAutoLoadDataListView) listView.getRefreshableView()).setAutoRefreshListAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter swap and the empty-tip toggle happen only when the tab actually changes. The
     * indicator and colour pass below always runs. Example: with selectedTab 0, selectTab(1) and
     * an exchange total of 0 attach usedAdapter, call showTipView2 and set selectedTab to 1. A
     * second selectTab(1) only repaints.
     */
    private void selectTab(int index) {
        if (selectedTab != index) {
            if (index == 0) {
                switchListAdapter(unusedAdapter);
                if (controller != null && controller.getUnexchangeTotalSize() == 0) {
                    controller.showTipView2();
                } else if (controller != null) {
                    controller.hideTipView2();
                }
            } else {
                switchListAdapter(usedAdapter);
                if (controller != null && controller.getExchangeTotalSize() == 0) {
                    controller.showTipView2();
                } else if (controller != null) {
                    controller.hideTipView2();
                }
            }
            selectedTab = index;
        }
        // The loop bound of 2 matches the fixed size of tabButtons and tabIndicators.
        for (int i = 0; i < 2; i++) {
            if (i == index) {
                tabIndicators[i].setVisibility(View.VISIBLE);
                if (!tabButtons[i].isChecked()) {
                    tabButtons[i].setChecked(true);
                }
                tabButtons[i].setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_pink));
            } else {
                tabIndicators[i].setVisibility(View.GONE);
                tabButtons[i].setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
            }
        }
    }

    public int getSelectedTab() {
        return this.selectedTab;
    }

    /**
     * The tab titles are refreshed from the controller totals first. The adapter contents are then
     * replaced instead of appended. Redrawing is left to refreshUnusedCards.
     */
    public void setUnusedCards(List<RemainMoneyAddValueCardModel.RechargeCard> cards) {
        updateTabTitles();
        if (unusedAdapter != null) {
            unusedAdapter.resetItems();
            unusedAdapter.addItems(cards);
        }
    }

    public void refreshUnusedCards() {
        if (unusedAdapter != null) {
            unusedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same replace-then-refresh contract as setUnusedCards, for the used tab.
     */
    public void setUsedCards(List<RemainMoneyAddValueCardModel.RechargeCard> cards) {
        updateTabTitles();
        if (usedAdapter != null) {
            usedAdapter.resetItems();
            usedAdapter.addItems(cards);
        }
    }

    public void refreshUsedCards() {
        if (usedAdapter != null) {
            usedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // needReload is flagged before the superclass pause runs. Any pause, even a dialog or the
        // share screen, leads to loadCards on the next resume.
        needReload = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            controller.loadCards();
            needReload = false;
        }
    }

    public void updateTabTitles() {
        // The counts come from the controller's total sizes, not from the number of adapter rows,
        // so placeholder rows and paging do not change them.
        tabButtons[0].setText(BNApplication.getInstance().getString(R.string.mine_remain_money_order_tab_unused, controller.getUnexchangeTotalSize()));
        tabButtons[1].setText(BNApplication.getInstance().getString(R.string.mine_remain_money_order_tab_used, controller.getExchangeTotalSize()));
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Events that arrive after the view is detached from its activity are dropped before the
        // superclass sees them.
        if (getActivity() == null) {
            return;
        }
        super.updateView(event);
        if (event instanceof RemainMoneyAddValueCardModel.RechargeCardEvent) {
            RemainMoneyAddValueCardModel.RechargeCardEvent rechargeCardEvent = (RemainMoneyAddValueCardModel.RechargeCardEvent) event;
            // A user-info event only closes the progress dialog. The recharge dialog opens that
            // progress dialog before submitting.
            if (rechargeCardEvent.isUserInfoEvent()) {
                dismissProgress();
            } else if (rechargeCardEvent.isRechargeToEvent()) {
                dismissProgress();
                if (rechargeCardEvent.rechargeSuccess) {
                    // The activity result is marked OK so the screen that opened this one can tell
                    // a recharge happened. The card lists are then refreshed through the
                    // controller.
                    getActivity().setResult(Activity.RESULT_OK);
                    onRechargeComplete();
                    UiUtil.showToastWithImage(R.string.mine_remain_money_add_value_success, R.drawable.remain_success_right, Toast.LENGTH_LONG);
                } else {
                    Toast.makeText(BNApplication.getInstance(), "" + rechargeCardEvent.errormsg, Toast.LENGTH_SHORT).show();
                }
            } else if (rechargeCardEvent.isLoadMoreFailureEvent()) {
                // cardType 0 resets the unused placeholder and 1 resets the used one. Both
                // adapters are notified because the failed row may sit in either.
                if (rechargeCardEvent.cardType == 0) {
                    if (unusedLoadMoreCard != null) {
                        unusedLoadMoreCard.isLoading = false;
                        unusedLoadMoreCard.needLoadAgain = true;
                    }
                } else if (rechargeCardEvent.cardType == 1) {
                    if (usedLoadMoreCard != null) {
                        usedLoadMoreCard.isLoading = false;
                        usedLoadMoreCard.needLoadAgain = true;
                    }
                }
                unusedAdapter.notifyDataSetChanged();
                usedAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onRechargeComplete() {
        controller.refresh();
    }

    private void showProgress(String msg) {
        // A new ProgressDialog is created on each call, and dismissProgress closes only the one
        // referenced last.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * An inner, non-static adapter, so its rows can reach the controller, pendingCard and the
     * dialogs of the enclosing view. The same class serves both tabs.
     */
    class CardListAdapter extends BasicRefreshListViewAdapter {

        @Override
        public View buildItemView(Object model, int position, View convertView, ViewGroup parent) {
            return buildCardView((RemainMoneyAddValueCardModel.RechargeCard) model, position, convertView, parent);
        }

        /**
         * The user id falls back to "" when the controller has no user data. Nothing is submitted
         * if no card was chosen through showRechargeDialog.
         */
        private void submitRecharge() {
            String tempUserId = "";
            if (controller.getUserData() != null) {
                tempUserId = "" + controller.getUserData().userid;
            }
            if (pendingCard != null) {
                controller.submitCardAction(pendingCard.code, tempUserId);
            }
        }

        /**
         * A null card does nothing. Otherwise the card is stored as pendingCard and a confirm
         * dialog with cancel and ok buttons is built.
         */
        private void showRechargeDialog(RemainMoneyAddValueCardModel.RechargeCard rechargeCard) {
            if (rechargeCard != null) {
                pendingCard = rechargeCard; // 待充值卡信息
                confirmDialog = new Dialog(getActivity(), R.style.CustomDialogLuckyMoney);
                View rechargeView = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.mine_remain_money_recharge_to_self_dialog_layout, null);
                String message = RemainMoneyUtil.formatMoneyTwoDecimals(rechargeCard.money) + "元";
                SpannableString title = new SpannableString(BNApplication.getInstance().getString(R.string.mine_remain_money_card_exchange_make_sure, message));
                // The pink span starts at character 4 and runs for message.length() characters, so
                // it covers the amount only when the formatted title places the amount at index 4.
                // For example, a six-character message is coloured from 4 to 10.
                title.setSpan(new ForegroundColorSpan(BNApplication.getInstance().getResources().getColor(R.color.mine_pink)), 4, 4 + message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ((TextView) (rechargeView.findViewById(R.id.title))).setText(title);
                rechargeView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissConfirmDialog();
                    }
                });
                rechargeView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The steps run in this order: close the confirm dialog, show progress,
                        // then submit. The progress dialog stays until updateView receives the
                        // resulting recharge or user-info event.
                        dismissConfirmDialog();
                        showProgress("充值中");
                        submitRecharge();
                    }
                });
                confirmDialog.setContentView(rechargeView);
                // With outside taps disabled, only the cancel and ok buttons close the dialog.
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.show();
            }
        }

        public View buildCardView(final RemainMoneyAddValueCardModel.RechargeCard card, final int position, View convertView, ViewGroup parent) {
            // The row layout and child lookups are done only for new rows. Recycled rows reuse the
            // CardViewHolder stored as the tag. Without an attached activity, the application
            // context is used for inflating.
            if (convertView == null) {
                CardViewHolder viewHolder = new CardViewHolder();
                ContextWrapper context = RemainMoneyCardListView.this.getActivity();
                if (context == null) {
                    context = BNApplication.getInstance();
                }
                convertView = LayoutInflater.from(context).inflate(R.layout.mine_remain_money_add_value_card_listview_item, null);
                viewHolder.qrcodeButton = (TextView) convertView.findViewById(R.id.checkout_qrcode);
                viewHolder.passwordView = (TextView) convertView.findViewById(R.id.password);
                viewHolder.passwordTextView = (TextView) convertView.findViewById(R.id.password_text);
                viewHolder.valueView = (TextView) convertView.findViewById(R.id.value);
                viewHolder.cardNumberView = (TextView) convertView.findViewById(R.id.card_number);
                viewHolder.buyTimeView = (TextView) convertView.findViewById(R.id.buy_time);
                viewHolder.exchangeTimeView = (TextView) convertView.findViewById(R.id.exchange_time);
                viewHolder.exchangeDescView = (TextView) convertView.findViewById(R.id.exchange_desc);
                viewHolder.exchangeLimitView = (TextView) convertView.findViewById(R.id.exchange_limit);
                viewHolder.buttonContainer = convertView.findViewById(R.id.button_container);
                viewHolder.exchangeButton = (Button) convertView.findViewById(R.id.exchange);
                viewHolder.shareButton = (Button) convertView.findViewById(R.id.share);
                viewHolder.loadMoreContainer = convertView.findViewById(R.id.load_more_container);
                viewHolder.loadMoreStatus = (TextView) convertView.findViewById(R.id.load_more_status);
                convertView.setTag(viewHolder);
            }

            final CardViewHolder viewHolder = (CardViewHolder) convertView.getTag();

            // Rows come in three kinds. An expand row clears its flag, clears the controller's
            // list of that type, then reloads the adapter from the controller and redraws. A
            // load-more row is handled below. Any other row is an ordinary card with the footer
            // hidden.
            if (card.needExpand) {
                viewHolder.loadMoreContainer.setVisibility(View.VISIBLE);
                viewHolder.loadMoreStatus.setText("展开更多");
                viewHolder.loadMoreStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrows_gray_down, 0);
                viewHolder.loadMoreContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        card.needExpand = false;
                        if (card.type == 1) {
                            controller.clearExchangedCards();
                            setUsedCards(controller.getExchangedCards());
                            refreshUsedCards();
                        } else if (card.type == 0) {
                            controller.clearUnexchangedCards();
                            setUnusedCards(controller.getUnexchangedCards());
                            refreshUnusedCards();
                        }
                    }
                });
            } else if (card.isLoadMore) {
                viewHolder.loadMoreContainer.setVisibility(View.VISIBLE);
                viewHolder.loadMoreContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The isLoading guard stops repeated taps from sending duplicate requests.
                        // The placeholder is remembered per type so a failure event can find it.
                        // It is marked loading and redrawn so the loading text shows at once.
                        if (!card.isLoading) {
                            if (card.needLoadAgain) {
                                card.needLoadAgain = false;
                            }
                            if (card.type == 0) {
                                unusedLoadMoreCard = card;
                            } else {
                                usedLoadMoreCard = card;
                            }
                            controller.loadCardsByType(card.type);
                            card.isLoading = true;
                            notifyDataSetChanged();
                        }
                    }
                });
                // The status text gives priority to a failed load (retry text), then an in-flight
                // load, then the idle expand text with its arrow.
                if (card.needLoadAgain) {
                    viewHolder.loadMoreStatus.setText("加载失败，点击重试");
                    viewHolder.loadMoreStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (card.isLoading) {
                    viewHolder.loadMoreStatus.setText("正在加载...");
                    viewHolder.loadMoreStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    viewHolder.loadMoreStatus.setText("展开更多");
                    viewHolder.loadMoreStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrows_gray_down, 0);
                }
            } else {
                viewHolder.loadMoreContainer.setVisibility(View.GONE);
            }

            // Unused cards show the buy time, the action buttons and the QR button in strong
            // colours. Any other type shows the exchange time and description, with every text
            // greyed in mine_gray5.
            boolean isCardUnused = (card.type == 0);
            viewHolder.buyTimeView.setVisibility(isCardUnused ? View.VISIBLE : View.GONE);
            viewHolder.buttonContainer.setVisibility(isCardUnused ? View.VISIBLE : View.GONE);
            viewHolder.qrcodeButton.setVisibility(isCardUnused ? View.VISIBLE : View.GONE);
            viewHolder.exchangeTimeView.setVisibility(isCardUnused ? View.GONE : View.VISIBLE);
            viewHolder.exchangeDescView.setVisibility(isCardUnused ? View.GONE : View.VISIBLE);
            int colorOff = BNApplication.getInstance().getResources().getColor(R.color.mine_gray5);
            if (isCardUnused) {
                viewHolder.valueView.setTextColor(BNApplication.getInstance().getResources().getColor(R.color.mine_pink1));
                viewHolder.passwordView.setTextColor(BNApplication.getInstance().getResources().getColor(R.color.mine_black3));
                viewHolder.passwordTextView.setTextColor(BNApplication.getInstance().getResources().getColor(R.color.mine_black3));
                viewHolder.cardNumberView.setTextColor(BNApplication.getInstance().getResources().getColor(R.color.mine_black3));
                viewHolder.exchangeLimitView.setTextColor(BNApplication.getInstance().getResources().getColor(R.color.mine_black3));
            } else {
                viewHolder.valueView.setTextColor(colorOff);
                viewHolder.passwordView.setTextColor(colorOff);
                viewHolder.passwordTextView.setTextColor(colorOff);
                viewHolder.cardNumberView.setTextColor(colorOff);
                viewHolder.exchangeLimitView.setTextColor(colorOff);
            }
            // Listeners are reattached on every bind because rows are recycled, so each one
            // captures this row's card and position.
            viewHolder.exchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineStatistics.onEvent("ChargeCard_ChargeToRemain", R.string.mine_remain_tag_chargecard_chargetoremain);
                    showRechargeDialog(card); // 一键充值
                }
            });
            viewHolder.qrcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineStatistics.onEvent("ChargeCard_Qrcode", R.string.mine_remain_tag_chargecard_qrcode);
                    // The row position becomes the starting index in the QR dialog, whose pages
                    // come from the controller's unexchanged card list.
                    showQuanCode(view, position);
                }
            });
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineStatistics.onEvent("ChargeCard_Send", R.string.mine_remain_tag_chargecard_send);
                    if (getActivity() != null) {
                        ShareHelper.shareSingle(getActivity(), RemainMoneyCardListView.this.mHandler, ShareContentBuilder.fromRechargeCard(card), ShareType.SMS);
                    }
                }
            });
            viewHolder.passwordView.setText(RemainMoneyUtil.groupByFour(card.code));
            viewHolder.cardNumberView.setText(BNApplication.getInstance().getString(R.string.mine_card_number, card.cardId));
            viewHolder.valueView.setText(BNApplication.getInstance().getString(R.string.mine_exchange_card_value, RemainMoneyUtil.formatMoneyTwoDecimals(card.money)));
            if (card.type == 0) {
                viewHolder.buyTimeView.setText(BNApplication.getInstance().getString(R.string.mine_bug_time, FormatUtil.formatTimestamp("yyyy-MM-dd kk:mm", card.createTime)));
            } else {
                viewHolder.exchangeTimeView.setText(BNApplication.getInstance().getString(R.string.mine_exchange_time, FormatUtil.formatTimestamp("yyyy-MM-dd kk:mm", card.useTime)));
                viewHolder.exchangeDescView.setText(card.useText);
            }
            // A null or empty hblimit clears the text, so a recycled row never keeps the previous
            // card's limit.
            if (card.hblimit != null && !"".equals(card.hblimit)) {
                viewHolder.exchangeLimitView.setText(BNApplication.getInstance().getString(R.string.mine_remain_recharge_limit, card.hblimit));
            } else {
                viewHolder.exchangeLimitView.setText("");
            }
            return convertView;
        }

        /**
         * The method returns early when the view is detached or when the controller has no
         * unexchanged list. It builds one QuanCodeBean per unexchanged card and opens the QR
         * dialog on the requested position.
         */
        private void showQuanCode(View anchor, final int position) {
            if (getActivity() == null) {
                return;
            }
            RemainMoneyAddValueCardPageCtrl ctrl = (RemainMoneyAddValueCardPageCtrl) getController();
            List<RemainMoneyAddValueCardModel.RechargeCard> cardList = ctrl.getUnexchangedCards();
            if (cardList == null) {
                return;
            }
            QuanCodeBean[] codes = new QuanCodeBean[cardList.size()];
            for (int i = 0; i < codes.length; i++) {
                QuanCodeBean codeBean = new QuanCodeBean();
                codeBean.coupon_id = cardList.get(i).cardId;
                codeBean.coupon_code = cardList.get(i).codeUrl;
                codeBean.content = cardList.get(i).code;
                codeBean.title = RemainMoneyUtil.formatMoneyTwoDecimals(cardList.get(i).money) + "元";
                codes[i] = codeBean;
            }
            quanCodeDialog = new QuanQrDialog(getActivity(), anchor)
                    .setShowContent(true)
                    .setCodes(codes)
                    .setInitialIndex(position)
                    .build();
            quanCodeDialog.show();
        }
    }

    /**
     * Caches a row's child views in the row tag, so binding skips repeated findViewById calls. The
     * same holder covers card rows and the load-more footer.
     */
    static class CardViewHolder {
        TextView qrcodeButton;
        TextView passwordView;
        TextView passwordTextView;
        TextView cardNumberView;
        TextView buyTimeView;
        TextView exchangeTimeView;
        TextView exchangeDescView;
        TextView exchangeLimitView;
        View buttonContainer;
        Button exchangeButton;
        Button shareButton;
        View loadMoreContainer;
        TextView loadMoreStatus;
        TextView valueView;
    }

}
