/*
 * Launcher step that forwards at once to another screen and closes itself. It picks the home deep
 * link, or, when splash is off and no city id is stored, either the guide screen or the
 * city-selection link. It then starts that screen with no transition animation and finishes.
 */
package com.baidu.cyvoto.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNGlobalConfig;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.title.HomeCommonUtil;
import com.baidu.cyvoto.splash.SplashActivity;
import com.baidu.cyvoto.splash.SplashUtil;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.bainuolib.util.SchemaUtils;

import java.util.HashMap;

public class FirstStartActivity extends BDActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SplashUtil.shouldShowSplash(null)) {
            BNGlobalConfig.getInstance().supportSplash = true;
        }
        String tmpScheme = "cyvoto://home?";
        // A fast-home flag of 0 swaps the bare home link for one with preload parameters plus the
        // fixed search box style from HomeCommonUtil.
        if (SchemaUtils.getFastHomeFlag() == 0) {
            tmpScheme = "cyvoto://home?preload=1&compid=index&comppage=index&preloaded=true&navistyle="
                    + HomeCommonUtil.getFixedSearchBox();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmpScheme));
        // Runs only when splash support stayed false and the stored city id is null or empty;
        // otherwise the home intent built above is kept.
        if (!BNGlobalConfig.getInstance().supportSplash
                && TextUtils.isEmpty(CityPreferences.getInstance(this.getApplicationContext())
                .getCityId())) {
            if (BNApplication.getPreference().getShowGuide()) {
                intent = new Intent(this, SplashActivity.class);
                intent.putExtra("page_from", "firstActivity");
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("page_from", "firstActivity");
                String url = ValueUtil.createUri("cyvoto://cityselect", params);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        }
        startActivity(intent);

        // Activity动画
        overridePendingTransition(0, 0);

        // Finishing takes this forwarding activity off the back stack, so pressing back from the
        // launched screen does not return here.
        finish();
    }
}
