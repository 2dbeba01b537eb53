/*
 * Fills the submit page's title block from the provider's init bean and reservation info: the
 * description text, the price, and an optional reservation area with shop and date. init caches
 * the five views from the root view, and refreshTitle, reached through onDataChanged, writes into
 * them. init must therefore have found a root view first, or the setText calls land on null
 * fields. update leaves the views as they are.
 */
package com.baidu.cyvoto.pay.controller;

import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.SubmitInitNetBean;
import com.baidu.cyvoto.pay.SubmitModel;
import com.alvatix.R;

public class SubmitTitleController extends ControllerBase {
    private TextView titleDesp;
    private TextView titlePrice;
    private View reservationArea;
    private TextView titleShop;
    private TextView titleDate;

    public SubmitTitleController(SubmitView provider) {
        super(provider);
    }

    @Override public void init() {
        SubmitView provider = getProvider();
        if (provider != null) {
            View view = provider.getRootView();
            if (view != null) {
                titleDesp = (TextView) view.findViewById(R.id.submit_title_desp);
                titlePrice = (TextView) view.findViewById(R.id.submit_title_price);
                reservationArea = view.findViewById(R.id.submit_title_reservation_area);
                titleShop = (TextView) view.findViewById(R.id.submit_title_shop);
                titleDate = (TextView) view.findViewById(R.id.submit_title_date);
            }
        }
    }

    public void refreshTitle() {
        SubmitView provider = getProvider();
        if (provider != null) {
            SubmitInitNetBean.SubmitInitBean initBean = provider.getInitBean();
            if (initBean != null) {
                titleDesp.setText(initBean.title_high_price);
                // current_price is a string that is parsed to an int, falling back to 0 when it
                // cannot be parsed, before it is turned into a price span.
                titlePrice.setText(OrderUtils.buildPriceSpanSimple(OrderUtils.parseIntOrDefault(initBean
                        .current_price, 0), 0.75f, null));
                SubmitModel.ReservationInfo reservationInfo = provider.getReservationInfo();
                // The reservation area is shown only when reservation info exists and
                // isFromBookWithOption returns true. In every other case it is set to GONE, so it
                // takes no layout space.
                if (reservationInfo != null && reservationInfo.isFromBookWithOption()) {
                    String shopTip = BNApplication.instance().getString(R.string.submit_title_shop);
                    // When shopName is null, only the label is shown, which avoids string
                    // concatenation appending the text "null".
                    String shopText = (reservationInfo.shopName == null) ? shopTip :
                            shopTip + reservationInfo.shopName;
                    titleShop.setText(shopText);

                    String dateTip = BNApplication.instance().getString(R.string.submit_title_date);
                    String dateText;
                    // A negative bookDate shows only the date label. Otherwise bookDate is turned
                    // into its decimal string and passed to both formatMonthDay and formatWeekday,
                    // and the weekday is placed in full-width parentheses.
                    if (reservationInfo.bookDate >= 0) {
                        dateText = dateTip + OrderUtils.formatMonthDay(String.valueOf(reservationInfo.bookDate))
                                + "（" + OrderUtils.formatWeekday(String.valueOf(reservationInfo.bookDate)) + "）";
                    } else {
                        dateText = dateTip;
                    }
                    titleDate.setText(dateText);
                    reservationArea.setVisibility(View.VISIBLE);
                } else {
                    reservationArea.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override public void onDataChanged() {
        refreshTitle();
    }

    @Override public void update() {

    }
}
