/*
 * Portrait activity that opens an AR experience from the intent's data URI, or shows a fallback
 * tip screen when memory is short. After the memory check, setupContent initialises AR, adds a tip
 * view to the container and builds an ARFragment whose arguments carry the key and type from the
 * URI. The fragment reports back through an ARCallbackClient, which redirects URLs, closes on
 * refusal and builds share links from the shareUrl and arFrom fields. Back presses go to the AR
 * fragment first.
 */
package com.baidu.cyvoto.ar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.ar.ARFragment;
import com.baidu.ar.external.ARCallbackClient;
import com.baidu.ar.util.Res;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.context.view.DefaultPageTipView;
import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ARProjectActivity extends FragmentActivity {

    static final String TAG = ARProjectActivity.class.getSimpleName();

    private ARFragment arFragment;
    private ARTipFragment tipFragment;
    private FrameLayout fragmentContainer;
    private DefaultPageTipView tipView;
    private String arKey;
    private String arType;
    String shareUrl;
    String arFrom;
    /**
     * Handler created on the activity's thread and handed to ShareHelper for sharing.
     */
    Handler handler = new Handler();

    public ARProjectActivity() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_bdar_activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupContent();
    }

    private void setupContent() {
        // Only devices that pass ARUtils.isMemorySufficient get the AR fragment; the others skip
        // AR initialisation and container setup and get ARTipFragment instead.
        if(ARUtils.isMemorySufficient(BNApplication.getInstance())){
            ARUtils.initAr(this);
            setupContainer();
            loadARFragment();
        }else{
            showUnsupportedTip();
        }
    }

    private void setupContainer() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        tipView = new DefaultPageTipView(this);
        fragmentContainer.addView(tipView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void loadARFragment(){
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // With no data URI, all four fields stay null. With a URI, a missing or empty ar_key or
        // ar_type becomes "", while shareUrl and arFrom are left unset.
        if (uri != null) {
            if (!TextUtils.isEmpty(uri.getQueryParameter("ar_key"))){
                arKey = uri.getQueryParameter("ar_key");
            }else {
                arKey = "";
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("ar_type"))){
                arType = uri.getQueryParameter("ar_type");
            }else {
                arType = "";
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("share_url")))
            {
                shareUrl = uri.getQueryParameter("share_url");
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("ar_from")))
            {
                arFrom = uri.getQueryParameter("ar_from");
            }

        }

        Log.d(TAG, "key=" + arKey + ", type=" +arType+ ", from=" + arFrom);

        Bundle arSession = new Bundle();
        JSONObject json = new JSONObject();
        // org.json drops a key whose value is null, so without a URI the keys are absent. For
        // example, key k1 and type t give {"ar_key":"k1","ar_type":"t"} under "arValue".
        try {
            json.put("ar_key", arKey);
            json.put("ar_type", arType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        arSession.putString("arValue", json.toString());
        arFragment = new ARFragment();
        arFragment.setArguments(arSession);
        arFragment.setARCallbackClient(new ARCallbackClient() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void openUrl(String url) {
                UiUtil.redirect(ARProjectActivity.this, url);
            }

            @Override
            public void nonsupport(String data) {
                // Every nonsupport payload is redirected; the activity then closes only when the
                // payload contains ar_refused=1.
                UiUtil.redirect(ARProjectActivity.this, data);

                if (!TextUtils.isEmpty(data) && data.contains("ar_refused=1")) {
                    finish();
                }
            }

            @Override
            public void share(String shareTitle, String shareContent, String shareUrl, String displayUrl, int displayType) {
                // Sessions from scanning always take the URL supplied by the callback.
                if (TextUtils.equals(arFrom, "AR_FROM_SCAN")) {
                    // 扫码来源分享
                    ARProjectActivity.this.shareUrl = shareUrl;
                } else {
                    // Other sessions take the callback URL only when no share_url came with the
                    // intent; otherwise the intent URL is extended with media parameters.
                    if (TextUtils.isEmpty(ARProjectActivity.this.shareUrl)) {
                        ARProjectActivity.this.shareUrl = shareUrl;
                    } else {
                        Map<String, String> dataset = new HashMap<String, String>();
                        // displayType 1 adds type=video and videoUrl, 2 adds type=image and
                        // picUrl, and any other value leaves the map empty.
                        if (displayType == 1) {
                            // video
                            dataset.put("type", "video");
                            dataset.put("videoUrl", displayUrl);
                        } else if (displayType == 2) {
                            // image
                            dataset.put("type", "image");
                            dataset.put("picUrl", displayUrl);
                        }
                        // The result is stored back in the field, so a later share in the same
                        // session starts from the already extended URL.
                        ARProjectActivity.this.shareUrl = ValueUtil.generateUrl(ARProjectActivity.this.shareUrl, dataset);
                    }
                }
                Log.d(TAG,"share url is "+ARProjectActivity.this.shareUrl);
                // Built from the possibly rewritten field, not from the callback's own shareUrl
                // argument.
                ShareContent shareContent1 = ARUtils.buildShareContent(shareTitle, shareContent, ARProjectActivity.this.shareUrl, displayType);
                ShareHelper.share(ARProjectActivity.this, handler, shareContent1, "ar");
            }
        });
        replaceFragment(arFragment);

    }

    private void showUnsupportedTip(){
        tipFragment = new ARTipFragment();
        replaceFragment(tipFragment);
    }

    private void replaceFragment(Fragment fragment){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        // Allows the commit even after the state has been saved; the change can then be lost if
        // the activity is restored.
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        if (arFragment != null) {
            // A true result means the AR fragment handled the press. When only the tip fragment is
            // shown, arFragment is null and the default handling runs.
            if (!arFragment.onFragmentBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the AR resources registered under this package name; this runs even when AR was
        // never initialised.
        Res.removeResource(getPackageName());
    }

}
