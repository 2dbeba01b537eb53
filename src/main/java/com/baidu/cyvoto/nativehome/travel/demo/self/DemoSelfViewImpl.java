/*
 * Concrete self view that creates DemoSelfPresenterImpl and hands the presenter a null bean on
 * load or on a text click. Rendering reads the bean from the presenter's model: a null bean hides
 * the view, and any other bean shows its msg and id.
 */
package com.baidu.cyvoto.nativehome.travel.demo.self;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.alvatix.R;

public class DemoSelfViewImpl extends DemoSelfView {

    public DemoSelfViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoSelfViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public DemoSelfPresenter createPresenter() {
        return new DemoSelfPresenterImpl();
    }

    @Override
    public void setSelfTextView(String text) {
        // textView stays null until initViews, so earlier calls do nothing.
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void onLoad(MVPLoaderType type) {
        // The load type is ignored and null is passed on.
        getPresenter().onDataReceived(null);
    }

    @Override
    public void initViews() {
        textView = (TextView) findViewById(R.id.mvp_self);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onDataReceived(null);
            }
        });
    }

    private TextView textView;

    @Override
    public void onDataLoaded() {
        DemoSelfBean bean = getPresenter().getModel().getBean();
        if (bean == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            if (textView != null) {
                // With msg hello and id 7, the text reads "hello, 7".
                textView.setText(bean.msg + ", " + bean.id);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Logs at error level before the base teardown.
        Log.e("111", "========DemoSelfViewImpl#onDestroyView");
        super.onDestroyView();
    }
}
