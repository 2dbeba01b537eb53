/*
 * Request event for branch-office location data. It carries an id from the event pool and, once
 * the data is loaded, the seller location bean.
 */
package com.baidu.cyvoto.merchant.branch;

import java.io.Serializable;

/**
 * <p>
 * 支店地理位置数据的请求事件
 * </p>
 */
public class BranchOfficeLocationDataEvent extends SimpleDataEvent implements Serializable {
    private static final long serialVersionUID = -1082425159155208163L;
    private static final String TAG = BranchOfficeLocationDataEvent.class.getSimpleName();
    /**
     * 支店地理位置数据
     */
    SellerLocationBean mSellerLocationBean;

    /**
     * @param identification 请求标识
     * @param eventPool      事件池对象
     */
    BranchOfficeLocationDataEvent(int identification, BranchOfficeDataEventPool eventPool) {
        // The simple class name is passed up as the tag. The constructor is package-private, so
        // instances come from BranchOfficeDataEventPool.
        super(identification, TAG, eventPool);
    }

    /**
     * 设置SellerLocationBean<br>
     * ＊:该方法并不影响identification的改变.
     *
     * @param sellerLocationBean 支店地理位置信息.
     */
    public void setSellerLocationBean(SellerLocationBean sellerLocationBean) {
        mSellerLocationBean = sellerLocationBean;
    }
}
