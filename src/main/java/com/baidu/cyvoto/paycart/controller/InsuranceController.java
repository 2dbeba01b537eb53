/*
 * Shows an insurance row when the init data has a safeguard entry whose icon_id parses to 7, and
 * opens that entry's web page when the row is tapped. refresh picks the entry and keeps it in the
 * insurance field, which onClick reads later, so a tap before a matching refresh does nothing.
 * init must bind the views first, because refresh returns early while any of them is null.
 */
package com.baidu.cyvoto.paycart.controller;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.order.OrderDetailSafeGuardBean;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.paycart.SubmitCartInitNetBean;
import com.alvatix.R;

public class InsuranceController extends BaseController implements View.OnClickListener {

    private View area;
    private TextView text;
    private TextView vipText;
    /**
     * Entry chosen by the latest refresh. When it is null the row is hidden and taps are ignored.
     */
    private OrderDetailSafeGuardBean insurance;

    public InsuranceController(CartProvider provider) {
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

        area = rootView.findViewById(R.id.pay_insurance_area);
        area.setOnClickListener(this);

        text = (TextView) rootView.findViewById(R.id.pay_insurance_text);
        vipText = (TextView) rootView.findViewById(R.id.pay_insurance_vip);

        // Cleared here and again at each refresh before the entries are searched.
        insurance = null;
    }

    public void refresh() {
        if (area == null || text == null || vipText == null) {
            return;
        }
        
        CartProvider provider = getProvider();
        if (provider == null) {
            return;
        }

        SubmitCartInitNetBean.SubmitCartInitBean initData = provider.getInitBean();

        if (initData == null) {
            return;
        }

        insurance = null;
        if (initData.safeguard_info != null) {
            // There is no break, so when several entries have icon_id 7 the last one wins. An
            // icon_id that won't parse counts as 0 and never matches.
            for (OrderDetailSafeGuardBean safeGuard : initData.safeguard_info) {
                // icon_id 为 7 的保障项按保险展示
                if (OrderUtils.parseIntOrDefault(safeGuard.icon_id, 0) == 7) {
                    insurance = safeGuard;
                }
            }
        }
        
        // Without a match the row is removed from layout with GONE. With a match, the name and the
        // add-on name fill the two labels.
        if (insurance == null) {
            area.setVisibility(View.GONE);
        }
        else {
            area.setVisibility(View.VISIBLE);
            text.setText(insurance.safeguard_name);
            vipText.setText(insurance.safeguard_addname);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_insurance_area) {
            if (insurance == null) {
                return;
            }
            CartProvider provider = getProvider();
            if (provider == null) {
                return;
            }
            // safeguard_web is encoded into the ProtectionUrl parameter.
            String text = "cyvoto://protectioninfo?ProtectionUrl=" + Uri.encode(insurance.safeguard_web);
            Uri uri = Uri.parse(text);
            // The cyvoto URI is opened with ACTION_VIEW from the owner activity. For safeguard_web
            // "a b" the query becomes ProtectionUrl=a%20b.
            provider.getOwnerActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

    }

}
