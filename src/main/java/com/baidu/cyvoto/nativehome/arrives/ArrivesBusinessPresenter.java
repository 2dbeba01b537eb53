/*
 * Declares the contract between the native home fragment, the arrive model and the arrive view. It
 * covers loading through sendRequest and onLoaderTypeChanged, sorting the loaded bean into a card
 * type and height, and checking list entries for coupons, store pay and dish content. It also
 * covers formatting countdowns, tracking events and posting wave-animation and location-visibility
 * updates.
 */
package com.baidu.cyvoto.nativehome.arrives;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;

import java.util.Map;

public abstract class ArrivesBusinessPresenter extends MVPBasePresenter<NativeHomeFragment, ArrivesBusinessModel, ArrivesBusinessView> {

    public abstract int getArriveHeight();

    /**
     * Returns 0 when no card applies; the implementation falls back to the model's bean when
     * passed null.
     */
    public abstract int getArriveType(ArrivesBusinessBean data);

    /**
     * Takes a number of seconds and returns mm:ss text, or an empty string when nothing should be
     * shown.
     */
    public abstract String formatCountDown(long inTime);

    public abstract void showWaveAnimation(int locationX,int locationY);

    public abstract boolean isSingleCardWithoutDish(ArrivesBusinessBean.NearbyBusinessList nearbyBusinessData);

    public abstract boolean hasCoupon(ArrivesBusinessBean.NearbyBusinessList item);

    public abstract boolean hasStorePay(ArrivesBusinessBean.NearbyBusinessList item);

    public abstract int countCardTypes(ArrivesBusinessBean.NearbyBusinessList nearbyBusinessData);

    public abstract void trackEvent(int resName, int resValue, Map<String, Object> map);

    public abstract void setLocationVisible(int visibility);

    public abstract void onLoaderTypeChanged(MVPLoaderType loaderType);

    public abstract void sendRequest();

    public abstract boolean hasPoiInfo(ArrivesBusinessBean data);
}
