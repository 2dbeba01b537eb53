/*
 * Fallback screen for devices without enough memory for AR: a live camera preview behind a
 * downgrade tip, plus a back button that closes the host activity. The camera opens only once the
 * preview surface exists. surfaceReady is set in surfaceChanged and cleared in surfaceDestroyed,
 * and onResume uses it to choose between opening the camera at once and waiting for the surface
 * callback. The camera is closed in both onPause and onDestroy.
 */
package com.baidu.cyvoto.ar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.ar.view.ARDowngradeTipView;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

public class ARTipFragment extends Fragment {
    private View rootView;
    private View backButton;
    private SurfaceView previewView;
    SurfaceHolder holder;
    boolean surfaceReady = false;

    public ARTipFragment() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's own layout parameters from the XML are not
        // applied.
        rootView = inflater.inflate(R.layout.ar_tip_fragment, null);
        initViews();
        return rootView;
    }

    private void initViews(){
        initBackButton();
        previewView = (SurfaceView) rootView.findViewById(R.id.ar_tip_preview_view);
        holder = previewView.getHolder();
        // Initialises CameraManager here, before the lifecycle methods call getInstance on it.
        CameraManager.init();
        ARDowngradeTipView arDowngradeTipView = (ARDowngradeTipView) rootView.findViewById(R.id.ar_tip_layout);
        arDowngradeTipView.showARTipView(0, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        holder = previewView.getHolder();
        // If the surface is still alive from an earlier resume, the camera opens at once;
        // otherwise the callback opens it on the first surfaceChanged.
        if (surfaceReady){
            try {
                CameraManager.getInstance().openCamera(holder);
            } catch (Exception e) {
                Log.d("ARTipFragment failed open camera");
            }
        }else {
            holder.addCallback(surfaceCallback);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CameraManager.getInstance().closeCamera();
        // The callback is removed only while the surface is not ready; otherwise it stays
        // registered, and its surfaceDestroyed later clears the flag.
        if(!surfaceReady && previewView != null ){
            holder.removeCallback(surfaceCallback);
        }
    }

    private void initBackButton(){
        backButton = rootView.findViewById(R.id.qr_code_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraManager.getInstance().closeCamera();
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Guarded so that repeated size changes do not reopen the camera; it opens once for
            // each surface lifetime.
            if (!surfaceReady) {
                surfaceReady = true;
                try {
                    // Uses the fragment's holder field, the same holder the callback was
                    // registered on.
                    CameraManager.getInstance().openCamera(ARTipFragment.this.holder);
                } catch (Exception e) {
                    Log.d("ARTipFragment failed open camera on surfaceChanged");
                }
            }

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the flag makes the next onResume wait for a new surface instead of opening
            // the camera on the destroyed one.
            surfaceReady = false;
        }
    };
}
