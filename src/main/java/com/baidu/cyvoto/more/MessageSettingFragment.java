/*
 * Lets the user switch three push notification categories on or off: activity pushes, deal tips
 * and group-buy recommendations. Each switch's state lives in the app preference as 1 for on and
 * anything else for off. The icons are drawn from it when the view is created. A tap flips the
 * stored value and the icon at once, then syncPushSetting asks PushBindManager to rebind and, if
 * that fails, flips the stored value back and redraws. Deal tips can only be changed while the
 * account service reports a logged-in user, and every tap is recorded through
 * OrderUtils.trackEventByResIds.
 */
package com.baidu.cyvoto.more;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.bainuo.push.PushBindManager;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.alvatix.R;

public class MessageSettingFragment extends NoMVCFragment implements View.OnClickListener {

    /**
     * Set in doCreateView and read both by onClick and by the asynchronous bind-failure callback.
     */
    private ImageView pushActivityCheck,dealTipCheck,grouponRecommendCheck;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_setting_fragment, container, false);

        pushActivityCheck = (ImageView) view.findViewById(R.id.message_push_activity_check);
        // Icons come from the stored preferences each time the view is created.
        showSwitch(pushActivityCheck, BNApplication.getPreference().getMessagePushActivtyStatus());
        pushActivityCheck.setOnClickListener(this);
        dealTipCheck = (ImageView) view.findViewById(R.id.message_deal_tip_check);
        showSwitch(dealTipCheck, BNApplication.getPreference().getMessageDealTipStatus());
        dealTipCheck.setOnClickListener(this);
        grouponRecommendCheck = (ImageView) view.findViewById(R.id.message_groupon_recommend_check);
        showSwitch(grouponRecommendCheck, BNApplication.getPreference().getMessageGrouponRecommendStatus());
        grouponRecommendCheck.setOnClickListener(this);
        // The title is set only when UiUtil.checkActivity accepts the host, and the cast requires
        // that host to be an AppCompatActivity.
        if( UiUtil.checkActivity(checkActivity())){
            ActionBar actionBar = ((AppCompatActivity)checkActivity()).getSupportActionBar();
            if(actionBar != null){
                actionBar.setTitle(R.string.message_setting_title);
            }
        }
        return view;
    }

    @Override
    protected String getPageName() {
        // Fixed page identifier handed back to NoMVCFragment.
        return "NotificationSet";
    }

    @Override
    public void onClick(View v) {
        // Fetched on every tap, though only the deal-tip case reads it.
        AccountService accountService = BNApplication.instance().accountService();
        switch (v.getId()) {
            case R.id.message_push_activity_check:
                OrderUtils.trackEventByResIds(R.string.message_setting_click_notification_set_active_id,R.string.message_setting_click_notification_set_active_ext);
                // Only a stored 1 counts as on, so a stored 0 or any other value makes this tap
                // write 1. The preference and icon change before the sync result is known.
                if(1 == BNApplication.getPreference().getMessagePushActivtyStatus()){
                    pushActivityCheck.setBackgroundResource(R.drawable.more_uncheck);
                    BNApplication.getPreference().setMessagePushActivtyStatus(0);
                    // The second argument tells the failure callback which switch to revert: 0
                    // activity, 1 deal tip, 2 group-buy recommendation.
                    syncPushSetting(0, 0);
                }else{
                    pushActivityCheck.setBackgroundResource(R.drawable.more_check);
                    BNApplication.getPreference().setMessagePushActivtyStatus(1);
                    syncPushSetting(1 , 0);
                }
                break;
            case R.id.message_deal_tip_check:
                OrderUtils.trackEventByResIds(R.string.message_setting_click_notification_set_trade_id,R.string.message_setting_click_notification_set_trade_ext);
                // When logged out, the stored deal-tip value and icon stay unchanged.
                if(accountService.isLogin()){
                    if(1 == BNApplication.getPreference().getMessageDealTipStatus()){
                        dealTipCheck.setBackgroundResource(R.drawable.more_uncheck);
                        BNApplication.getPreference().setMessageDealTipStatus(0);
                        syncPushSetting(0, 1);
                    }else{
                        dealTipCheck.setBackgroundResource(R.drawable.more_check);
                        BNApplication.getPreference().setMessageDealTipStatus(1);
                        syncPushSetting(1 , 1);
                    }
                }else{
                    // The logged-out tip string is passed on only when UiUtil.checkActivity
                    // accepts the host activity.
                    if(UiUtil.checkActivity(checkActivity()))
                        com.sina.weibo.sdk.utils.i.c(getActivity(), BNApplication.getInstance().getResources().getString(R.string.message_loginout_tip), 0);
                }
                break;
            case R.id.message_groupon_recommend_check:
                OrderUtils.trackEventByResIds(R.string.message_setting_click_notification_set_coupon_recomment_id,R.string.message_setting_click_notification_set_coupon_recomment_ext);
                if(1 == BNApplication.getPreference().getMessageGrouponRecommendStatus()){
                    grouponRecommendCheck.setBackgroundResource(R.drawable.more_uncheck);
                    BNApplication.getPreference().setMessageGrouponRecommendStatus(0);
                    syncPushSetting(0, 2);
                }else{
                    grouponRecommendCheck.setBackgroundResource(R.drawable.more_check);
                    BNApplication.getPreference().setMessageGrouponRecommendStatus(1);
                    syncPushSetting(1, 2);
                }
                break;
            default:
                break;

        }
    }

    /**
     * settingType is final so the anonymous callback can capture it and know which switch to
     * revert.
     */
    private void syncPushSetting(int status , final int settingType){
        PushBindManager.requestBindWithCallback(5, new PushBindManager.PushBindCallback(){

            // A successful bind keeps the preference and icon already written in onClick.
            @Override
            public void onBindSucceeded(MApiResponse response) {

            }

            // The sync failed, so flip the stored switch back
            @Override
            public void onBindFailed(MApiResponse response) {
                if(0 == settingType){
                    // The revert inverts whatever is stored now rather than restoring a saved
                    // value. Stored 1 becomes 0, and 0 or any other value becomes 1. For example,
                    // a tap that turned the switch on from 0 to 1 is undone back to 0.
                    int activityPushSwitch = 1 == BNApplication.getPreference().getMessagePushActivtyStatus() ? 0 : 1;
                    BNApplication.getPreference().setMessagePushActivtyStatus(activityPushSwitch);
                    showSwitch(pushActivityCheck, activityPushSwitch);
                }
                // Only one branch runs per failure, because onClick passes exactly 0, 1 or 2.
                if(1 == settingType){
                    int tradePushSwitch = 1 == BNApplication.getPreference().getMessageDealTipStatus() ? 0 : 1;
                    BNApplication.getPreference().setMessageDealTipStatus(tradePushSwitch);
                    showSwitch(dealTipCheck, tradePushSwitch);
                }
                if(2 == settingType){
                    int pushSwitch = 1 == BNApplication.getPreference().getMessageGrouponRecommendStatus() ? 0 : 1;
                    BNApplication.getPreference().setMessageGrouponRecommendStatus(pushSwitch);
                    showSwitch(grouponRecommendCheck, pushSwitch);
                }
            }
        });
    }

    // Only status 1 shows the checked icon; any other value shows unchecked.
    private static void showSwitch(View v, int status) {
        v.setBackgroundResource(1 == status ? R.drawable.more_check : R.drawable.more_uncheck);
    }
}
