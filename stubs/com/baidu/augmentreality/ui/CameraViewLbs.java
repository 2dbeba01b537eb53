/* Stand-in for the LBS AR page's camera view (a device: the phone's camera behind a SurfaceView); shows nothing. */
package com.baidu.augmentreality.ui;

import android.content.Context;
import android.view.SurfaceView;

public class CameraViewLbs extends SurfaceView {
    public CameraViewLbs(Context context) {
        super(context);
    }
}
