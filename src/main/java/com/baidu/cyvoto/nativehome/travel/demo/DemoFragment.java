/*
 * Hosts the demo page: it inflates the layout, keeps the DemoViewImpl found in it, and fetches the
 * discovery data with a GET request. Success and error both go through beanDispatcher as a
 * DemoBean. When the nickname-editing screen started by DemoPresenterImpl returns, the fragment
 * passes the new nickname straight to the view.
 */
package com.baidu.cyvoto.nativehome.travel.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MVPRequestFragment;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.alvatix.R;

public class DemoFragment extends MVPRequestFragment {

    @Override
    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.mvp_demo_fragment, null);
        // The reference is kept so onActivityResult can update the nickname without going through
        // the presenter.
        demoView = (DemoViewImpl) contentView.findViewById(R.id.demo_view);
        return contentView;
    }

    @Override
    protected void requestData() {
        /**
         *  requestGet 方法封装了网络请求过程
         */
        requestGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/getdiscovery",
                DemoBean.class, CacheType.DISABLED,
                null, new ResultCallback<DemoBean>() {
                    @Override
                    public void onSuccess(DemoBean result, final MVPLoaderType type, boolean isCache) {
                        beanDispatcher.dispatch(result);
                    }

                    @Override
                    public void onError(long errno, String errmsg, final MVPLoaderType type) {
                        // On failure a fresh DemoBean carries only errno and errmsg, and its data
                        // stays null, which DemoViewImpl.onDataLoaded treats as empty.
                        DemoBean defaultBean = new DemoBean();
                        defaultBean.errno = errno;
                        defaultBean.errmsg = errmsg;
                        beanDispatcher.dispatch(defaultBean);
                    }
                });
    }

    private DemoViewImpl demoView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The value 10000 and the extra key match what DemoPresenterImpl.onNicknameEdit sends,
            // so only results of that request are handled here.
            if (requestCode == 10000 && data != null) {
                String nickname = data.getStringExtra("INTENT_REVISED_NICKNAME");
                demoView.showNickname(nickname);
            }
        }
        // Runs for every result, whether it was handled above or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageName() {
        return "mvpdemo";
    }
}
