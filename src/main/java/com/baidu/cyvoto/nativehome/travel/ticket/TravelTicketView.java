/*
 * Abstract base for the ticket section view that fixes the presenter type to
 * TravelTicketPresenter. Its three constructors only pass through to DefaultMVPBaseView.
 */
package com.baidu.cyvoto.nativehome.travel.ticket;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

/**
 * 首页火车票
 */
public abstract class TravelTicketView extends DefaultMVPBaseView<TravelTicketPresenter> {

    public TravelTicketView(Context context) {
        super(context);
    }

    public TravelTicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TravelTicketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
