package com.baidu.bainuo.component.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.schema.bridge.SchemaCallback;
import com.baidu.schema.bridge.SchemaListener;

import java.util.Observable;

/**
 * Routes a scheme that the rules send through the bridge: the page is started from the
 * application, and the waiting caller is told whether that worked (on failure it gets the
 * original URL back).
 */
public class SchemeRouter implements SchemaListener {

    @Override
    public void onSchemaResult(String url, String originUrl, SchemaCallback callback) {
        Context context = CyvotoComponent.getApplication();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            callback.onReady();
        } catch (Exception e) {
            callback.onFailure(originUrl);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
    }
}
