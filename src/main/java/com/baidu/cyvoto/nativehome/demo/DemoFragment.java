/*
 * Hosts the demo page. It inflates the layout holding the demo view and fetches the demo bean from
 * the discovery endpoint. It hands the result, or a bean built from the error, to beanDispatcher.
 * It also passes on a nickname returned from the revise-nickname screen that DemoPresenterImpl
 * starts with request code 10000.
 */
package com.baidu.cyvoto.nativehome.demo;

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

    private DemoViewImpl demoView;

    @Override
    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's XML layout parameters are not applied here.
        View root = inflater.inflate(R.layout.mvp_demo_fragment, null);
        // The cast requires the demo_view element to be a DemoViewImpl, or a ClassCastException is
        // thrown.
        demoView = (DemoViewImpl) root.findViewById(R.id.demo_view);
        return root;
    }


    @Override
    protected void requestData() {
        // The URL is the environment's base URL plus the discovery path, requested with the cache
        // disabled and no extra parameters.
        requestGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/getdiscovery",
                DemoBean.class, CacheType.DISABLED, null, new ResultCallback<DemoBean>() {

                    @Override
                    public void onSuccess(DemoBean result, MVPLoaderType fromType, boolean isCache) {
                        beanDispatcher.dispatch(result);
                    }

                    @Override
                    public void onError(long code, String errInfo, MVPLoaderType fromType) {
                        // A failure still dispatches a bean, carrying only errno and errmsg with
                        // data left null.
                        DemoBean bean = new DemoBean();
                        bean.errno = code;
                        bean.errmsg = errInfo;
                        beanDispatcher.dispatch(bean);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 10000 that carries an intent updates the nickname;
        // super runs in every case.
        if (resultCode == Activity.RESULT_OK && requestCode == 10000 && data != null) {
            String nickname = data.getStringExtra("INTENT_REVISED_NICKNAME");
            demoView.setNickname(nickname);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageName() {
        return "mvpdemo";
    }
}
