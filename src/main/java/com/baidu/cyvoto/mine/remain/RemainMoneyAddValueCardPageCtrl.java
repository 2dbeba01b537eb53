/*
 * Runs the "my recharge cards" page as a pull-to-refresh list that has two tabs. Model events from
 * RechargeCardController flow through onDataChanged into the model's lists, then into
 * RemainMoneyCardListView, and finally back to the pull-to-refresh command as a result. Card type
 * 0 uses the primary/unexchange lists and type 1 uses the exchange lists. The empty-state tip is
 * built once, before the first refresh, and kept in a field so it can be shown again later.
 */
package com.baidu.cyvoto.mine.remain;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueCardModel.RechargeCard;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueCardModel.RechargeCardController;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueCardModel.RechargeCardEvent;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueCardModel.UserInfoData;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.alvatix.R;

import java.util.List;

public class RemainMoneyAddValueCardPageCtrl extends PTRListPageCtrl<RemainMoneyAddValueCardModel, RemainMoneyCardListView> {

    /**
     * Holds the empty-state tip. It stays null until showEmptyTip runs from onListViewCreated, and
     * until then showTipView2 does nothing.
     */
    private TipViewBuilder.TipViewParam tipViewParam;

    protected DefaultPageModelCtrl<RemainMoneyAddValueCardModel> createModelCtrl(RemainMoneyAddValueCardModel model) {
        return new RechargeCardController(model);
    }

    @Override
    protected DefaultPageModelCtrl<RemainMoneyAddValueCardModel> createModelCtrl(Uri uri) {
        return new RechargeCardController(uri);
    }

    @Override
    protected RemainMoneyCardListView createPageView() {
        return createCardListView();
    }

    protected RemainMoneyCardListView createCardListView() {
        return new RemainMoneyCardListView(this);
    }

    @Override
    protected String getPageName() {
        return "RemainMoneyAddValueCard";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.mine_remain_money_add_value_card);
    }

    @Override
    public void onListViewCreated(View view, Bundle savedInstanceState) {
        super.onListViewCreated(view, savedInstanceState);
        // The empty tip must be registered before the first refresh, so that an empty first result
        // already shows the custom tip.
        showEmptyTip("暂无充值卡");
        getPTRCtrl().performRefresh();
    }

    private void showEmptyTip(String message) {
        tipViewParam = new TipViewBuilder.TipViewParam(message);
        tipViewParam.drawable = BNApplication.getInstance().getResources().getDrawable(R.drawable.tip_empty);
        // The tip has no handler of its own, so taps on it reach handleTipViewEvent instead.
        tipViewParam.eventHandler = null;
        getPTRCtrl().changeTipViewForEmpty(TipsViewContainer.TipViewType.CUSTOM, tipViewParam);
    }

    public void showTipView2() {
        if (tipViewParam != null) {
            ((RemainMoneyCardListView) getPageView()).getPTRListView().displayTipView(TipsViewContainer.TipViewType.CUSTOM,
                    tipViewParam, true);
        }
    }

    public void hideTipView2() {
        ((RemainMoneyCardListView) getPageView()).getPTRListView().hideTipView();
    }

    public void loadCards() {
        ((RechargeCardController) getModelCtrl()).reloadFirstPages();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any request still pending so its result does not arrive after the page has
        // stopped.
        getModelCtrl().cancelLoad();
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType tipViewType) {
        super.handleTipViewEvent(tipViewType);
        // Tapping a tip forces a reload, where refresh() only asks for a normal one.
        getPTRCtrl().forceRefresh();
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        super.onDataChanged(event);

        if (event instanceof RechargeCardEvent) {
            RechargeCardEvent cardEvent = (RechargeCardEvent) event;
            // A first-page event rebuilds the list of its type from scratch: the list is cleared,
            // then refilled only when the response holds a non-empty array. A null or empty array
            // leaves the list empty.
            if (cardEvent.isFirstRechargeCardEvent()) {
                List<RechargeCard> cardList = null;
                if (cardEvent.cardType == 0) {
                    getModel().clearUnexchangeList();
                    if (cardEvent.allData != null && cardEvent.allData.getPrimaryCardList() != null && cardEvent.allData.getPrimaryCardList().length > 0)
                        getModel().addCards(0, cardEvent.allData.getPrimaryCardList(), cardEvent.allData.hasMorePrimaryCards());

                    cardList = getModel().getUnexchangeList();
                    ((RemainMoneyCardListView) getPageView()).setUnusedCards(cardList);
                } else if (1 == cardEvent.cardType) {
                    getModel().clearExchangeList();
                    if (cardEvent.allData != null && cardEvent.allData.getExchangeCardList() != null && cardEvent.allData.getExchangeCardList().length > 0)
                        getModel().addCards(1, cardEvent.allData.getExchangeCardList(), cardEvent.allData.hasMoreExchangeCards());

                    cardList = getModel().getExchangeList();
                    ((RemainMoneyCardListView) getPageView()).setUsedCards(cardList);
                }

                // Only the list of the visible tab is sent back to the pull-to-refresh command. A
                // first-page event for the hidden tab updates the view without finishing the
                // active refresh.
                if (((RemainMoneyCardListView) getPageView()).getSelectedTab() == cardEvent.cardType && cardList != null) {
                    AsyncPageCommand command = (AsyncPageCommand) getModelCtrl().getPTRCommand();
                    CommandResult result = command.generateResult(cardList, false, true);
                    getModelCtrl().getPTRCommand().callback(result);
                }

                // When the exchange tab is showing and the model reports an exchange total of 0,
                // the saved empty tip is displayed again.
                if (((RemainMoneyCardListView) getPageView()).getSelectedTab() == 1 && 1 == cardEvent.cardType && getExchangeTotalSize() == 0) {
                    showTipView2();
                }

            } else if (cardEvent.isLoadMoreEvent()) {
                // A load-more event appends to the existing list of its type instead of clearing
                // it. The list view then gets the whole list and is redrawn.
                if (cardEvent.cardType == 0) {
                    getModel().addCards(cardEvent.cardType, cardEvent.allData.getPrimaryCardList(), cardEvent.allData.hasMorePrimaryCards());
                    ((RemainMoneyCardListView) getPageView()).setUnusedCards(getUnexchangedCards());
                    ((RemainMoneyCardListView) getPageView()).refreshUnusedCards();
                } else if (1 == cardEvent.cardType) {
                    getModel().addCards(cardEvent.cardType, cardEvent.allData.getExchangeCardList(), cardEvent.allData.hasMoreExchangeCards());
                    ((RemainMoneyCardListView) getPageView()).setUsedCards(getExchangedCards());
                    ((RemainMoneyCardListView) getPageView()).refreshUsedCards();
                }
            } else if (cardEvent.isUserInfoEvent()) {
                // User-info events matter here only when they carry a network error, which shows a
                // short toast. The user data itself is read through getUserData.
                if (cardEvent.networkError) {
                    Toast.makeText(BNApplication.getInstance(), "网络不给力哦，请稍后再试～", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Empties the unexchanged sub-list in place, and only when the model has one. The full list is
     * left as it is.
     */
    public void clearUnexchangedCards() {
        if (getModel().getUnexchangeSubList() != null)
            getModel().getUnexchangeSubList().clear();
    }

    public void clearExchangedCards() {
        if (getModel().getExchangeSubList() != null)
            getModel().getExchangeSubList().clear();
    }

    /**
     * Type 0 loads unexchanged cards and type 1 loads exchanged cards. Any other value is ignored.
     */
    public void loadCardsByType(int type) {
        if (type == 0) {
            ((RechargeCardController) getModelCtrl()).loadUnexchangeCards();
        } else if (type == 1) {
            ((RechargeCardController) getModelCtrl()).loadExchangeCards();
        }
    }

    public List<RechargeCard> getUnexchangedCards() {
        return getModel().getUnexchangeList();
    }

    public List<RechargeCard> getExchangedCards() {
        return getModel().getExchangeList();
    }

    /**
     * Returns the total count the model holds, which can be larger than the number of cards loaded
     * so far.
     */
    public int getUnexchangeTotalSize() {
        return getModel().unexchangeTotalSize;
    }

    public int getExchangeTotalSize() {
        return getModel().exchangeTotalSize;
    }

    public void submitCardAction(String cardcode, String token) {
        ((RechargeCardController) getModelCtrl()).exchangeCard(cardcode, token);
    }

    public UserInfoData getUserData() {
        return getModel().mUserData;
    }

    /**
     * Uses the normal refresh, unlike handleTipViewEvent, which forces one.
     */
    public void refresh() {
        getPTRCtrl().performRefresh();
    }
}
