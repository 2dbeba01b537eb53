/*
 * Web component activity that reports its lifecycle to BDApplication. Create and resume are
 * reported after super runs, while pause and destroy are reported before super, so the application
 * sees the activity while it is still fully active.
 */
package com.baidu.bainuo.common.comp;

import android.os.Bundle;

import com.baidu.cyvoto.component.context.CompWebActivity;
import com.baidu.bainuolib.app.BDApplication;

public class BNCompWebActivity extends CompWebActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BDApplication.instance().activityOnCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BDApplication.instance().activityOnResume(this);
    }

    @Override
    protected void onPause() {
        BDApplication.instance().activityOnPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        BDApplication.instance().activityOnDestory(this);
        super.onDestroy();
    }

}
