package com.baidu.cyvoto.merchant.component;

import com.baidu.cyvoto.app.BNLoaderActivity;

/**
 * 门店详情.
 */
public class MerchantDetailActivity extends BNLoaderActivity {

}
