/*
 * Shows the travel home ticket section. The loaded TravelTicketBean decides between nothing, one
 * full-width card or a dual card, and a KingKongDividerVisibleEvent is posted either way. The bean
 * is saved under the data key plus ".data", and restoring it calls onDataLoaded again. Every load
 * clears the container first, so repeated loads never stack cards.
 */
package com.baidu.cyvoto.nativehome.travel.ticket;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.travel.kingkong.KingKongDividerVisibleEvent;
import com.alvatix.R;

import java.io.Serializable;

public class TravelTicketViewImpl extends TravelTicketView {

    private ViewGroup ticketContainer;
    private boolean dataLoaded = false;
    private int pendingCount = 0;

    @Override
    public MVPBasePresenter createPresenter() {
        return createTicketPresenter();
    }

    public TravelTicketViewImpl(Context context) {
        super(context);
    }

    public TravelTicketViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TravelTicketViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public TravelTicketPresenter createTicketPresenter(){
        return new TravelTicketPresenterImpl();
    }
    
    @Override
    public String getDataKey() {
        // Also serves as the prefix of the bundle key for the saved bean in onSaveState and
        // onRestoreState.
        return "nativetravelhome.ticket.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    @Override
    public void initViews() {
        ticketContainer = (ViewGroup) findViewById(R.id.travel_home_ticket_container);
    }

    @Override
    public void onDataLoaded() {
        // Hidden first so the early return leaves the section gone. resetContainer makes it
        // visible again only on the path that adds cards.
        setVisibility(GONE);  //先设置成GONE

        TravelTicketBean bean = getPresenter().getModel().getBean();
        // A null bean, a null array and an empty array all mean nothing to show. The event carries
        // true here and false when cards are shown.
        if (bean == null || bean.ticket == null || bean.ticket.length < 1) {
            //不展示火车票卡片的时候，需要发送事件矫正Divider的隐藏。
            Messenger.post(new KingKongDividerVisibleEvent(new KingKongDividerVisibleEvent.NoticeData(true)));
            return;
        }

        setBackgroundResource(R.drawable.home_arrive_bg_repeat);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int margin = DpUtils.fromDPToPix(getContext(), 10);
        // Padding is 10dp on every side, minus one pixel on the right and two at the bottom; for
        // example, at density 3 this gives 30, 30, 29 and 28px.
        ticketContainer.setPadding(margin, margin, margin - 1, margin - 2);

        resetContainer();
        Messenger.post(new KingKongDividerVisibleEvent(new KingKongDividerVisibleEvent.NoticeData(false)));

        TravelTicketDataBean[] tickets = bean.ticket;
        if (tickets != null) {
            TravelTicketDataBean ticketA = tickets[0];
            TravelTicketDataBean ticketB = tickets.length > 1 ?
                    tickets[1] : null;

            // 1. 同时存在前端传值不为空时，展示双卡结构 2. 当只有其中一个存在时，展示单卡结构
            if (ticketA != null && ticketB != null) {
                RecommendedTravelDualCard recommendedTravelDualCard = new RecommendedTravelDualCard(getContext());
                if (ticketA.ticketType == TravelTicketDataBean.TICKET_TYPE_PLANE) {
                    recommendedTravelDualCard.bindTickets(ticketA, ticketB);
                } else if (ticketA.ticketType == TravelTicketDataBean.TICKET_TYPE_TRAIN) {
                    recommendedTravelDualCard.bindTickets(ticketB, ticketA); //机票放左边
                } else {
                    recommendedTravelDualCard.bindTickets(ticketA, ticketB); //如果有位置的类型未曾定义，则按顺序展示
                }
                ticketContainer.addView(recommendedTravelDualCard, params);
            } else if (ticketA != null || ticketB != null) {
                TravelTicketDataBean ticket = ticketA != null ? ticketA : ticketB;
                RecommendedTravelCard recommendedTravelCard = new RecommendedTravelCard(getContext());
                recommendedTravelCard.bindTicket(ticket);
                ticketContainer.addView(recommendedTravelCard, params);
            }
        }
    }

    private void resetContainer() {
        setVisibility(VISIBLE);
        ticketContainer.removeAllViews();
    }

    @Override
    public void onDestroyView() {
        Messenger.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads what onSaveState stored under the same key. A null entry, as when no bean had
            // loaded, leaves the model and the view untouched.
            Serializable data = savedInstanceState.getSerializable(getDataKey() + ".data");
            if (data != null) {
                (getPresenter().getModel()).setBean((TravelTicketBean) data);
                onDataLoaded();
            }
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putSerializable(getDataKey() + ".data", getPresenter().getModel().getBean());
    }
    
}
