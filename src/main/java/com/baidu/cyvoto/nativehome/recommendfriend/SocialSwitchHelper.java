/*
 * Runs the flow that turns on a user's social switch. handleSocialClick logs the user in if
 * needed, then shows a permission dialog either directly or after asking the server for the
 * current setting. A positive answer in the dialog sends the enable request, and every outcome is
 * reported through the SocialSwitchView callbacks. The requesting fragment and the view are both
 * held weakly; a step returns quietly when the fragment is gone, and a callback does so when the
 * view is gone.
 */
package com.baidu.cyvoto.nativehome.recommendfriend;

import android.support.v4.util.ArrayMap;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.more.SetSocialSettingBean;
import com.baidu.cyvoto.more.SocialSettingBean;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MVPRequestFragment;
import com.baidu.cyvoto.view.dialog.SocialPermissionDialog;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.tuan.core.dataservice.mapi.CacheType;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SocialSwitchHelper {

    /**
     * Supplies the Activity for the dialog and the requestGet method used by both network calls.
     */
    private WeakReference<MVPRequestFragment> mActivityRef;
    private WeakReference<SocialSwitchView> viewRef;

    public SocialSwitchHelper(MVPRequestFragment fragment, SocialSwitchView view) {
        mActivityRef = new WeakReference(fragment);
        viewRef = new WeakReference(view);
    }

    /**
     * A user who is already logged in goes straight to the dialog. A fresh login first queries the
     * server setting and skips the dialog when the switch is already on. A failed login does
     * nothing.
     */
    public void handleSocialClick() {
        AccountService accountService = BNApplication.getInstance().accountService();
        if (accountService.isLogin()) {
            showPermissionDialog();
        } else {
            accountService.login(new LoginListener() {
                @Override
                public void onLoginSuccess(AccountService accountService) {
                    checkSocialSetting();
                }

                @Override
                public void onLoginFailed(AccountService accountService) {

                }
            });
        }
    }

    public void showPermissionDialog() {
        if (mActivityRef.get() == null) {
            return;
        }
        SocialPermissionDialog dialog = new SocialPermissionDialog(mActivityRef.get().getActivity());
        dialog.setListener(new SocialPermissionDialog.OnCustomDialogListener() {
            @Override
            public void onPositiveBtnClick() {
                enableSocialSwitch();
            }

            @Override
            public void onNegativeBtnClick() {
            }
        });
        // Back presses and outside taps do not dismiss the dialog, and the negative button takes
        // no further action.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void checkSocialSetting() {
        if (mActivityRef.get() == null) {
            return;
        }
        // Caching is disabled so that the value read is the server's current setting.
        final String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/querySocialSetting";
        mActivityRef.get().requestGet(url, SocialSettingBean.class, CacheType.DISABLED, null
                , new MVPRequestFragment.ResultCallback<SocialSettingBean>() {

                    @Override
                    public void onSuccess(SocialSettingBean socialSettingBean, MVPLoaderType mvpLoaderType, boolean isCache) {
                        // A value of 1 reports the switch as already on; any other value shows the
                        // dialog.
                        if (socialSettingBean.getSocialSwitch() == 1) {
                            if (viewRef == null || viewRef.get() == null) {
                                return;
                            }
                            viewRef.get().onSocialSwitchOn();
                        } else {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onError(long errorNo, String errorMsg, MVPLoaderType mvpLoaderType) {
                        if (viewRef == null || viewRef.get() == null) {
                            return;
                        }
                        // Both request failures in this helper report isOn as true.
                        viewRef.get().onSocialSwitchFailed(errorNo, errorMsg, true);
                    }
                });
    }

    public void enableSocialSwitch() {
        if (mActivityRef.get() == null) {
            return;
        }
        final String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/socialSwitchSet";
        // The single parameter action=on asks the server to turn the switch on.
        Map params = new ArrayMap();
        params.put("action", "on");
        mActivityRef.get().requestGet(url, SetSocialSettingBean.class, CacheType.DISABLED, params
                , new MVPRequestFragment.ResultCallback<SetSocialSettingBean>() {
                    @Override
                    public void onSuccess(SetSocialSettingBean socialSettingBean, MVPLoaderType mvpLoaderType, boolean
                            isCache) {
                        if (viewRef == null || viewRef.get() == null) {
                            return;
                        }
                        // Any successful response counts as enabled; its body is not inspected.
                        viewRef.get().onSocialSwitchEnabled(true);
                    }

                    @Override
                    public void onError(long errorNo, String errorMsg, MVPLoaderType mvpLoaderType) {
                        if (viewRef == null || viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().onSocialSwitchFailed(errorNo, errorMsg, true);
                    }
                });
    }

    /**
     * Implemented by RecommendFriendView. onSocialSwitchOn reports a switch that was already on,
     * while onSocialSwitchEnabled reports one this helper has just turned on.
     */
    public interface SocialSwitchView {
        void onSocialSwitchOn();

        void onSocialSwitchFailed(long status, String msg, boolean isOn);

        void onSocialSwitchEnabled(boolean isOn);
    }
}
