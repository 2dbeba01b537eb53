/*
 * Self demo view. initViews binds one text view. Both onLoad and a click on that text call the
 * presenter's onDataReceived with null, and that presenter ignores the value. When onDataLoaded
 * runs, it hides the view for a null bean or shows the bean's msg and id. setSelfTextView writes
 * its text directly.
 */
package com.baidu.cyvoto.nativehome.demo.self;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.alvatix.R;

public class DemoSelfViewImpl extends DemoSelfView {

    private TextView textView;

    public DemoSelfViewImpl(Context context) {
        super(context);
    }

    public DemoSelfViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoSelfViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DemoSelfViewImpl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void setSelfTextView(String msg) {
        // Skips the update if initViews has not yet bound textView.
        if (textView != null) {
            textView.setText(msg);
        }
    }

    @Override
    public MVPBasePresenter createPresenter() {
        return createSelfPresenter();
    }

    public DemoSelfPresenter createSelfPresenter() {
        return new DemoSelfPresenterImpl();
    }

    @Override
    public void onLoad(MVPLoaderType fromType) {
        // The loader type is ignored and nothing is fetched; null is passed whatever fromType is.
        getPresenter().onDataReceived(null);
    }

    @Override
    public void initViews() {
        // Used without a null check, so the layout must contain mvp_self.
        textView = (TextView) findViewById(R.id.mvp_self);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click repeats the same null delivery that onLoad makes.
                getPresenter().onDataReceived(null);
            }
        });
    }

    @Override
    public void onDataLoaded() {
        DemoSelfBean bean = getPresenter().getModel().getBean();
        if (bean == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (textView != null) {
                // Example: msg "hi" and id 7 show as "hi, 7"; a null msg shows as "null, 7".
                textView.setText(bean.msg + ", " + bean.id);
            }
        }
    }

    @Override
    public void onDestroyView() {
        Log.e("111", "========DemoSelfViewImpl#onDestroyView");
        super.onDestroyView();
    }
}
