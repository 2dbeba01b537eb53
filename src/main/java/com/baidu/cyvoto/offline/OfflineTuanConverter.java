/*
 * Builds a TuanDetailBean for offline display from a TuanOfflineInfo. The result is a TuanBean
 * holding a BasicInfo (image, brand, title, sales), a RushBuy (prices) and a FavourInfo (discount
 * activities). toTuanDetail returns null for null input. Otherwise it creates every nested object
 * even when source fields are missing, and it replaces null or negative counts and prices with 0.
 */
package com.baidu.cyvoto.offline;

import com.baidu.cyvoto.tuandetail.AllActivity;
import com.baidu.cyvoto.tuandetail.BasicInfo;
import com.baidu.cyvoto.tuandetail.FavourInfo;
import com.baidu.cyvoto.tuandetail.RushBuy;
import com.baidu.cyvoto.tuandetail.TuanBean;
import com.baidu.cyvoto.tuandetail.TuanDetailBean;

public class OfflineTuanConverter {
	
	public static TuanDetailBean toTuanDetail(TuanOfflineInfo offlineInfo)
	{
		TuanDetailBean tuan = null;
		if(offlineInfo != null) {
			tuan = new TuanDetailBean();
			TuanBean tuanBean = new TuanBean();
			BasicInfo basicInfo = new BasicInfo();
			RushBuy rushBuy = new RushBuy();
			FavourInfo fInfo = new FavourInfo();

			tuanBean.S = offlineInfo.s;
	        tuanBean.deal_id = offlineInfo.deal_id;
	        tuanBean.deal_type = offlineInfo.deal_type;
			
			//packet 图片Image
			basicInfo.image = new String[1];
			// The single image fills both the one-element image array and midImage.
			basicInfo.image[0] = offlineInfo.image; 
			basicInfo.midImage = offlineInfo.image;
	        basicInfo.special_mark = offlineInfo.special_mark;
	
	        // 品牌
	        basicInfo.business_title = offlineInfo.brand_name;
	        // 套餐名
	        basicInfo.subtitle = offlineInfo.short_title;	
	
	        //销售量
	        if(offlineInfo.sale_count != null && offlineInfo.sale_count >= 0) {
		        // A negative count, such as the -1 that TuanOfflineInfo stores for a missing
		        // count, falls to 0 in the else branch.
		        basicInfo.sell_count = offlineInfo.sale_count;
	        } else {
	        	basicInfo.sell_count = 0;
	        }
		        //套餐原价
	        if(offlineInfo.market_price != null && offlineInfo.market_price >= 0)
	        	rushBuy.market_price = offlineInfo.market_price.intValue();
	        else
	        	rushBuy.market_price = 0;
	        
		        //套餐团购价
	        if(offlineInfo.groupon_price != null && offlineInfo.groupon_price >= 0)
		        rushBuy.current_price = offlineInfo.groupon_price.intValue();
		    else
		        rushBuy.current_price = 0;
		        
		    // Without favour data, fInfo stays the empty FavourInfo created above, so favour_info
		    // on the result is never null.
		    if((offlineInfo.favour_data!=null&&offlineInfo.favour_data.length>0)){
		    	// Replaces the empty FavourInfo made earlier with a fresh one that this loop
		    	// fills.
		    	fInfo = new FavourInfo();
		    	fInfo.allActivity = new AllActivity[offlineInfo.favour_data.length];
		    	for(int i=0;i<offlineInfo.favour_data.length;i++){
		    		fInfo.allActivity[i] = new AllActivity();
		    		fInfo.allActivity[i].text = offlineInfo.favour_data[i].favour_name;
		    		fInfo.allActivity[i].icon = offlineInfo.favour_data[i].favour_icon;
		    		// These take the same offline-level price and tag id on every pass, so
		    		// repeating them in the loop gives the same result as setting them once.
		    		fInfo.favour_price = offlineInfo.price;
		    		fInfo.favour_id = offlineInfo.price_tag_id;
		    	}
		    }
		    rushBuy.favour_info = fInfo; 
	        tuanBean.rush_buy = rushBuy;
	        tuanBean.title_about = basicInfo;
	        tuan.data = tuanBean;
		}
        
	    // Null only when offlineInfo was null.
	    return tuan;
	}
}
