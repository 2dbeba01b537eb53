/*
 * An abstract base that routes clicks on leftBtnImage and mRightBtn to overridable hooks, which do
 * nothing by default. Subclasses assign both views and register this activity as their click
 * listener.
 */
package com.baidu.cyvoto.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.cyvoto.app.BNActivity;

public abstract class PassTitleActivity extends BNActivity implements View.OnClickListener {
    protected ImageView leftBtnImage;


    protected Button mRightBtn;

    protected void onLeftBtnClick() {
    }

    protected void onRightBtnClick() {
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so a click from any other view is ignored.
        if (v == leftBtnImage) {
            onLeftBtnClick();
        } else if (v == mRightBtn) {
            onRightBtnClick();
        }
    }
}
