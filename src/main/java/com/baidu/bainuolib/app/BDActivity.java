package com.baidu.bainuolib.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.baidu.cyvoto.component.utils.permiso.Permiso;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.dataservice.image.ImageService;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

import java.util.List;

/**
 * Base activity of the app: tells the application of its lifecycle (which counts the live and
 * active screens of the process), hands every started intent to the app's route table
 * ({@link BDApplication#urlMap}) and reaches the app's services. The permission requests of its
 * pages (Permiso) go through it.
 */
public class BDActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BDApplication.instance().activityOnCreate(this);
        Permiso.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BDApplication.instance().activityOnResume(this);
        Permiso.getInstance().setActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BDApplication.instance().activityOnPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BDApplication.instance().activityOnDestory(this);
    }

    /** The pages of this screen learn of the window focus too. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BDFragment && fragment.isAdded()) {
                    ((BDFragment) fragment).onWindowFocusChanged(hasFocus);
                }
            }
        }
    }

    /** Key events go to the shown pages first; the screen handles those that none consumes. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BDFragment && fragment.isVisible()
                        && ((BDFragment) fragment).enableDispatchInterceptor()
                        && ((BDFragment) fragment).dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /** The back key goes to the shown pages first; the screen closes when none of them takes it. */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BDFragment && fragment.isVisible()
                        && ((BDFragment) fragment).onBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    /** Opens one of the app's links (cyvoto://...) as an intent to view it. */
    public void startActivity(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens one of the app's links for a result. */
    public void startActivityForResult(String url, int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(BDApplication.instance().urlMap(intent, false), requestCode, options);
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
