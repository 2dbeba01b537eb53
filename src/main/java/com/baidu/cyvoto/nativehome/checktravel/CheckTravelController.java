/*
 * Asks the server whether the user is travelling, keyed by the located city id, and stores the
 * answer in the app preferences. checkTravel aborts any request still pending, records the trigger
 * source and tag in fields, then sends a new POST request. One response handler, built on the
 * first call and reused afterwards, reads those fields when a response arrives, so it reports the
 * latest source and tag. Outcomes go back through TravelCallback, and action bar notice changes
 * are posted through Messenger.
 */
package com.baidu.cyvoto.nativehome.checktravel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.nativehome.actionbar.ActionBarUpdateEvent;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 判断用户是否是外地用户的控制类
 */
public class CheckTravelController {

    private static final String TAG = CheckTravelController.class.getSimpleName();

    /**
     * 触发checkTravel的事件来源，INIT代表刚启动APP进入首页，CITY_SELECT代表在城市选择页切换了城市返回首页，
     * PAGE_REFRESH代表在首页切换到前台执行刷新逻辑
     */
    public enum TriggerSource {
        INIT,
        CITY_SELECT,
        PAGE_REFRESH
    }

    /**
     * onTravelResult carries whether either travel type matched; onTravelFailed covers a network
     * failure or a response with a non-zero errno or no data.
     */
    public interface TravelCallback {
        void onTravelFailed(TriggerSource source);

        void onTravelResult(boolean isTrigger, TriggerSource source);
    }

    /**
     * Weak so the controller does not keep the activity alive; the handler returns early once the
     * activity is gone.
     */
    private WeakReference<Activity> mActivityRef;
    private MApiService mapiService;
    private MApiRequestHandler requestHandler;
    /**
     * Last request sent; abortRequest cancels it before a new one replaces it.
     */
    private MApiRequest mapiRequest;
    /**
     * Written on each checkTravel call and read by the shared handler only when the response
     * arrives.
     */
    private TriggerSource triggerSource;
    private String triggerTag;


    public CheckTravelController(Activity activity) {
        // Looked up once per controller; every request of this controller runs through this
        // service.
        mapiService = (MApiService) (BNApplication.getInstance()).getService("mapi");
        mActivityRef = new WeakReference<>(activity);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast assumes the controller was built with a HomeTabActivity; any other activity
            // makes it throw ClassCastException.
            HomeTabActivity activity = (HomeTabActivity) mActivityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {

            }
        }
    };

    /**
     * Cancels the pending request with the same handler it was run with; does nothing before the
     * first request has been sent.
     */
    public void abortRequest() {
        if (mapiService != null && mapiRequest != null) {
            mapiService.abort(mapiRequest, requestHandler, true);
        }
    }

    /**
     * 判断用户是否为外地用户的网络请求逻辑
     */
    public void checkTravel(final TriggerSource source, final String triggerTag, final TravelCallback callback) {
        // Without a located city id no request is sent, and the callback gets false with the
        // source passed in.
        String cityId = BNApplication.getPreference().getLocationCityId();
        if (TextUtils.isEmpty(cityId)) {
            if (null != callback) {
                callback.onTravelResult(false, source);
            }
            return;
        }
        // Aborted first because the fields set below are shared with any response still pending.
        abortRequest();
        this.triggerSource = source;
        this.triggerTag = triggerTag;
        // The handler is built on the first call only, so it keeps the callback given on that
        // call; later calls change only the source and tag it reads.
        if (requestHandler == null) {
            requestHandler = new MApiRequestHandler() {
                @Override
                public void onRequestStart(MApiRequest mApiRequest) {

                }

                @Override
                public void onRequestProgress(MApiRequest mApiRequest, int i, int i1) {
                }

                @Override
                public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                    // A response whose result is not a CheckTravelBean is ignored: neither
                    // callback runs and no preference changes.
                    if (mApiResponse != null && mApiResponse.result() instanceof CheckTravelBean) {
                        CheckTravelBean bean = (CheckTravelBean) mApiResponse.result();
                        // A non-zero errno or missing data leaves the stored preferences unchanged
                        // and reports a failure to the callback.
                        if (bean == null || bean.errno != 0 || bean.data == null) {
                            if (null != callback) {
                                callback.onTravelFailed(CheckTravelController.this.triggerSource);
                            }
                            return;
                        }
                        //是否是外地用户来进行判断并修改标志位
                        BNApplication.getPreference().setTravelType(bean.data.travelType);

                        // Travel type and resident city are saved before the branch, so they are
                        // stored even when the type is neither 1 nor 2.
                        BNApplication.getPreference().saveResidentCityCode(bean.data.residentCity);

                        // Type 1 or 2 counts as travelling; any other value, for example 0, takes
                        // the else branch and clears the travel flag.
                        if (bean.data.travelType == CheckTravelBean.LOCAL_REMOTE || bean.data.travelType == CheckTravelBean.REMOTE_SAME_CITY) {
                            BNApplication.getPreference().setIsTriggerTravel(true);
                            if (null != callback) {
                                callback.onTravelResult(true, CheckTravelController.this.triggerSource);
                            }

                            // The first-time handling below runs for app start and city switching,
                            // not for a page refresh.
                            if (TriggerSource.INIT == CheckTravelController.this.triggerSource || TriggerSource.CITY_SELECT == CheckTravelController.this.triggerSource) {
                                if (BNApplication.getPreference().getTriggerTravelTimes() < 1) { //是外地的用户首次进入首页展示外地出行弹窗,但二次进入首页的用户 判断上次的标志位是travel则showTab
                                    // Counting up first means a later INIT or CITY_SELECT with a
                                    // travel result skips this branch, since the count is then at
                                    // least 1.
                                    BNApplication.getPreference().addTriggerTravelTimes();
                                    Message msg = Message.obtain();
                                    msg.obj = true;
                                    msg.what = 256;
                                    mHandler.sendMessage(msg);

                                    BNApplication.getPreference().setIsFirstLoaded(false);
                                } else if (TriggerSource.INIT == CheckTravelController.this.triggerSource && TextUtils.equals(BNApplication.getPreference().getLastAppStateVersion(), "travel")) {
                                    // Reached only on app start when the count is already at least
                                    // 1 and the last saved app state is "travel"; the action bar
                                    // notice is then made visible.
                                    mHandler.sendEmptyMessage(257);

                                    Messenger.post(new ActionBarUpdateEvent(new ActionBarUpdateEvent.NoticeData(View.VISIBLE, ActionBarUpdateEvent.HIDE_TIPS)));
                                }
                            }


                        } else {
                            // Any other travel type clears the flag and hides the action bar
                            // notice.
                            BNApplication.getPreference().setIsTriggerTravel(false);
                            if (null != callback) {
                                callback.onTravelResult(false, CheckTravelController.this.triggerSource);
                            }

                            // The trigger tag is only compared here, so it matters only for a
                            // non-travel result.
                            if (TextUtils.equals(CheckTravelController.this.triggerTag, "travel")) {
                                mHandler.sendEmptyMessage(258);
                            }

                            Messenger.post(new ActionBarUpdateEvent(new ActionBarUpdateEvent.NoticeData(View.GONE, ActionBarUpdateEvent.HIDE_TIPS)));
                        }
                    }
                }

                @Override
                public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                    // A network failure clears the travel flag, while the errno or missing-data
                    // path above leaves preferences as they were.
                    BNApplication.getPreference().setIsTriggerTravel(false);
                    if (null != callback) {
                        callback.onTravelFailed(CheckTravelController.this.triggerSource);
                    }
                }
            };
        }
        // The request body carries just the located city id read at the top of this method.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("locateCityid", cityId);
        // Each call builds a fresh POST whose response is parsed into CheckTravelBean, which the
        // instanceof check in onRequestFinish relies on.
        mapiRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/home/elsewhere", CheckTravelBean.class, paramMap);
        mapiService.exec(mapiRequest, requestHandler);
    }
}
