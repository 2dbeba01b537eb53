/*
 * Base Activity for Weixin SDK callbacks. It creates an IWXAPI from the WX_APP_ID manifest value
 * and passes the launching Intent, and any later Intent, to handleIntent with itself as the
 * IWXAPIEventHandler. Subclasses supply the handler methods.
 */
package com.baidu.bainuo.socialshare.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.bainuo.socialshare.util.ManifestMetaReader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WeixinCallbackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, which onNewIntent relies on having run first.
        wxApi = WXAPIFactory.createWXAPI(this, ManifestMetaReader.getMetaValue(this, "WX_APP_ID"), false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest Intent before it is handed to the SDK.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
}
