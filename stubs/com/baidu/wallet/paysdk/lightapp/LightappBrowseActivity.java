/* Stand-in for the wallet SDK's light-app browser (com.baidu.wallet.paysdk, not served): the web page screen on the extra "jump_url", without the light-app bridge. */
package com.baidu.wallet.paysdk.lightapp;

import com.baidu.wallet.paysdk.ui.WebViewActivity;

public class LightappBrowseActivity extends WebViewActivity {
}
