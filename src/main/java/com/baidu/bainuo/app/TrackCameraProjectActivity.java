/*
 * Shows a camera AR tracking screen that hands the fragment's commands off to other pages.
 * onCreate reads an optional title and case id from the data URI of the launching intent, falling
 * back to a string resource and the built-in key. It sets the action bar title and places a
 * TrackArFragment in the augment_reality_fragment container. Only a newly created fragment
 * receives the case id as its "ar_key" argument; a restored one keeps its earlier arguments. An
 * anonymous callback turns the fragment's commands into a URL launch or a phone call, then
 * finishes the activity.
 */
package com.baidu.bainuo.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.baidu.augmentreality.DeviceSupportAbility;
import com.baidu.augmentreality.InternalARCallbackClient;
import com.baidu.augmentreality.TrackArFragment;
import com.baidu.bainuo.R;
import com.baidu.cyvoto.app.BNActivity;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.util.Log;

/**
 * Hosts the AR tracking fragment and routes its commands to app pages.
 */
public class TrackCameraProjectActivity extends BNActivity {
    private TrackArFragment mTrackArFragment;
    /**
     * Case id given to the fragment when the launching URI has none, or only an empty one.
     */
    public static final String DEFUALT_ART_KEY = "3ce68bf03ee0ca6ceac901a0e67869c2";

    public TrackCameraProjectActivity() {
        // The stub runs only while the global flag is set; the same guard opens every constructor
        // in these classes.
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_camera_project);
        String title = getResources().getString(R.string.title_track_camere);
        String caseId = DEFUALT_ART_KEY;
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                // Once a data URI exists, both values come only from its query; a missing
                // parameter yields null, which the empty checks below replace with the defaults.
                title = uri.getQueryParameter("title");
                caseId = uri.getQueryParameter("caseId");
            }
        }
        if (ValueUtil.isEmpty(title)) {
            title = getResources().getString(R.string.title_track_camere);
        }
        if (ValueUtil.isEmpty(caseId)) {
            caseId = DEFUALT_ART_KEY;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        // Without the container view nothing is attached, and mTrackArFragment stays null.
        View contentView = findViewById(R.id.augment_reality_fragment);
        if (contentView != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // After recreation the FragmentManager already holds the fragment, so it is reused
            // rather than adding a second one on top.
            boolean restored = fragmentManager.findFragmentById(R.id.augment_reality_fragment) instanceof TrackArFragment;
            if (restored) {
                mTrackArFragment = (TrackArFragment) fragmentManager.findFragmentById(R.id.augment_reality_fragment);
            } else {
                mTrackArFragment = new TrackArFragment();
                Bundle args = new Bundle();
                args.putString("ar_key", caseId);
                mTrackArFragment.setArguments(args);
            }
            // Set on both new and restored fragments, so commands always reach this activity
            // instance and not one that was destroyed.
            mTrackArFragment.setARCallbackClient(new InternalARCallbackClient() {
                @Override
                public void executeCommand(Context context, String url) {
                    // Commands arriving once the activity is no longer usable, or with an empty
                    // URL, are dropped.
                    if (!UiUtil.checkActivity(TrackCameraProjectActivity.this) || ValueUtil.isEmpty(url) || ValueUtil.isEmpty(url.toLowerCase())) {
                        return;
                    }
                    // An unsupported device only produces a warning; the URL is still opened
                    // below.
                    boolean hacountSupport = DeviceSupportAbility.isSupportTrackAr(context);
                    if (!hacountSupport) {
                        Log.w("AR", "Current device not support AR! Jump to url " + url);
                    }
                    Uri uri;
                    if (url.toLowerCase().startsWith("cyvoto://")) {
                        uri = Uri.parse(url);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }else {
                        uri = Uri.parse("cyvoto://innerweb?url="+Uri.encode(url));
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                    // The AR screen closes after either branch starts its activity.
                    finish();
                }

                @Override
                public void dialPhone(Context context, String num) {
                	UiUtil.makeCall(context, num);
                    // As with executeCommand, the screen closes once the call has been started.
                    finish();
                }

                @Override
                public boolean isDebugEnable() {
                    return false;
                }
            });
            if (!restored) {
                transaction.add(R.id.augment_reality_fragment, mTrackArFragment);
                // This commit still goes through if state was already saved, but the addition is
                // then missing from that saved state.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected String getPageName() {
        return "AR";
    }
}
