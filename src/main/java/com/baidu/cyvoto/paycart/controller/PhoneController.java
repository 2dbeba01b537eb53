/*
 * Shows the contact phone row: a title with a masked number, or a bind prompt when no number is
 * set. refresh copies the mobile from the init data into the shared SubmitCartDataController, and
 * setMobile can replace it later. Both re-render from that shared field. A row tap passes the
 * current number to the provider's selectPhone. init must bind the views before refresh, setMobile
 * or a tap.
 */
package com.baidu.cyvoto.paycart.controller;

import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.paycart.SubmitCartInitNetBean;
import com.alvatix.R;

public class PhoneController extends BaseController implements View.OnClickListener {

    private View area;
    private TextView titleView;
    private TextView hintView;

    public PhoneController(CartProvider provider) {
        super(provider);
    }

    public void init() {
        CartProvider provider = getProvider();
        if (provider == null) {
            return;
        }

        View rootView = provider.getRootView();
        if (rootView == null) {
            return;
        }

        area = rootView.findViewById(R.id.submit_phone_area);
        area.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.submit_phone_title);
        hintView = (TextView) rootView.findViewById(R.id.submit_phone_hint);
    }

    /**
     * Needs the init data. Without it the row keeps its layout visibility and text.
     */
    public void refresh() {
        CartProvider provider = getProvider();
        if (provider == null) {
            return;
        }

        SubmitCartInitNetBean.SubmitCartInitBean initBean = provider.getInitBean();
        if (initBean == null) {
            return;
        }

        // The row becomes visible as soon as init data exists, even if the data controller check
        // below then returns.
        area.setVisibility(View.VISIBLE);

        SubmitCartDataController dataController = provider.getDataController();
        if (dataController == null) {
            return;
        }

        // Overwrites any number set earlier through setMobile with the init value, which may be
        // null or empty.
        dataController.mobile = initBean.mobile;
        renderPhone(dataController.mobile);
    }

    /**
     * ValueUtil.isEmpty chooses between the masked number and the bind prompt. The hint is cleared
     * in the bind case so an earlier number doesn't stay on screen.
     */
    private void renderPhone(String mobile) {
        if (!ValueUtil.isEmpty(mobile)) {
            titleView.setText(BNApplication.instance().getString(R.string.submit_phone));
            hintView.setText(OrderUtils.maskMobile(mobile));
        }
        else {
            titleView.setText(BNApplication.instance().getString(R.string.submit_phone_bind));
            hintView.setText("");
        }
    }

    @Override
    public void onClick(View v) {

        // Logs a statistic event, then hands the current number, which may be null, to
        // selectPhone.
        if (v == area) {
            CartProvider provider = getProvider();
            if (provider == null) {
                return;
            }
            SubmitCartDataController dataController = provider.getDataController();
            if (dataController == null) {
                return;
            }
            OrderUtils.trackEventByResIds(R.string.submit_cart_statistic_phone_id,
                    R.string.submit_cart_statistic_phone_ext);
            provider.selectPhone(dataController.mobile);
        }
    }

    /**
     * A null phone is ignored and the current number is kept. Any other value replaces the number
     * and re-renders the row.
     */
    public void setMobile(String phone) {
        if (phone == null) {
            return;
        }
        
        CartProvider provider = getProvider();
        if (provider == null) {
            return;
        }
        
        SubmitCartDataController dataController = provider.getDataController();
        if (dataController == null) {
            return;
        }
        
        dataController.mobile = phone;
        renderPhone(dataController.mobile);
    }
}
