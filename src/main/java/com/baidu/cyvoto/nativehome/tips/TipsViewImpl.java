/*
 * Shows a network-error tip with a retry button, driven by TipsMessageEvent messages. It registers
 * with Messenger in onViewCreated and unregisters in onDestroyView. handleMessage records the
 * outcome in visibleState, saveState stores it under getDataKey, and restoreState replays it.
 * Retry shows loading text, hides the button and asks the presenter to refresh.
 */
package com.baidu.cyvoto.nativehome.tips;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

    // 0: untouched, 1: error tips shown, 2: hidden
    private int visibleState = 0;

    @Override
    public MVPBasePresenter createPresenter() {
        return newPresenter();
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

    public TipsPresenter newPresenter() {
        return new TipsPresenterImpl();
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        if (outState != null) {
            // Persists the 0/1/2 state so restoreState can rebuild the tip.
            outState.putInt(getDataKey(), visibleState);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        // Restores only when a saved state exists; state 0 leaves the view untouched.
        if (savedInstanceState != null && savedInstanceState.containsKey(getDataKey())) {
            visibleState = savedInstanceState.getInt(getDataKey(), 0);

            if (visibleState == 1) {
                setTipsInfo(getResources().getString(R.string.tips_net_error));
                setReTryVisibility(VISIBLE);
            } else if (visibleState == 2) {
                setVisibility(GONE);
            }
        }
    }

    @Override
    public String getDataKey() {

        return "nativehome.tips.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        // Returns false; this view rebuilds its own visibility from visibleState in restoreState.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Messenger.register(this, TipsMessageEvent.class);
    }
    @Override
    public void setTipsInfo(String errorInfo) {
        // tipsText is null until initViews runs, and the guard skips the update then.
        if (tipsText != null) {
            tipsText.setText(errorInfo);
        }
    }

    /**
     * Uses tipsText and retryButton without null checks, so initViews must have run first.
     */
    public void retryLoad() {
        tipsText.setText(getResources().getString(R.string.tips_loading));
        retryButton.setVisibility(GONE);
        getPresenter().refreshData();
    }

    @Override
    public void setReTryVisibility(int visible) {
        // Requires initViews to have assigned retryButton.
        retryButton.setVisibility(visible);
    }

    @Override
    public void initViews() {
        tipsText = (TextView) findViewById(R.id.mvp_home_tip_text);
        retryButton = (Button) findViewById(R.id.mvp_home_tip_eventview);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                retryLoad();
            }
        });
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void handleMessage(Object data) {
        if (data instanceof TipsMessageEvent.DataBean) {
            TipsMessageEvent.DataBean dataBean = (TipsMessageEvent
                    .DataBean) data;

            // Failed, network and empty codes are the error cases; isDirectHide hides the tip
            // entirely, otherwise the error text and retry button are shown.
            if ((dataBean.tipsCode == TipsMessageEvent.ERROR_FAILED)
                    || dataBean.tipsCode == TipsMessageEvent.ERROR_NET
                    || dataBean.tipsCode == TipsMessageEvent.ERROR_EMPTY) {

                if (dataBean.isDirectHide) {
                    setVisibility(GONE);
                    visibleState = 2;
                } else {
                    setTipsInfo(getResources().getString(R.string.tips_net_error));
                    setVisibility(VISIBLE);
                    setReTryVisibility(VISIBLE);
                    visibleState = 1;
                }
            } else {//显示正常的内容
                setVisibility(GONE);
                visibleState=2;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops messenger delivery to a view that is being torn down.
        Messenger.unregister(this);
        super.onDestroyView();
    }
}
