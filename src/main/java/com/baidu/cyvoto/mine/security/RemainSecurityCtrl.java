/*
 * Controls the balance security center page: it creates a RemainSecurityView over a
 * RemainSecurityModel and a RemainSecurityController that loads the page data. Loading starts on
 * every resume and after a tip-view event, and is cancelled on stop. The public open* methods
 * launch other pages from URIs built with ValueUtil.createUri, while setPhoneBound and
 * setPasswordSet forward state to the model controller. Pages started for a result with request
 * codes 2001 or 2002 come back through onActivityResult, which asks the view to continue the
 * matching toggle.
 */
package com.baidu.cyvoto.mine.security;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.phonebind.PhoneBindManager;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuolib.app.BDActivity;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 团购余额安全中心入口
 */
public class RemainSecurityCtrl extends DefaultPageCtrl {

    /**
     * Reuses an already built model; the cast assumes the page model is a RemainSecurityModel.
     */
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return createModelCtrlFor((RemainSecurityModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createView();
    }

    /**
     * activity create 回调
     *
     * @param savedInstanceState 上次保存在Bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.mine_remain_security);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    }
    /**
     * 创建View
     *
     * @return View
     */
    protected RemainSecurityView createView() {
        return new RemainSecurityView(this, (RemainSecurityModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "RemainSecurity";
    }

    @Override
    protected DefaultPageModelCtrl<RemainSecurityModel> createModelCtrl(Uri data) {
        // Builds the model controller from the launch URI, while createModelCtrlFor below wraps an
        // existing model instead.
        return new RemainSecurityModel.RemainSecurityController(data);
    }

    protected DefaultPageModelCtrl<RemainSecurityModel> createModelCtrlFor(RemainSecurityModel model) {
        return new RemainSecurityModel.RemainSecurityController(model);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means the data is fetched again whenever a page opened from
        // here is closed.
        getModelCtrl().startLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the load in onResume so no request keeps running while the page is not
        // visible.
        getModelCtrl().cancelLoad();
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType tipViewType) {
        super.handleTipViewEvent(tipViewType);
        getModelCtrl().startLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count; request code 2001 continues with requestBigMailToggle and
        // 2002 with requestSmallAmountToggle, the two codes openShortMail uses when it starts a
        // page for a result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2001) {
                ((RemainSecurityView) getPageView()).requestBigMailToggle();
            }
            if (requestCode == 2002) {
                ((RemainSecurityView) getPageView()).requestSmallAmountToggle();
            }
        }
    }

    /**
     * The cast assumes getModelCtrl returns the RemainSecurityController created by
     * createModelCtrl; setPasswordSet below relies on the same cast.
     */
    public void setPhoneBound(boolean phoneBound, String bindPhone) {
        ((RemainSecurityModel.RemainSecurityController) getModelCtrl()).setNoPassThreshold(phoneBound, bindPhone);
    }

    public void setPasswordSet(boolean isSet, String bindPhone) {
        ((RemainSecurityModel.RemainSecurityController) getModelCtrl()).setSmsNotify(isSet, bindPhone);
    }

    public void openShortMailWithType(String bindPhone, int type) {
        // Always passes request code 2000, so openShortMail takes its first branch and starts the
        // page without waiting for a result, whatever the type.
        openShortMail(bindPhone, type, 2000);
    }

    public void openShortMail(String bindPhone, int type, int requestCode) {
        Map<String, String> data = new HashMap<String, String>();
        // hasPwd goes into the URI query as a decimal string, e.g. a model value of 1 becomes "1";
        // the other values travel as intent extras with the names RemainSendShortMailFragment
        // reads.
        data.put("hasPwd", Integer.valueOf(((RemainSecurityModel) getModelCtrl().getModel()).getHasPwd()).toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("remainshortmail", data)));
        intent.putExtra("nextType", type);
        intent.putExtra("phone", bindPhone);
        // Request code 2000 or any type other than 1002 uses check extras "2", "0", "0" and a
        // plain startActivity; e.g. openShortMail(phone, 1002, 2001) skips this and is started for
        // result with actionType "4", 2002 gives actionType "3", and any other code with type 1002
        // is still started for result but without the three check extras.
        if (requestCode == 2000 || type != 1002) {
            intent.putExtra("checkType", "2");
            intent.putExtra("proType", "0");
            intent.putExtra("actionType", "0");
            startActivity(intent);
        } else {
            if (requestCode == 2001) {
                intent.putExtra("checkType", "0");
                intent.putExtra("proType", "2");
                intent.putExtra("actionType", "4");
            } else if (requestCode == 2002) {
                intent.putExtra("checkType", "0");
                intent.putExtra("proType", "2");
                intent.putExtra("actionType", "3");
            }
            startActivityForResult(intent, requestCode);
        }
    }

    public void openSetPassword() {
        Map<String, String> data = new HashMap<String, String>();
        // Same hasPwd query as openShortMail; the cast to BDActivity assumes the host activity is
        // one.
        data.put("hasPwd", Integer.valueOf(((RemainSecurityModel) getModelCtrl().getModel()).getHasPwd()).toString());
        ((BDActivity) getActivity()).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("remainsetpassword", data))));
    }

    public void openSetNoPasswordAmount() {
        ((BDActivity) getActivity()).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("remainsetnopasswordamount", null))));
    }

    public void openPhoneBind() {
        // Phone binding is handed to PhoneBindManager with this controller and the MINEMAIN source
        // state.
        PhoneBindManager phoneBind = new PhoneBindManager(this, PhoneBindManager.SourceState.MINEMAIN);
        phoneBind.checkPhone();
    }
}
