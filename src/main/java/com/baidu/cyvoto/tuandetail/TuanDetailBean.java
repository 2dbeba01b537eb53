/*
 * Wraps the TuanBean payload of a deal detail response and offers guarded accessors over it. Most
 * helpers check each level for null, from data down to the field. Boolean helpers return false
 * when a level is missing. String getters fall back to "0" for ids or "" for favour text and
 * schema. getPhotoList is the exception: it reads the photos without checks, so call hasPhotos
 * first.
 */
package com.baidu.cyvoto.tuandetail;

import android.text.TextUtils;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 团单详情类
 *
 */
public class TuanDetailBean extends BaseNetBean implements Serializable {

    private static final long serialVersionUID = -4510484899128300344L;
    public TuanBean data;

    public boolean isRushBuyAvailable() {
        // Both flags must equal 1. Any other value, or a missing rush_buy, disables rush buying.
        return data != null && data.rush_buy != null && (data.join_cart == 1 && data.rush_buy.sell_status == 1);
    }

    public boolean hasServices(){
        // Only null is tested, so an empty service array still counts as having services.
        return data != null && data.structService != null && data.structService.service != null;
    }

    public boolean hasPhotos(){
        return data != null && data.structService != null && data.structService.photolist != null && data.structService.photolist.length > 0;
    }

    public List<String> getPhotoList(){
        List<String> photoList = new ArrayList<String>();
        // Nothing is null-checked here. A null data, structService or photolist throws, so gate
        // the call on hasPhotos.
        for (String url : data.structService.photolist) {
            photoList.add(url);
        }
        return photoList;
    }

    // 判断figureData数据是否完整
    public boolean hasFigureData() {
        // All three texts must be non-empty. Missing any one of them makes the figure data count
        // as incomplete.
        return data!= null && data.figureData != null && !TextUtils.isEmpty(data.figureData.constellation) && !TextUtils.isEmpty(data.figureData.imageUrl)
                && !TextUtils.isEmpty(data.figureData.merchantHeat);
    }
    //团单详情有无门店列表信息
    public boolean hasPoiList() {
        return data != null && data.seebuy != null && data.seebuy.poilist != null && data.seebuy.poilist.length > 0;
    }

    // 判断是否拥有gatherFavour
    public boolean hasGatherFavourSchema() {
        return data != null && data.gatherFavour != null && !TextUtils.isEmpty(data.gatherFavour.schema);
    }

    public String getGatherFavourSchema() {
        // The "" fallback covers only a missing data or gatherFavour. A present gatherFavour with
        // a null schema returns null, which is why hasGatherFavourSchema tests for emptiness.
        return data != null && data.gatherFavour != null ? data.gatherFavour.schema : "";
    }

    public String getGatherFavourText() {
        return data != null && data.gatherFavour != null ? data.gatherFavour.text : "";
    }

    // 获取卖家id
    public String getSellerId() {
        // An empty or missing seller_id yields "0", so callers always get a non-null id string.
        // The three id getters below follow the same rule.
        return data != null && data.merchant_baseinfo != null && !TextUtils.isEmpty(data.merchant_baseinfo.seller_id) ? data.merchant_baseinfo.seller_id
                : "0";
    }

    //获取第三方id
    public String getTpDealId() {
        return data != null && data.title_about != null && !TextUtils.isEmpty(data.title_about.tpDealId) ? data.title_about.tpDealId
                : "0";
    }

    //获取一级分类Id
    public String getFirstCategoryId() {
        return data != null && data.title_about != null && !TextUtils.isEmpty(data.title_about.fstCattagId) ? data.title_about.fstCattagId
                : "0";
    }

    //获取二级分类Id
    public String getSecondCategoryId() {
        return data != null && data.title_about != null && !TextUtils.isEmpty(data.title_about.sndCattagId) ? data.title_about.sndCattagId
                : "0";
    }
}
