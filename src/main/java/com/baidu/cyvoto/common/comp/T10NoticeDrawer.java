/*
 * Drives a reminder toggle in the host's title bar. drawT10NoticeButtom queries the toptenpush
 * endpoint and draws the menu item in the off state until the answer arrives. Tapping the item
 * opens a ClockPopup whose switch changes the state at once and posts the new value through
 * startUpdate. One handler serves both requests and tells them apart by identity against
 * queryRequest and updateRequest. pushEnabled holds the state shown by both icon and popup.
 */
package com.baidu.cyvoto.common.comp;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.bainuo.t10.ClockPopup;
import com.baidu.bainuo.t10.T10ClockBaseBean;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息提醒处理
 */
public class T10NoticeDrawer {

    /**
     * Created on the first menu tap and reused afterwards.
     */
    private ClockPopup noticePopup;

    /**
     * Latest query and update. The handler matches responses by identity against these, so a
     * response to a replaced request matches neither branch.
     */
    private MApiRequest queryRequest;
    private MApiRequest updateRequest;

    private MyRequestHandler requestHandler = new MyRequestHandler();

    /**
     * Key under which the title bar stores the menu item, letting refreshNoticeState find and
     * reuse it.
     */
    private String menuKey = "t10notice";

    /**
     * State currently shown by icon and popup. After a tap it holds the requested value before the
     * server answers.
     */
    private boolean pushEnabled;
    private WeakReference<HostContext> contextRef;

    public T10NoticeDrawer(HostContext context, JSONObject params) {
        super();
        // The host is held weakly; every use re-reads it and skips the UI work once it is gone.
        contextRef = new WeakReference<>(context);
    }

    public void drawT10NoticeButtom() {
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/home/toptenpush";
        Map<String, String> params = new HashMap<String, String>();
        // req_type 2 asks for the current push status; startUpdate sends 1 together with
        // push_enable.
        params.put("req_type", "2");
        params.put("logpage", "T10Web");

        // Any earlier query is aborted before the field is replaced.
        if (queryRequest != null && requestHandler != null) {
            BNApplication.getInstance().mapiService().abort(queryRequest, requestHandler, true);
        }

        queryRequest = BasicMApiRequest.mapiPost(url, T10ClockBaseBean.class, params);
        BNApplication.getInstance().mapiService().exec(queryRequest, requestHandler);

        // Draws the button right away in the off state; the query result may switch it on later.
        refreshNoticeState(false);
    }

    /**
     * Aborts whichever query or update the fields still hold.
     */
    public void release() {
        if (null != queryRequest) {
            BNApplication.getInstance().mapiService().abort(queryRequest, requestHandler, true);
        }

        if (null != updateRequest) {
            BNApplication.getInstance().mapiService().abort(updateRequest, requestHandler, true);
        }
    }

    private void refreshNoticeState(boolean notice) {
        pushEnabled = notice;

        // The popup switch is synced only while the popup is showing; when opened later it
        // receives pushEnabled directly.
        if (noticePopup != null && noticePopup.isShow()) {
            noticePopup.setStateSelected(pushEnabled);
        }

        String iconName;
        // Icons are named by selector resource name; true picks the selected variant.
        if (notice) {
            iconName = "t10_clock_select_selector";
        } else {
            iconName = "t10_clock_normal_selector";
        }

        HostContext mContext = contextRef.get();

        // The title bar is touched only while the host exists and its activity passes
        // checkActivity.
        if (mContext != null && UiUtil.checkActivity(mContext.getActivityContext())) {
            ActionMenuItem menu = mContext.getTitleView().getActionMenu(menuKey);
            // An existing item only has its icon swapped; otherwise one is created and added, so
            // repeated refreshes keep a single item under menuKey.
            if (null != menu) {
                menu.replaceIcon(iconName);
            } else {
                menu = new ActionMenuItem(menuKey, "提醒", iconName, 0) {

                    @Override
                    public void onMenuItemClicked() {
                        HostContext mContext = contextRef.get();

                        if (mContext != null) {
                            Activity activity = mContext.getActivityContext();

                            if (UiUtil.checkActivity(activity)) {
                                ActionBar2 titleView = mContext.getTitleView();

                                if (titleView != null) {
                                    // The popup toggles: a tap while it is shown dismisses it,
                                    // otherwise it opens showing the current pushEnabled state
                                    // below the title bar.
                                    if (noticePopup == null) {
                                        noticePopup = new ClockPopup(activity);
                                    }

                                    if (noticePopup.isShow()) {
                                        noticePopup.dismiss();
                                    } else {
                                        noticePopup.show(titleView.getContentView(), mContext.getContentView(), pushEnabled, titleView.getHeight());
                                        // A fresh listener is set each time the popup opens.
                                        noticePopup.setClickListener(new ClockPopup.ClockSwitchListener() {

                                            @Override
                                            public void click(boolean pushEnable) {
                                                // The new state is applied before the request is
                                                // sent, and pushEnabled then equals pushEnable, so
                                                // switching on sends push_enable 1.
                                                refreshNoticeState(pushEnable);
                                                startUpdate(pushEnabled ? 1 : 0);
                                            }
                                        });
                                    }
                                }
                            }
                        }

                    }
                };

                mContext.getTitleView().addActioneMenu(menu);
            }
            mContext.getTitleView().updateActionBar();
        }
    }

    public void startUpdate(int pushEnable) {
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/home/toptenpush";
        Map<String, String> params = new HashMap<String, String>();
        params.put("req_type", "1");
        // The int is sent as its decimal string, "0" or "1" when called from the popup.
        params.put("push_enable", "" + pushEnable);
        params.put("logpage", "T10Web");

        if (updateRequest != null) {
            BNApplication.getInstance().mapiService().abort(updateRequest, requestHandler, true);
        }
        updateRequest = BasicMApiRequest.mapiPost(url, T10ClockBaseBean.class, params);
        BNApplication.getInstance().mapiService().exec(updateRequest, requestHandler);
    }

    class MyRequestHandler extends SimpleRequestHandler<T10ClockBaseBean> {

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response, T10ClockBaseBean tuanUrlBeans) {
            // Only the latest query's result changes the state. push_status 1 means on and any
            // other value means off. A response without data leaves the state as it is.
            if (request == queryRequest) {
                if (tuanUrlBeans != null && tuanUrlBeans.data != null) {
                    boolean noticeFlag = tuanUrlBeans.data.push_status == 1;
                    refreshNoticeState(noticeFlag);
                }
            } else if (request == updateRequest) {

            }
        }

        @Override
        protected void onNetError(MApiRequest request, MApiResponse response, String msg) {
            super.onNetError(request, response, msg);

            // A failed query shows off. A failed update flips pushEnabled back, so a switch-on
            // that set it from false to true returns the icon to false.
            if (request == queryRequest) {
                refreshNoticeState(false);
                Toast.makeText(BNApplication.getInstance(), R.string.t10_query_neterror, Toast.LENGTH_SHORT).show();
            } else if (request == updateRequest) {
                Toast.makeText(BNApplication.getInstance(), R.string.t10_update_neterror, Toast.LENGTH_SHORT).show();
                refreshNoticeState(!pushEnabled);
            }
        }

        @Override
        protected void onServerError(MApiRequest request, MApiResponse response, String msg) {
            super.onServerError(request, response, msg);

            // Server errors follow the same rules as network errors, each with its own message.
            if (request == queryRequest) {
                refreshNoticeState(false);
                Toast.makeText(BNApplication.getInstance(), R.string.t10_query_servererror, Toast.LENGTH_SHORT).show();
            } else if (request == updateRequest) {
                Toast.makeText(BNApplication.getInstance(), R.string.t10_update_servererror, Toast.LENGTH_SHORT).show();
                refreshNoticeState(!pushEnabled);
            }
        }
    }
}
