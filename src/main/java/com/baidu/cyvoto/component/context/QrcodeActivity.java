/*
 * Activity whose only content is a CaptureFragment, supplied through BaseActivity's initFragment
 * hook.
 */
package com.baidu.cyvoto.component.context;

import com.baidu.bainuo.component.context.qrcode.fragment.CaptureFragment;

public class QrcodeActivity extends BaseActivity {

    @Override
    protected TitleBarFragment initFragment() {
        return new CaptureFragment();
    }
}
