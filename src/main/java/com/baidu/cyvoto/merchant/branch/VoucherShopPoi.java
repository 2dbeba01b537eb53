/*
 * Holds the voucher shop list response, with coordinates as strings, and converts it into a
 * SellerLocationBean so the branch page reads a single shape. Only ids, name, address, phone,
 * distance and coordinates are copied into each seller.
 */
package com.baidu.cyvoto.merchant.branch;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class VoucherShopPoi implements KeepAttr,Serializable,Cloneable{
    
    private static final long serialVersionUID = 1L;
    
    public static class SellerPoi implements KeepAttr,Serializable,Cloneable{
      String poiId;
      String dealId;//此商铺属于的团单id
      String lat;
      String lng;
      String poiName;
      String poiAddress;
      String phone;
      String skuTinyUrl;//缩略图url
      String tinyUrl;
      String schema;
      String locationDistance;//返回给用户的距离
    }
    
    public static class Data implements KeepAttr, Serializable, Cloneable {
        private static final long serialVersionUID = 1L;
        public  SellerPoi[] list;//指定门店中查询结果
    }
    
    public int errno;
    public String msg;
    public Data data;
    
    /**
     * errno and msg are copied as they are. A null data block or list gives seller_num 0 and a
     * zero-length array rather than null, so getCount returns 0.
     */
    public SellerLocationBean toSellerLocationBean(){
        SellerLocationBean sellerLocationBean = new SellerLocationBean();
        sellerLocationBean.errno = this.errno;
        sellerLocationBean.msg = this.msg;
        
        SellerLocationBean.Data data = new SellerLocationBean.Data();
        sellerLocationBean.data = data;
        data.seller_num = this.data!=null&&this.data.list!=null?this.data.list.length:0;
        data.seller_list = new SellerLocationBean.Seller[data.seller_num];
        if(data.seller_num>0){
            for(int i=0;i<data.seller_num;i++){
                SellerLocationBean.Seller seller = new SellerLocationBean.Seller();
                seller.seller_id = this.data.list[i].poiId;
                seller.deal_id = this.data.list[i].dealId;
                seller.seller_name = this.data.list[i].poiName;
                seller.seller_address = this.data.list[i].poiAddress;
                seller.seller_phone = this.data.list[i].phone;
                seller.location_distance = this.data.list[i].locationDistance;
                try{
                    // A missing coordinate becomes 0.0. An unparsable one, such as "abc", is
                    // caught and leaves the field at its default 0.0, while "116.3" becomes 116.3.
                    seller.lng = this.data.list[i].lng!=null?Double.parseDouble(this.data.list[i].lng):0.0;
                }catch(NumberFormatException e){
                }
                try{
                    seller.lat = this.data.list[i].lat!=null?Double.parseDouble(this.data.list[i].lat):0.0;
                }catch(NumberFormatException e){
                }
                data.seller_list[i] = seller;
            }
        }
        return sellerLocationBean;
    }
}
