/*
 * Hosts the AR screen. It first shows a tip view and reads entry, ar_key, ar_type and ar_id from
 * the launching URI. If either a key or an id is known, it opens an ARFragment; if neither is, it
 * requests AR data by entry through ARRequestHelper with itself as the callback. A successful
 * response fills in values and opens the fragment, while no activity or a network error shows an
 * error page whose retry requests again. The fragment calls back through callbackClient to reach
 * the account service, phone dialing and in-app redirects.
 */
package com.baidu.cyvoto.ar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.baidu.augmentreality.ARCallbackClient;
import com.baidu.augmentreality.ARFragment;
import com.baidu.augmentreality.plugin.ArPluginLoginListener;
import com.baidu.augmentreality.plugin.ArPluginUser;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.context.view.DefaultPageTipView;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class TrackCameraProjectActivity extends FragmentActivity implements ARRequestCallback {

    /**
     * These hold the values from the launching URI, which success may overwrite; showArFragment
     * reads them to build the fragment arguments.
     */
    private Integer arType;
    private String arKey;
    private Long arId;
    private String entry;

    private ARFragment arFragment;

    private FrameLayout fragmentContainer;
    private DefaultPageTipView tipView;

    /**
     * Held through weak references so the activity does not keep the request or its handler alive.
     * cancelRequest aborts only when both are still reachable and always clears the pair.
     */
    private Pair<WeakReference<MApiRequest>, WeakReference<MApiRequestHandler>> pendingRequest;


    public TrackCameraProjectActivity() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    protected String getPageName() {
        return "AR";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.plugin_bdar_activity_main);

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        // The tip view fills the container and is what showErrorPage draws on until the AR
        // fragment takes over.
        tipView = new DefaultPageTipView(this);
        fragmentContainer.addView(tipView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if(BNApplication.getInstance().statisticsService() != null) {
            //跟踪精灵寻宝功能的展示PV及UV
            BNApplication.getInstance().statisticsService().onEventNALog("jingling_view",
                    "跟踪精灵寻宝功能的展示PV及UV",
                    null,null);
        }

        Intent intent = getIntent();
        Uri intentUri = intent.getData();
        // With no data or an opaque URI every field stays null, including entry, so the request
        // below is made with a null entry.
        if (intentUri == null || !intentUri.isHierarchical()) {
        }else {
            if (!TextUtils.isEmpty(intentUri.getQueryParameter("entry"))) {
                entry = intentUri.getQueryParameter("entry");
            } else {
                // An absent or empty entry defaults to "1".
                entry = "1";
            }

            if (!TextUtils.isEmpty(intentUri.getQueryParameter("ar_key"))) {
                arKey = intentUri.getQueryParameter("ar_key");
            }

            // A non-numeric ar_type or ar_id is ignored and left null, as if it were absent.
            if (!TextUtils.isEmpty(intentUri.getQueryParameter("ar_type"))) {
                try {
                    arType = Integer.valueOf(intentUri.getQueryParameter("ar_type"));
                } catch (Exception e) {

                }
            }

            if(!TextUtils.isEmpty(intentUri.getQueryParameter("ar_id"))) {
                try {
                    arId = Long.valueOf(intentUri.getQueryParameter("ar_id"));
                } catch (Exception e) {

                }
            }
        }

        // Either a key or an id is enough to open the fragment directly; the AR data is fetched
        // first only when both are missing.
        if (arId == null && TextUtils.isEmpty(arKey)) {
            loadArData();
        }else {
            showArFragment();
        }
    }

    private void loadArData() {
        // Cancelling first keeps at most one request pending, for example when the retry button is
        // pressed repeatedly.
        cancelRequest();
        pendingRequest = ARRequestHelper.requestArData(entry, this);
    }

    @Override
    protected void onDestroy() {
        cancelRequest();
        super.onDestroy();
    }

    private void cancelRequest(){
        if(pendingRequest != null && pendingRequest.first != null && pendingRequest.first.get() != null
                && pendingRequest.second != null && pendingRequest.second.get() != null) {
            BNApplication.getInstance().mapiService().abort(pendingRequest.first.get(), pendingRequest.second.get(),true);
        }
        pendingRequest = null;
    }

    @Override
    public void noArID() {
        if(!UiUtil.checkActivity(this)) {
            return;
        }
        Log.d("TrackCameraProjectActivity", "当前没有活动");
        showErrorPage();
    }

    @Override
    public void onNetError() {
        if(!UiUtil.checkActivity(this)) {
            return;
        }
        Log.d("TrackCameraProjectActivity", "网络异常");
        showErrorPage();
    }

    @Override
    public void success(ARBean bean) {
        if(!UiUtil.checkActivity(this)) {
            return;
        }
        // Only present values replace the current ones, so an ar_type read from the URI survives
        // when the response carries none.
        if(bean.data.ar_id != null) {
            arId = bean.data.ar_id;
        }
        if(!TextUtils.isEmpty(bean.data.ar_key)) {
            arKey = bean.data.ar_key;
        }
        if(bean.data.ar_type != null) {
            arType = bean.data.ar_type;
        }
        showArFragment();
    }

    private void showUnsupportedTip() {
        if(!UiUtil.checkActivity(this)) {
            return;
        }
        Log.d("TrackCameraProjectActivity", "当前设备不支持AR活动");
        showErrorPage();
    }

    private void showErrorPage() {
        if (tipView != null) {
            // The retry listener requests the data again and switches the tip view to its loading
            // state.
            tipView.showError("未找到相关活动", new View.OnClickListener() {
                {
                    if (ConstructorInjectFlag.FLAG) {
                        UnPreverifiedStub.init();
                    }
                }

                @Override
                public void onClick(View v) {
                    loadArData();
                    if (tipView != null) {
                        tipView.showLoading();
                    }
                }
            },0);
        }
    }

    private void showArFragment() {
        if(!UiUtil.checkActivity(this)) {
            return;
        }
        // Clearing tipView turns later showErrorPage calls into no-ops, so an unSupportAR that
        // arrives after the fragment is shown only logs.
        tipView = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        arFragment = new ARFragment();
        Bundle bundle = new Bundle();
        // The key takes precedence over the id. If there is neither, for example after a response
        // lacking both, the id falls back to "15". The id is passed as a string.
        if(!TextUtils.isEmpty(arKey)) {
            bundle.putString("ar_key", arKey);
        }else if(arId != null) {
            bundle.putString("ar_id", String.valueOf(arId));
        }else{
            //default project
            bundle.putString("ar_id", "15");
        }
        // Without a known type the fragment gets type 2.
        if(arType != null){
            bundle.putInt("ar_type", arType);
        }else{
            bundle.putInt("ar_type", 2);
        }
        bundle.putString("extra_info", ARRequestHelper.buildExtraInfo("YOUR_EXTRA_INFO_KEY",entry));
        arFragment.setArguments(bundle);
        arFragment.setARCallbackClient(callbackClient);
        fragmentTransaction.replace(R.id.fragment_container, arFragment);
        // commitAllowingStateLoss lets the fragment be shown even after state was saved, such as
        // when a response arrives while the activity is in the background. The cost is that this
        // transaction may not be restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Created with the activity and handed to each new ARFragment; through it the fragment asks
     * this activity to dial, redirect, quit, check login or log in.
     */
    ARCallbackClient callbackClient = new ARCallbackClient() {
        {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void executeCommand(Context context, String s) {
            Log.d("TrackCameraProjectActivity", "executeCommand s " + s);
        }

        @Override
        public void executeCommandWithO2O(Context context, String s) {
            Log.d("TrackCameraProjectActivity", "executeCommandWithO2O s " + s);
        }

        @Override
        public void dialPhone(Context context, String s) {
            Log.d("TrackCameraProjectActivity", "dialPhone s " + s);
            UiUtil.makeCall(TrackCameraProjectActivity.this, s);
        }

        @Override
        public boolean isDebugEnable() {
            Log.d("TrackCameraProjectActivity", "isDebugEnable ");
            return false;
        }

        @Override
        public void quitAR(Fragment fragment, String s) {
            Log.d("TrackCameraProjectActivity", "quitAR s " + s);
            finish();
        }

        @Override
        public void unSupportAR(Context context) {
            Log.d("TrackCameraProjectActivity", "unSupportAR");
            showUnsupportedTip();
        }

        @Override
        public boolean isLogin() {
            boolean isLogin = false;
            AccountService accountService = BNApplication.getInstance().accountService();
            if(accountService != null && accountService.isLogin() && accountService.account() != null){
                isLogin = true;
            }
            if(isLogin) {
                Log.d("TrackCameraProjectActivity", "isLogin true");
            }else{
                Log.d("TrackCameraProjectActivity", "isLogin false");
            }
            return isLogin;
        }

        @Override
        public void openAlvatixScheme(String s) {
            Log.d("TrackCameraProjectActivity", "openAlvatixScheme s " + s);
            UiUtil.redirect(TrackCameraProjectActivity.this, s);
        }

        @Override
        public void login(final ArPluginLoginListener arPluginLoginListener) {
            Log.d("TrackCameraProjectActivity", "login ArPluginLoginListener");
            AccountService accountService = BNApplication.getInstance().accountService();
            if(accountService != null) {
                if(accountService.isLogin()) {
                    accountService.logout();
                }
                accountService.login(new LoginListener() {
                    {
                        if (ConstructorInjectFlag.FLAG) {
                            UnPreverifiedStub.init();
                        }
                    }

                    @Override
                    public void onLoginSuccess(AccountService accountService) {
                        arPluginLoginListener.onLoginStatusChanged(accountService.account().getUserName(), true);
                    }

                    @Override
                    public void onLoginFailed(AccountService accountService) {
                        arPluginLoginListener.onLoginStatusChanged(null, false);
                    }
                });
            }
        }

        @Override
        public ArPluginUser getUserInfo() {
            ArPluginUser arPluginUser = null;
            AccountService accountService = BNApplication.getInstance().accountService();
            if(accountService != null && accountService.isLogin() && accountService.account() != null){
                arPluginUser = new ArPluginUser();
                arPluginUser.setBDuss(accountService.account().getBduss());
                arPluginUser.setBDAccessToken(accountService.account().getStoken());
                Log.d("TrackCameraProjectActivity", "getUserInfo arPluginUser " + arPluginUser);
            }else{
                Log.d("TrackCameraProjectActivity", "getUserInfo null");
            }
            return arPluginUser;
        }
    };

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        boolean backFlag = false;
        System.out.println("aaaa backFlag" + backFlag);
        List<Fragment> fragmentList = fm.getFragments();
        if(fragmentList != null){
            if(fragmentList.size() > 0){
                for(int i = 0;i < fragmentList.size();i++) {
                    Fragment f = fragmentList.get(i);
                    if (f != null) {
                        if(f instanceof ARFragment){
                            ((ARFragment) f).onFragmentBackPressed();
                            return;
                        }
                    }
                }
            }
        }
        super.onBackPressed();

    }


}
