/*
 * Change event carrying one env string; its protected constructor passes fixed zero and null
 * arguments to the base event.
 */
package com.baidu.cyvoto.merchant.model;

import com.baidu.cyvoto.app.PageModel;

/**
 * 商户环境数据变化事件
 */
public class MerchantEnvironmentChangeEvent extends PageModel.ModelChangeEvent {

  /**
   * 商户环境
   */
  public String env;

  protected MerchantEnvironmentChangeEvent() {
    super(0L, 0, null);
  }
}
