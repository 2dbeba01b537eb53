/*
 * Converts address and voucher models into the beans used when submitting an order, and forwards
 * integer parsing and statistics events to shared helpers. Both converters return null for null
 * input; otherwise they copy fields one at a time. The voucher converter stores most of its values
 * as text.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.mine.AddNewAddressModel;
import com.baidu.cyvoto.order.OrderUtils;

public class PayDataHelper {

    /**
     * Delegates to OrderUtils so that pay code and order code parse with the same fallback
     * behaviour.
     */
    public static int parseIntOrDefault(String str, int defaultValue) {
        return OrderUtils.parseIntOrDefault(str, defaultValue);
    }

    public static SubmitBaseBean.SubmitAddressBean toSubmitAddressBean(AddNewAddressModel.Address address) {
        if (address == null) {
            return null;
        }

        SubmitBaseBean.SubmitAddressBean submitAddressBean = new SubmitBaseBean.SubmitAddressBean();
        if (address != null) {
            submitAddressBean.id = address.id;
            submitAddressBean.uid = address.uid;
            submitAddressBean.name = address.name;
            submitAddressBean.phone = address.phone;
            submitAddressBean.area_id = address.area_id;
            submitAddressBean.address = address.address;
            submitAddressBean.post_code = address.post_code;
            submitAddressBean.is_default = address.is_default;
        }

        return submitAddressBean;
    }

    public static SubmitInitOptimizedNetBean.SubmitVoucherBean toSubmitVoucherBean(AddVoucherNetBean.AddVoucherBean addVoucherBean) {
        if (addVoucherBean == null) {
            return null;
        }

        SubmitInitOptimizedNetBean.SubmitVoucherBean submitVoucherBean = new SubmitInitOptimizedNetBean.SubmitVoucherBean();
        // These fields are stored as the String.valueOf text of the source values.
        submitVoucherBean.coupon_id = String.valueOf(addVoucherBean.coupon_id);
        submitVoucherBean.name = addVoucherBean.name;
        submitVoucherBean.status = String.valueOf(addVoucherBean.status);
        submitVoucherBean.money = String.valueOf(addVoucherBean.money);
        submitVoucherBean.used_money = String.valueOf(addVoucherBean.used_money);
        submitVoucherBean.expire_time = addVoucherBean.expire_time;
        // A negative expireTime is replaced by Long.MAX_VALUE, so -1 is sent as
        // "9223372036854775807". Zero and positive values are passed through as their decimal
        // text.
        if(addVoucherBean.expireTime < 0) {
            submitVoucherBean.expireTime = String.valueOf(Long.MAX_VALUE);
        } else {
            submitVoucherBean.expireTime = String.valueOf(addVoucherBean.expireTime);
        }
        submitVoucherBean.threshold = String.valueOf(addVoucherBean.threshold);
        submitVoucherBean.track_descript = addVoucherBean.track_descript;
        submitVoucherBean.voucher_status = addVoucherBean.voucher_status;
        submitVoucherBean.voucher_type = addVoucherBean.voucher_type;
        return submitVoucherBean;
    }

    /**
     * Only the key and label are sent; the two trailing arguments are always null.
     */
    public static void sendStatisticsEvent(String eventKey, String label) {
        BNApplication.getInstance().statisticsService().onEvent(eventKey, label, null, null);
    }

    /**
     * Both ids are resolved to strings through the application before sending, so each must name
     * an existing string resource or getString throws.
     */
    public static void sendStatisticsEventByResId(int eventKeyResId, int labelResId) {
        sendStatisticsEvent(BNApplication.instance().getString(eventKeyResId), BNApplication.instance().getString(labelResId));
    }


}
