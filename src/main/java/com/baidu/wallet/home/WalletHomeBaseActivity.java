/*
 * Drives the wallet home screen: it shows cached configuration at once, requests fresh
 * configuration from the server, and re-renders when a valid response arrives. onCreate builds the
 * views and calls initDataFromCache, which renders any valid cached HomeCfgResponse and then calls
 * getDataFromService; the bean reports back through handleResponse or handleFailure. The flags
 * nativeToRefresh, remoteHasLoad, fromCreate and hasReceiveData decide whether a cache render is
 * skipped, whether onResume fetches again and whether errors are toasted. Subclasses supply the
 * title text and say whether this is the finance variant, which selects the cache, asset and page
 * id.
 */
package com.baidu.wallet.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.home.beans.HomeCfgBean;
import com.baidu.wallet.home.beans.WalletHomeBeanFactory;
import com.baidu.wallet.home.datamodel.HomeCfgResponse;
import com.baidu.wallet.home.storage.HomeDataCacheManager;
import com.baidu.wallet.home.ui.widget.HomeMainView;
import com.baidu.wallet.home.ui.widget.WalletHomeActionBar;

public abstract class WalletHomeBaseActivity extends BeanActivity {

    /**
     * This is the tag under which this activity's beans are created, and onDestroy removes them
     * all by it.
     */
    private final String BEAN_TAG = toString();
    /**
     * This becomes true after the first response or failure, and from then on most failures no
     * longer show a toast.
     */
    private boolean hasReceiveData = false;
    //标记是否远端已经加载完成
    private boolean remoteHasLoad = false;
    /**
     * 标题栏
     */
    private WalletHomeActionBar bdActionBar;
    /**
     * 服务端返回信息
     */
    private HomeCfgResponse mResponse;
    private PromptDialog thirdLoginTipDialog;
    private HomeMainView mHomeMainView;

    /**
     * 标记本地缓存转换数据后，是否准备刷新
     */
    private boolean nativeToRefresh = false;

    /**
     * This stays true from onCreate or onNewIntent until the next onResume, so onResume does not
     * repeat the request initDataFromCache already made.
     */
    private boolean fromCreate = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        remoteHasLoad = false;
        nativeToRefresh = false;
        fromCreate = true;

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //加载的布局都在这里
        setContentView(ResUtils.layout(mAct, "wallet_home_main"));
        //初始化各个view
        initViews();
        //初始化标题栏
        initActionBar();
        //从缓存里面初始化数据
        initDataFromCache();
    }

    private void initViews() {
        //主布局
        mHomeMainView = (HomeMainView) findViewById(ResUtils.id(mAct, "wallet_home_content"));
    }

    private void initActionBar() {
        //初始化标题栏
        initHomeActionBar(getTitleBarDesc());
        bdActionBar = (WalletHomeActionBar) findViewById(ResUtils.id(mAct, "bdactionbar"));
        if (isWalletHomeForFinance()) {
            bdActionBar.getRightZone1View().setVisibility(View.GONE);
        }
    }

    /**
     * 根据标记从服务端或者缓存获取数据
     */
    private void initDataFromCache() {
        nativeToRefresh = false;
        HomeCfgResponse tmp = HomeDataCacheManager.getInstance().getResponseFromCache(mAct, isWalletHomeForFinance());
        // A valid cache entry is rendered at once and replaced when the server answers; otherwise
        // nothing is shown until a valid server response arrives.
        if (tmp != null && tmp.doCheckValidity()) {
            mResponse = tmp;
            nativeToRefresh = true;
            refreshData();
            getDataFromService();
        } else {
            getDataFromService();
        }
    }

    /**
     * 刷新钱包首页
     */
    private void refreshData() {
        // A cache-driven refresh is dropped when remote data has already been applied, and both
        // flags are cleared. For example, onCreate's cache render still runs because remoteHasLoad
        // was reset to false just before.
        if (nativeToRefresh) {
            nativeToRefresh = false;
            if (remoteHasLoad) {
                remoteHasLoad = false;
                return;
            }
        }
        // Falls back to the configuration bundled in the app assets when the held response is
        // missing or invalid.
        if (mResponse == null || !mResponse.doCheckValidity()) {
            mResponse = HomeDataCacheManager.getInstance().getResponseFromAsset(mAct, isWalletHomeForFinance());
        }

        if (mResponse != null && mResponse.doCheckValidity()) {
            bdActionBar.toRefreshTitleBar(mAct, mResponse.android_prefix, mResponse.layout_title, isWalletHomeForFinance());
            mHomeMainView.setAdapter(mAct, mResponse, isWalletHomeForFinance());

            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //未登录时清除本地账户信息
        saveToken(mAct);
        // The first resume after creation or a new intent only clears the flag, while later
        // resumes sync the ppkey and fetch again.
        if (fromCreate) {
            fromCreate = false;
        } else {//onResume的时候同步ppkey并重新获取数据
            HomeDataCacheManager.getInstance().synPPkey(mAct);
            getDataFromService();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        remoteHasLoad = false;
        nativeToRefresh = false;
        // Resetting the flags as in onCreate makes the new intent reload from cache and server,
        // and keeps the next onResume from fetching a second time.
        fromCreate = true;
        initDataFromCache();

    }

    @Override
    public void onDestroy() {
        BeanManager.getInstance().removeAllBeans(BEAN_TAG);
        super.onDestroy();
    }

    /**
     * 标题显示.
     */
    public abstract String getTitleBarDesc();

    /**
     * 判断是否属于理财中心.
     */
    public abstract boolean isWalletHomeForFinance();

    /**
     * 未登录时清除本地用户账户信息
     */
    private void saveToken(Context context) {
        if (!WalletLoginHelper.getInstance().isLogin()) {
            AccountManager.getInstance(context).logout();
        }
    }

    // 从服务器上更新数据
    private void getDataFromService() {
        // This is reset here and set again only after a valid response has been applied in
        // handleResponse.
        remoteHasLoad = false;

        final HomeCfgBean bean = (HomeCfgBean) WalletHomeBeanFactory.getInstance()
                .getBean(mAct, 49157, BEAN_TAG);
        // The request carries the fingerprints and change sign of the held response, or null when
        // they are absent; the sign is also null when the response is invalid. With no held
        // response, none of these setters is called.
        if (mResponse != null) {
            if (mResponse.layout_content != null && !TextUtils.isEmpty(mResponse.layout_content.fingerprint)) {
                bean.setAllFingerPrint(mResponse.layout_content.fingerprint);
            } else {
                bean.setAllFingerPrint(null);
            }
            if (mResponse.layout_title != null && !TextUtils.isEmpty(mResponse.layout_title.fingerprint)) {
                bean.setTitleFingerPrint(mResponse.layout_title.fingerprint);
            } else {
                bean.setTitleFingerPrint(null);
            }
            if (mResponse.doCheckValidity() && !TextUtils.isEmpty(mResponse.changedSign)) {
                bean.setChangeSign(mResponse.changedSign);
            } else {
                bean.setChangeSign(null);
            }
        }
        if (isWalletHomeForFinance()) {
            bean.setPageId("1");
        } else {
            bean.setPageId("2");
        }
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void handleResponse(int beanId, Object responseObject, String query) {
        // This is set even when the response is rejected below, so later failures stay silent.
        hasReceiveData = true;

        if (responseObject != null && responseObject instanceof HomeCfgResponse) {
            HomeCfgResponse tmp = (HomeCfgResponse) responseObject;
            //做有效性检查
            if (tmp == null || !tmp.doCheckValidity()) {
                return;
            }
            mResponse = tmp;
            if (!mResponse.isLogin()) {//退出登录
                AccountManager.getInstance(getActivity()).logout();
            }

            // The response is stored for the next cache load before it is rendered.
            mResponse.doStoreResponse(mAct, isWalletHomeForFinance());
            refreshData();
            remoteHasLoad = true;
        }
    }

    @Override
    public void handleFailure(int beanId, int errcode, String errMsg) {
        // Only the first result, success or failure, may show a toast for -8, 5003, a non-empty
        // errMsg or the default case, while the 5099 dialog and the 5003 logout happen every time.
        if (errcode == -8) {
            if (!hasReceiveData) {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_no_network"));
            }
        } else if (errcode == 5003) {
            if (!hasReceiveData) {
                GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "wallet_base_please_login"));
            }
            AccountManager.getInstance(getActivity()).logout();
        } else if (errcode == 5099) {//第三方登录失败
            // The dialog offers a new login, which fetches again on success, or it closes the
            // activity.
            thirdLoginTipDialog = new PromptDialog(mAct.getActivity());
            thirdLoginTipDialog.setTitleText(ResUtils.getString(mAct.getActivity(), "bd_wallet_base_third_login_title"));
            thirdLoginTipDialog.setMessage(errMsg);
            thirdLoginTipDialog.setPositiveBtn(ResUtils.getString(mAct.getActivity(), "bd_wallet_base_third_login_positive"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thirdLoginTipDialog.dismiss();
                    // start login
                    login();
                }
            });

            thirdLoginTipDialog.setNegativeBtn(ResUtils.getString(mAct.getActivity(), "bd_wallet_base_third_login_negative"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thirdLoginTipDialog.dismiss();
                    mAct.finish();
                }
            });
            thirdLoginTipDialog.show();
        } else if (!TextUtils.isEmpty(errMsg)) {
            if (!hasReceiveData) {
                GlobalUtils.toast(mAct, errMsg);
            }
        } else {//失败后,还没有数据时交给父类处理
            if (!hasReceiveData) {
                super.handleFailure(beanId, errcode, errMsg);
            }
        }
        hasReceiveData = true;
    }

    /**
     * 第三方登录失败的登录
     */
    private void login() {
        // This is called from the 5099 dialog: success requests the home configuration again, and
        // failure closes the activity.
        WalletLoginHelper.getInstance().login(new ILoginBackListener() {

            @Override
            public void onSuccess(int resultCode, String displayMessage) {
                getDataFromService();
            }

            @Override
            public void onFail(int resultCode, String displayMessage) {
                mAct.finish();
            }
        });
    }
}
