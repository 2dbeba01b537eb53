/*
 * Wraps each subclass's content view under a shared title bar built from host resources. The bar's
 * left view goes back through BackButtonClickListener, and subclasses set its centre text. The
 * window feature and closing animation are fixed here, so subclasses only supply their own layout.
 */
package com.baidu.searchbox.aps.center.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchbox.aps.base.utils.ResourceUtils;
import com.baidu.searchbox.aps.center.callback.CenterCallbackController;

public class ActionBarBaseActivity extends Activity {

    private View mLeft;
    private TextView mCenter;

    @Override
    public void finish() {
        // The closing transition is read from the UI callback and applied straight after
        // super.finish, which is when Android applies an override to the finishing activity.
        super.finish();
        overridePendingTransition(
                CenterCallbackController.getInstance(this).getUICallback().getEndEnterAnim(this),
                CenterCallbackController.getInstance(this).getUICallback().getEndExitAnim(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set, so subclasses must call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Works only once setContentView has run, because that is the only place where mCenter is
     * assigned.
     */
    protected void setCenterTitle(int stringId) {
        mCenter.setText(stringId);
    }

    @Override
    public void setContentView(int resId) {
        // The view is inflated without a parent and passed to the View overload, so layouts given
        // by id get the same title-bar wrapping.
        setContentView(getLayoutInflater().inflate(resId, null));
    }

    @Override
    public void setContentView(final View view) {
        RelativeLayout root = (RelativeLayout)getLayoutInflater().inflate(
                ResourceUtils.getHostLayoutId("aps_center_actionbar_activity_layout"), null);
        mLeft = root.findViewById(ResourceUtils.getHostIdId("aps_center_title_text"));
        mLeft.setOnClickListener(new BackButtonClickListener(this));
        mCenter = (TextView)root.findViewById(ResourceUtils.getHostIdId("aps_center_title_text_center"));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW,
                ResourceUtils.getHostIdId("aps_center_title_bar_container"));
        // Index 1 puts the content after the root's first child. The BELOW rule sets it under the
        // title bar container and lets it fill the remaining space.
        root.addView(view, 1, lp);
        super.setContentView(root);
    }
}
