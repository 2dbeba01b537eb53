package com.baidu.bainuolib.app;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.dataservice.image.ImageService;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

/**
 * Base fragment of the app's pages: reaches the app's services, and takes the window focus and
 * back key from its hosting loader activity.
 */
public class BDFragment extends Fragment {

    /** The hosting activity's window gained or lost focus. */
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /** A key event of the hosting activity: true when the page consumed it. */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /** Whether the hosting activity hands this page its key events first (pages that only show say no). */
    protected boolean enableDispatchInterceptor() {
        return true;
    }

    /** The back key: true when the page handled it. */
    public boolean onBackPressed() {
        return false;
    }

    public Object getService(String name) {
        return BDApplication.instance().getService(name);
    }

    public MApiService mapiService() {
        return BDApplication.instance().mapiService();
    }

    public HttpService httpService() {
        return BDApplication.instance().httpService();
    }

    public ImageService imageService() {
        return BDApplication.instance().imageService();
    }

    public ConfigService configService() {
        return BDApplication.instance().configService();
    }

    public StatisticsService statisticsService() {
        return BDApplication.instance().statisticsService();
    }

    public LocationService locationService() {
        return BDApplication.instance().locationService();
    }

    public AccountService accountService() {
        return BDApplication.instance().accountService();
    }
}
