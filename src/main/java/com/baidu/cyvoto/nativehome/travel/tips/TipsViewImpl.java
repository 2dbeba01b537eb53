/*
 * Shows a network-error tip with a retry button, driven by TipsMessageEvent data posted through
 * Messenger. handleMessage maps each event to a state in tipsState: 0 not yet decided, 1 error tip
 * shown, 2 hidden. onSaveState stores that number, and onRestoreState rebuilds the matching UI
 * from it. Pressing retry swaps in a loading text, hides the button and asks the presenter to
 * refresh. Messenger registration starts in onViewCreated and is paired with unregister in
 * onDestroyView.
 */
package com.baidu.cyvoto.nativehome.travel.tips;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.alvatix.R;

public class TipsViewImpl extends TipsView {
    private TextView tipsText;
    private Button retryButton;
    /**
     * On restore only 1 and 2 change the UI; 0 or any other value leaves the view as laid out.
     */
    private int tipsState = 0;//0 new 1:visible 2 gone

    @Override
    public MVPBasePresenter createPresenter() {
        return createTipsPresenter();
    }

    public TipsViewImpl(Context context) {
        super(context);
    }

    public TipsViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public TipsPresenter createTipsPresenter() {
        return new TipsPresenterImpl();
    }

    @Override
    public void onSaveState(Bundle outInstance) {
        super.onSaveState(outInstance);
        if (outInstance != null) {
            // The number is saved rather than the text, so restore rebuilds the message from
            // resources in the current locale.
            outInstance.putInt(getDataKey(),tipsState);
        }
    }

    @Override
    public void onRestoreState(@android.support.annotation.Nullable Bundle savedInstance) {
        super.onRestoreState(savedInstance);
        if (savedInstance != null) {
            if (savedInstance.containsKey(getDataKey())) {
                tipsState = savedInstance.getInt(getDataKey(), 0);
                // State 1 sets the error text and shows the retry button but does not change the
                // view's own visibility; state 2 hides the whole view.
                if (tipsState == 1) {
                    setTipsInfo(getResources().getString(R.string.tips_net_error));
                    setReTryVisibility(View.VISIBLE);
                } else if (tipsState == 2) {
                    setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public String getDataKey() {
        return "nativehome.tips.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        // Visibility for this view comes from tipsState in onRestoreState instead.
        return false;
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From here handleMessage receives TipsMessageEvent posts until onDestroyView.
        Messenger.register(this, TipsMessageEvent.class);
    }

    @Override
    public void setTipsInfo(String info) {
        // The null check lets calls made before initViews be ignored.
        if (tipsText != null) {
            tipsText.setText(info);
        }
    }

    /**
     * Needs initViews to have bound both widgets. The button is hidden here so it cannot be tapped
     * again until an error message shows it.
     */
    public void onRetryClicked() {
        tipsText.setText(getResources().getString(R.string.tips_loading));
        retryButton.setVisibility(View.GONE);
        getPresenter().refreshData();
    }

    @Override
    public void setReTryVisibility(int visibility) {
        // Unlike setTipsInfo there is no null check, so initViews must have run first.
        retryButton.setVisibility(visibility);
    }

    @Override
    public void initViews() {
        tipsText  = (TextView) findViewById(R.id.mvp_home_tip_text);
        retryButton = (Button) findViewById(R.id.mvp_home_tip_eventview);
        // This listener is the only caller of onRetryClicked shown here.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClicked();
            }
        });
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void handleMessage(Object message) {
        // Messages of any other type are ignored.
        if (message instanceof TipsMessageEvent.DataBean) {
            TipsMessageEvent.DataBean dataBean = (TipsMessageEvent.DataBean) message;
            // Any of the three error codes leads to either a hide or the error tip, depending on
            // isDirectHide; every other code is treated as success and hides the tip.
            if (dataBean.tipsCode == TipsMessageEvent.ERROR_FAILED
                    || dataBean.tipsCode == TipsMessageEvent.ERROR_NET
                    || dataBean.tipsCode == TipsMessageEvent.ERROR_EMPTY) {
                // isDirectHide hides without showing an error and records state 2, so a restore
                // keeps the view hidden.
                if (dataBean.isDirectHide) {
                    setVisibility(GONE);
                    tipsState = 2;
                } else {
                    setTipsInfo(getResources().getString(R.string.tips_net_error));
                    setVisibility(VISIBLE);
                    setReTryVisibility(VISIBLE);
                    tipsState = 1;
                }
            } else {
                setVisibility(View.GONE);
                tipsState = 2;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onViewCreated.
        Messenger.unregister(this);
        super.onDestroyView();
    }
}
