/*
 * An activity subclass that adds no behaviour of its own to BNLoaderActivity.
 */
package com.baidu.bainuo.merchant.component;

import com.baidu.cyvoto.app.BNLoaderActivity;

public class MerchantDetailActivity extends BNLoaderActivity {

}
