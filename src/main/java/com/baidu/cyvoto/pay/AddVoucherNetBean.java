/*
 * Returns an added voucher as AddVoucherBean, a non-static inner class that extends
 * VoucherModel.Voucher with an int voucher_status.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.mine.VoucherModel;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

/**
 * 添加优惠券接口返回数据
 * 
 */
public class AddVoucherNetBean extends BaseNetBean {

    public AddVoucherBean data;

    public class AddVoucherBean extends VoucherModel.Voucher {
        public int voucher_status;
    }
}
