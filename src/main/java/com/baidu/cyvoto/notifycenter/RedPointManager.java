/*
 * Tracks red-dot badges by keeping timestamps and flags in BNPreference and comparing them with
 * values from a server endpoint. requestRedPoint posts to the redpoint URL. The inner handler's
 * response path multiplies each returned time by 1000, saves it, and sets a tab, featured or VIP
 * click-state flag to "1" when the new value differs from or is newer than the stored one. It then
 * notifies the single RedPointListener. Message badges work on their own: saveMsgTime stamps the
 * latest message, saveClickMsgTime stamps when messages were viewed, and hasUnreadMessage compares
 * the two. The request fields are shared with cancelRequests, which aborts whichever requests are
 * still held.
 */
package com.baidu.cyvoto.notifycenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.BNPreference;
import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.bainuo.push.PushBindManager;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.HttpServiceConfig;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.Priority;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

public class RedPointManager {


    /**
     * One handler instance is reused across calls, so handleResponse checks the response against
     * the current redPointRequest before touching any stored state.
     */
    class RedPointRequestHandler extends SimpleRequestHandler {

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response, Object message) {
            // The message is expected to be the parsed RedPointBaseBean, matching the class passed
            // to mapiPost in requestRedPoint.
            handleResponse(request, response, (RedPointBaseBean) message);
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            // A failure goes only to the base handler, so stored times and flags stay unchanged
            // and the listener is not called.
            super.onRequestFailed(request, response);
        }

        public void handleResponse(MApiRequest request, MApiResponse response, RedPointBaseBean redPointBaseBean) {
            // Reference comparison: only the request most recently built by requestRedPoint is
            // handled, and a response to a replaced request is ignored.
            if (request == redPointRequest) {
                // A null bean or null data leaves all stored state as it is and skips the
                // listener.
                if (redPointBaseBean != null && redPointBaseBean.data != null) {
                    // 1、保存top10（榜单）上人数发生变化的时间
                    saveTopTenTime(redPointBaseBean.data.toptenTime * 1000L);
                    // 2、保存推荐界面数据条目(TopTab)变化的时间
                    saveFeaturedTime(redPointBaseBean.data.toptabTime * 1000L);
                    // 3、读取VIP组件的本地版本号，与上次保存的不一致时显示VIP组件的红点
                    updateComponentVersion(getComponentVersion("user"));
                    // 4、抽奖活动发生变化的时间
                    saveLotteryTime(redPointBaseBean.data.choujiangTime * 1000L);
                    // 5、签到红点变化的时间

                    saveSignTime(redPointBaseBean.data.signpointTime * 1000L);

                    // The listener is called once after all five saves, whether or not any flag
                    // actually changed.
                    if (listener != null) {
                        listener.onRedPointChanged();
                    }
                }
            }
        }

    }

    /**
     * 7 days × 24 h × 60 min × 60 s × 1000 ms = 604,800,000 ms, held as a boxed Long.
     */
    public static final Long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000l;

    private RedPointRequestHandler requestHandler;
    private MApiRequest redPointRequest;
    /**
     * Holds the request returned by PushBindManager.markMessageRead so cancelRequests can abort
     * it.
     */
    private MApiRequest messageRequest;
    private BNPreference preference;
    /**
     * Single listener: setListener replaces any previous one, and null turns notification off.
     */
    private RedPointListener listener;

    public RedPointManager(Context context) {
        preference = new BNPreference(context);
    }

    /**
     * Creates the shared handler on first use and aborts any earlier redpoint request before
     * building and sending a new one.
     */
    public void requestRedPoint() {
        if (requestHandler == null) {
            requestHandler = new RedPointRequestHandler();
        }
        if (redPointRequest != null) {
            BNApplication.getInstance().mapiService().abort(redPointRequest, requestHandler, true);
        }
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/redpoint";

        Map<String, String> params = new HashMap<String, String>();
        params.put("logpage", "nopage");
        redPointRequest = BasicMApiRequest.mapiPost(url, RedPointBaseBean.class, params);
        // Low priority is set only on the OkHttp path; otherwise the request keeps its default
        // priority.
        if (HttpServiceConfig.getInstance().useOkHttp()) {
            redPointRequest.setPriority(Priority.LOW);
        }
        BNApplication.getInstance().mapiService().exec(redPointRequest, requestHandler);
    }

    /**
     * Marking a message read is delegated to PushBindManager; the returned request is kept only
     * for cancelRequests.
     */
    public void requestMessageCenter(String messageId, int isMutiplex) {
        messageRequest = PushBindManager.markMessageRead(isMutiplex, messageId, "MessageCenter");
    }

    /**
     * Aborts whichever of the two held requests exist; the fields keep their references
     * afterwards.
     */
    public void cancelRequests() {
        if (redPointRequest != null) {
            BNApplication.getInstance().mapiService().abort(redPointRequest, requestHandler, true);
        }
        if (messageRequest != null) {
            BNApplication.getInstance().mapiService().abort(messageRequest, requestHandler, true);
        }
    }

    /**
     * Returns null when no component is registered under the name; in the response path that null
     * is passed on to updateComponentVersion.
     */
    public String getComponentVersion(String componentName) {
        Component component = CyvotoComponent.getComponent(componentName);
        if (component == null) {
            return null;
        }
        return component.getVersion();
    }

    /**
     * Sets the VIP flag when no version is stored yet or the stored one differs, and then always
     * stores the current version. Example: stored "1.2", current "1.3" sets the flag and saves
     * "1.3"; a later call with "1.3" leaves the flag as it is. A null version always counts as
     * different.
     */
    public void updateComponentVersion(String version) {
        String oldVersion = getString("redpoint_vip_component_version");
        if (TextUtils.isEmpty(oldVersion) || !oldVersion.equals(version)) {
            saveString("redpoint_vip_click_state", "1");
        }
        saveString("redpoint_vip_component_version", version);
    }


    public void saveString(String key, String value) {
        preference.setStringCache(key, value);
    }

    public void removeString(String key) {
        preference.removeStringCache(key);
    }

    public String getString(String key) {
        return preference.getStringCache(key);
    }

    // 保存top10发生变化的时间
    public void saveTopTenTime(long newTime) {
        // The badge is marked only when the server time is newer, but the new time is stored
        // either way. Example: stored 1000 and new 2000 marks the tab; stored 3000 and new 2000
        // marks nothing but still stores 2000.
        if (preference.getLongCache("redpoint_time_t10") < newTime) {
            markTabRedPoint();
        }
        preference.putLongCache("redpoint_time_t10", newTime);
    }

    // 保存新消息最新的发生时间（当前服务器时间）
    public void saveMsgTime() {
        // Uses the server clock, not the device clock, so it compares consistently with the stamps
        // from saveClickMsgTime.
        preference.putLongCache("redpoint_time_msg", DateUtil.serverTimeMillis());
    }

    // 保存推荐界面数据更新时间
    public void saveFeaturedTime(long newTime) {
        // Same compare-then-store as saveTopTenTime, but it sets the separate featured flag
        // instead of the tab flag.
        if (preference.getLongCache("redpoint_time_featured") < newTime) {

            markFeaturedRedPoint();
        }
        preference.putLongCache("redpoint_time_featured", newTime);
    }

    //保存抽奖活动更新的时间
    public void saveLotteryTime(long newTime) {
        // Shares the tab flag with the top-ten and sign times, so a newer value in any of the
        // three raises the same badge.
        if (preference.getLongCache("redpoint_time_lottery") < newTime) {
            markTabRedPoint();
        }
        preference.putLongCache("redpoint_time_lottery", newTime);
    }

    //保存签到的红点时间
    public void saveSignTime(long newTime) {
        if (preference.getLongCache("redpoint_time_sign") < newTime) {
            markTabRedPoint();
        }
        preference.putLongCache("redpoint_time_sign", newTime);
    }

    // 保存点击新消息的时间
    public void saveClickMsgTime() {
        // 服务器的当前时间
        long serverTime = DateUtil.serverTimeMillis();
        // 新消息最新的发生时间
        long newMsgTime = preference.getLongCache("redpoint_time_msg");
        // If the stored message time is ahead of the server clock, the click time is set to that
        // message time so hasUnreadMessage turns false. Example: message 5000 and server 4000 give
        // click 5000; server 6000 gives click 6000.
        if (serverTime < newMsgTime) {
            preference.putLongCache("redpoint_time_click_msg", preference.getLongCache("redpoint_time_msg"));
        } else {
            preference.putLongCache("redpoint_time_click_msg", DateUtil.serverTimeMillis());
        }
    }

    /**
     * Removing the key clears the flag that markTabRedPoint and the save methods set.
     */
    public void clearTabClickState() {
        preference.removeStringCache("redpoint_tab_click_state");
    }

    /**
     * Strictly greater, so equal times count as read.
     */
    public boolean hasUnreadMessage() {
        // 点击新消息的时间不早于新消息时间的时候，没有未读消息
        return preference.getLongCache("redpoint_time_msg") > preference.getLongCache("redpoint_time_click_msg");
    }

    /**
     * "1" is the value every tab-badge path writes; clearTabClickState removes it.
     */
    public void markTabRedPoint() {
        preference.setStringCache("redpoint_tab_click_state", "1");
    }

    public void markFeaturedRedPoint() {
        preference.setStringCache("redpoint_tab_featured_click_state", "1");
    }

    public void setListener(RedPointListener listener) {
        this.listener = listener;
    }

    /**
     * 红点改变监听器
     */
    public interface RedPointListener {
        /**
         * Called from the request handler after a matching redpoint response has been saved.
         */
        void onRedPointChanged();
    }

}
