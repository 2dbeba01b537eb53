/*
 * Front cashier action. It creates a CompPayHelper on the host's activity context and forwards the
 * request JSON and callback to payFrontCashier, which is left to deliver the result.
 */
package com.baidu.cyvoto.actionprovider.misc;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.pay.CompPayHelper;

import org.json.JSONObject;

/**
 * 客户端前台收银台
 */
public class PayQueryAction extends Action {
  @Override
  public boolean needStatRunloop() {
    return false;
  }

  @Override
  public void doAction(HostContext hostContext, final JSONObject jsonObject, final ResultCallback callback, final Component component, final String type) {
    CompPayHelper helper = new CompPayHelper(hostContext.getActivityContext());
    helper.payFrontCashier(jsonObject, callback);
  }
}
