/*
 * Hosts the AR camera view on the QR scanning screen and keeps its tip text above the tab bar.
 * doCreateView reads the tab height and screen width, passes them to the view, then starts
 * updateTipLayout, which polls until the view has a size. Resume, pause and destroy are forwarded
 * to the view. Pause also turns off the flash through the listener set by setFlashListener, and
 * then pauses either the AR scan controller or the camera holder, depending on the stored
 * device-AR preference.
 */
package com.baidu.cyvoto.QRCode.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.cyvoto.QRCode.QRCodeActivity;
import com.baidu.cyvoto.QRCode.ARScanController;
import com.baidu.cyvoto.QRCode.camera.CameraHolder;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.ar.view.ARCameraView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

public class ARCameraFragment extends NoMVCFragment
{
    private ARCameraView cameraView;
    /**
     * Set from outside through setFlashListener and may stay null, which onPause allows for.
     */
    private QRCodeActivity.FlashToggle flashToggle;

    /**
     * tab layout 高度
     */
    private int tabHeight;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    public ARCameraFragment()
    {
        if (ConstructorInjectFlag.FLAG)
        {
            UnPreverifiedStub.init();
        }
    }

    public static ARCameraFragment getARCameraFragment()
    {
        return new ARCameraFragment();
    }

    @Override
    protected View doCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        // Must run before the view is built, because setTabSize and updateTipLayout both read
        // tabHeight and screenWidth.
        initDimensions();

        cameraView = new ARCameraView(getActivity());
        cameraView.setTabSize(tabHeight, screenWidth);
        // Starts the polling at retry 0; if the view has no size yet, the method schedules itself
        // again.
        updateTipLayout(0);

        return cameraView;
    }

    /**
     * 初始化tab高度和屏幕宽度
     */
    private void initDimensions()
    {
        tabHeight = getResources().getDimensionPixelSize(R.dimen.qr_tab_height);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Full width in pixels of the default display, not of the fragment's container.
        screenWidth = metrics.widthPixels;
    }

    /**
     * <p>更新提示文字的位置.</p> <p>由于cameraView.getHeight()之类的方法拿不到想要的结果，
     * 这里使用retry方式，延迟post执行方法.</p>
     */
    final void updateTipLayout(final int retry)
    {
        // Ends the polling once the activity fails UiUtil.checkActivity or the view is gone, so
        // delayed runs after teardown do nothing.
        if (!UiUtil.checkActivity(getActivity()) || cameraView == null)
        {
            return;
        }

        int width = cameraView.getWidth();
        int height = cameraView.getHeight();
        int height1 = cameraView.getHeight();

        if (width > 0 && height > 0 && height1 > 0)
        {
            LinearLayout.LayoutParams params = cameraView.getTipLayoutParams();
            if (params == null)
            {
                // 不应出现的case
                cameraView.setVisibility(View.INVISIBLE);
            }
            else
            {
                // Lifts the tip above the tab bar: the bottom margin is the AR tip margin plus the
                // tab height.
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.qr_tip_ar_margin) + tabHeight;
                cameraView.setTipLayoutParams(params);
            }
        }
        else
        {
            // The delay grows with each attempt: retry 0 is rescheduled after 0 ms, retry 1 after
            // 100 ms and retry 2 after 200 ms. If the view still has no size at retry 3, it is
            // hidden and no further attempt is made.
            if (retry > 2)
            {
                cameraView.setVisibility(View.INVISIBLE);
            }
            else
            {
                cameraView.postDelayed(new Runnable()
                {
                    {
                        if (ConstructorInjectFlag.FLAG)
                        {
                            UnPreverifiedStub.init();
                        }
                    }

                    @Override
                    public void run()
                    {
                        updateTipLayout(retry + 1);
                    }
                }, 100 * retry);
            }

        }

    }

    public void setFlashListener(QRCodeActivity.FlashToggle flashToggle)
    {
        this.flashToggle = flashToggle;
    }

    @Override
    public void onResume()
    {
        Log.d("AR", "onResume");
        super.onResume();
        cameraView.resumeView();
    }

    @Override
    public void onPause()
    {
        Log.d("AR", "onPause");
        super.onPause();
        try
        {
            // The flash is turned off and the scan source paused only when a listener exists and
            // reports the flash on; pauseView below runs in every case.
            if (flashToggle != null && flashToggle.isFlashOn())
            {
                flashToggle.setFlashOn(false);
                if(BNApplication.getPreference().getIsDeviceSupportAR()){
                    ARScanController.getInstance().pause();
                }else{
                    CameraHolder.getInstance().pause();
                    Log.d("AR", "scan onPause");
                }
            }
            cameraView.pauseView();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        Log.d("AR", "onDestroy");
        super.onDestroy();

        // Guarded because doCreateView may never have run, which leaves the view null.
        if (cameraView != null)
        {
            cameraView.releaseView();
        }
    }

    @Override
    protected String getPageName()
    {
        return "ARCameraFragment";
    }
}
