/*
 * Hosts a share run by ShareHelper. Once attached to a window, it reads the ShareContent that
 * ShareAbility put in the share_data extra and shares it with a handler bound to this activity.
 */
package com.baidu.cyvoto.aps.ability;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.plugin.api.SharePluginManager;

public class ShareContainerActivity extends BDActivity {
    public ShareContainerActivity() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * Set by ShareAbility before launch and reset to null in onStop.
     */
    public static SharePluginManager.PluginShareResultListener shareResultListener;

    private Handler handler = new ShareContainerHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A missing extra gives null, which is handed to ShareHelper.share as is.
        ShareContent shareContent = getIntent().getParcelableExtra("share_data");
        ShareHelper.share(
                this
                , handler
                , shareContent
                , null);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStop() {
        shareResultListener = null;
        super.onStop();
    }
}
