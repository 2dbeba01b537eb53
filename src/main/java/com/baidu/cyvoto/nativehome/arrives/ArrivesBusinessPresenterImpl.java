/*
 * Concrete presenter. sendRequest posts wifi data, a fixed store type and the location city to the
 * arrive-store endpoint, stores the parsed bean in the model (or null on error) and calls the
 * view's onDataLoaded. The view can then ask getArriveType to map the bean to a card type from 0
 * to 9, and getArriveHeight to map that type to a dimension resource, to WRAP_CONTENT or to the
 * view's current height. Wave and location-visibility updates are posted as ArriveMessageEvent
 * through Messenger rather than sent to a view directly.
 */
package com.baidu.cyvoto.nativehome.arrives;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.bainuo.common.statistics.StatisticsTools;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MVPRequestFragment;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.bainuolib.util.DeviceUtils;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArrivesBusinessPresenterImpl extends ArrivesBusinessPresenter {
  /**
   * Refreshed from the container on every getArriveHeight call.
   */
  private Activity mActivity;

  @Override
  public MVPBaseModel createModel() {
    return newBusinessModel();
  }

  @Override
  public void showWaveAnimation(int locationX, int locationY) {
    Messenger.post(new ArriveMessageEvent(new ArriveMessageEvent.ArriveUpdateMessageData(
        locationX,
        locationY,
        ArriveMessageEvent.ArriveUpdateMessageData.MSG_WAVE_ANIM)));
  }

  public ArrivesBusinessModel newBusinessModel() {
    return new ArrivesBusinessModel();
  }

  /**
   * Results come through the ResultCallback in sendRequest; this hook does nothing.
   */
  @Override
  public void onDataReceived(Object dataObj) {
  }

  @Override
  public void onLoaderTypeChanged(MVPLoaderType loaderType) {
    // Only refresh and passive refresh trigger a request; other loader types leave the model as it
    // is.
    if (MVPLoaderType.REFRESH == loaderType || MVPLoaderType.PASSIVE_REFRESH == loaderType) {
      sendRequest();
    }
  }

  @Override
  public void sendRequest() {
    Map<String, Object> params = new HashMap<>();
    // Wifi data is optional. If reading "wifi" throws after "wifi_conn" was stored, the request
    // carries wifi_conn alone.
    JSONObject wifiInfo = DeviceUtils.getWifiInfoJson();
    if (wifiInfo != null) {
      try {
        params.put("wifi_conn", wifiInfo.getJSONObject("wifi_conn").toString());
        params.put("wifi", wifiInfo.getJSONArray("wifi").toString());
      } catch (JSONException e) {
      }
    }

    params.put("store_type", "2");
    params.put("locationCityId", BNApplication.getPreference().getLocationCityId());
    String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/arrive/store";

    getContainer().requestPost(url, ArrivesBusinessBean.class, params, new MVPRequestFragment
        .ResultCallback<ArrivesBusinessBean>() {
      @Override
      public void onSuccess(ArrivesBusinessBean arrivesBusinessBean, MVPLoaderType loaderType, boolean isCache) {
        // Both branches call onDataLoaded so the view always re-renders; after an error the bean
        // is null and getArriveType yields 0.
        getModel().setBean(arrivesBusinessBean);
        getView().onDataLoaded();
      }

      @Override
      public void onError(long errno, String message, MVPLoaderType loaderType) {
        getModel().setBean(null);
        getView().onDataLoaded();
      }
    });
  }

  @Override
  public int getArriveHeight() {
    mActivity = getContainer().getActivity();
    int height = 0;
    if (null == mActivity) {
      return height;
    }

    int arriveType = getArriveType(getModel().getBean());

    // Starting value, kept only for type 0 because every other type from 1 to 9 has a branch
    // below.
    height = getView().getHeight();

    if (2 == arriveType || 3 == arriveType) {
      height = (int) mActivity.getResources().getDimension(R.dimen.home_arrive_tuan_height);
    } else if (1 == arriveType) {
      height = (int) mActivity.getResources().getDimension(R.dimen.home_arrive_movie_1_height);
    } else if (4 == arriveType) {
      height = (int) mActivity.getResources().getDimension(R.dimen.home_arrive_tuan_height);
    } else if (5 == arriveType) {
      height = (int) mActivity.getResources().getDimension(R.dimen.home_arrive_movie_more_height);
    } else if (6 == arriveType) {
      height = (int) mActivity.getResources()
          .getDimension(R.dimen.home_arrive_nearby_shop_height);
    } else if (8 == arriveType || 7 == arriveType) {
      // WRAP_CONTENT is a negative layout constant, not a pixel size, so callers must use it as a
      // layout parameter.
      height = ViewGroup.LayoutParams.WRAP_CONTENT;
    } else if (9 == arriveType) {
      height = (int) mActivity.getResources()
          .getDimension(R.dimen.home_arrive_hotel_card_view_height);
    }
    return height;
  }

  @Override
  public int getArriveType(ArrivesBusinessBean bean) {
    // A null argument falls back to the model's bean.
    ArrivesBusinessBean businessBean = bean;
    if (null == businessBean) {
      businessBean = getModel().getBean();
    }

    if (businessBean == null || businessBean.data == null || businessBean.data.list == null
        || businessBean.data.list.length < 1) {
      return 0;
    }

    ArrivesBusinessBean.NearbyBusinessList[] beans = businessBean.data.list;
    if (beans.length == 1) {
      if(businessBean.data.list[0].poiInfo != null) {
        // Single entry: takeout (6) needs a non-empty takeout array for 2 and group buy (4) gives
        // 2. Cinema (1) gives 1 for exactly one userMTicket, else 3 for two cinemaList entries or
        // 5 for more. Types 8, 9 and 10 give 6, 7 and 8. Any path that falls through, such as
        // takeout with no orders, reaches the final return 0.
        if (beans[0].poiInfo.poi_type == 6) { //外卖数据
          if (beans[0].takeout != null && beans[0].takeout.length > 0) {
            return 2;
          }
        } else if (beans[0].poiInfo.poi_type == 4) { // 团购数据
          if ((beans[0].poiInfo != null && 1 == beans[0].poiInfo.poi_type)) {
            return 3;
          }
          return 2;
        } else if (beans[0].poiInfo.poi_type == 1) { // 电影院数据
          if (beans[0].userMTicket != null && beans[0].userMTicket.length == 1) {
            return 1;
          }
          if (beans[0].cinemaList != null && beans[0].cinemaList.length == 2) {
            return 3;
          } else if (beans[0].cinemaList != null && beans[0].cinemaList.length > 2) {
            return 5;
          }
        } else if (beans[0].poiInfo.poi_type == 8) {
          return 6;
        } else if (beans[0].poiInfo.poi_type == 9) {
          return 7;
        } else if (beans[0].poiInfo.poi_type == 10) {
          return 8;
        }
      }else if(businessBean.data.list[0].hotelData!=null){

        // Reached only when poiInfo is null; hotelData must exist and hotelList must be non-empty
        // to give 9.
        if (businessBean.data.list[0].hotelList != null && businessBean.data.list[0].hotelList.length > 0){
            return 9;
          }
      }
    } else {
      // Several entries: only indexes 0 and 1 are read, and a group-buy second entry wins first.
      // For example, a first entry with two cinemaList items and a second entry with poi_type 4
      // gives 4, not 3.
      if (beans[1] == null || beans[1].poiInfo == null) {
        return 0;
      }
      if (4 == beans[1].poiInfo.poi_type) { // 堂食数据
        return 4;
      } else if (beans[0] == null || beans[0].poiInfo == null) {
        return 0;
      } else if (4 == beans[0].poiInfo.poi_type || 6 == beans[0].poiInfo.poi_type) {
        return 2;
      } else if (1 == beans[0].poiInfo.poi_type) {  //电影
        if (beans[0].cinemaList != null && beans[0].cinemaList.length == 2) {
          return 3;
        }
        return 1;
      } else if (beans[0].poiInfo.poi_type == 8) {
        return 6;
      }

    }
    return 0;
  }

  @Override
  public String formatCountDown(long inTime) {
    // Input is in seconds. For example, 125 gives "02:05" and 1800 gives "30:00", while 1801 gives
    // "" and 0 or less gives "00:00".
    if (inTime <= 0) {
      return "00:00";
    } else if (inTime > 1800) { // 显示到30mins
      return "";
    }
    String ret;
    long leftMinutes;
    leftMinutes = inTime / 60;
    ret = leftMinutes < 10 ? ("0" + leftMinutes) : ("" + leftMinutes);
    leftMinutes = (inTime - leftMinutes * 60) % 60;
    ret += (":");
    ret += leftMinutes < 10 ? ("0" + leftMinutes) : ("" + leftMinutes);
    return ret;
  }

  @Override
  public boolean isSingleCardWithoutDish(ArrivesBusinessBean.NearbyBusinessList nearbyBusinessData) {
    // True only when exactly one of coupon and storePay is non-empty and there is no recommended
    // dish. For example, one coupon, no storePay and an empty dish give true, and a coupon plus a
    // storePay give false.
    return nearbyBusinessData != null &&
        (hasCoupon(nearbyBusinessData) && !hasStorePay(nearbyBusinessData)
            || hasStorePay(nearbyBusinessData) && !hasCoupon(nearbyBusinessData))
        && (nearbyBusinessData.poiInfo == null
            || TextUtils.isEmpty(nearbyBusinessData.poiInfo.recommend_dish));
  }

  @Override
  public boolean hasCoupon(ArrivesBusinessBean.NearbyBusinessList item) {
    return item != null && item.coupon != null && item.coupon.length > 0;
  }

  @Override
  public boolean hasStorePay(ArrivesBusinessBean.NearbyBusinessList item) {
    return item != null && item.storePay != null && item.storePay.length > 0;
  }

  @Override
  public int countCardTypes(ArrivesBusinessBean.NearbyBusinessList nearbyBusinessData) {
    // Counts the non-empty content kinds out of three: coupons, store pay and recommended dish,
    // giving a result from 0 to 3.
    int num = 0;
    if (nearbyBusinessData != null) {
      if (nearbyBusinessData.coupon != null && nearbyBusinessData.coupon.length > 0) {
        num++;
      }
      if (nearbyBusinessData.storePay != null && nearbyBusinessData.storePay.length > 0) {
        num++;
      }
      if (nearbyBusinessData.poiInfo != null && !TextUtils.isEmpty(nearbyBusinessData
          .poiInfo.recommend_dish)) {
        num++;
      }
    }

    return num;
  }

  @Override
  public void trackEvent(int resName, int resValue, Map<String, Object> map) {
    // Both arguments are string resource ids; the event is logged only when the name resolves to
    // non-empty text.
    String eventId = BNApplication.getInstance().getResources().getString(resName);
    if (!TextUtils.isEmpty(eventId)) {
      StatisticsTools.onEventNALog(eventId,
          BNApplication.getInstance().getResources().getString(resValue), null, map);
    }
  }

  @Override
  public void setLocationVisible(int visibility) {
    // Goes through the two-argument constructor, so the value arrives as mVisiable with zero
    // coordinates.
    Messenger.post(new ArriveMessageEvent(new ArriveMessageEvent.ArriveUpdateMessageData(
        visibility,
        ArriveMessageEvent.ArriveUpdateMessageData.MSG_LOCATION_VISIABLE)));
  }

  @Override
  public boolean hasPoiInfo(ArrivesBusinessBean data) {
    // Only the first list entry is checked.
    if(data == null || data.data == null || data.data.list == null || data.data.list.length < 1) {
      return false;
    }
    return data.data.list[0].poiInfo!=null;
  }
}
