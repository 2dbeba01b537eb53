/*
 * Concrete demo view. initViews binds a nickname text and a thumbnail, whose clicks go to the
 * presenter's reviseNickname and onImageClick. When data arrives, onDataLoaded reads the bean from
 * the presenter's model and posts a tips event. It then either hides itself or fills the image and
 * the nickname. Its presenter is created here through createDemoPresenter.
 */
package com.baidu.cyvoto.nativehome.demo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.album.ThumbnailImageView;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.tips.TipsMessageEvent;
import com.alvatix.R;

import java.util.Random;

public class DemoViewImpl extends DemoView {

    private ThumbnailImageView thumbnailView;
    private TextView textView;
    public DemoViewImpl(Context context) {
        super(context);
    }

    public DemoViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API 21, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DemoViewImpl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void setNickname(String nickname) {
        if (textView != null) {
            textView.setText(nickname);
        }
    }

    @Override
    public void initViews() {
        // Both lookups are used without null checks, so the layout must contain mvp_demo_txt and
        // mvp_demo_img.
        textView = (TextView) findViewById(R.id.mvp_demo_txt);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text as displayed, including any random suffix that onDataLoaded
                // appended.
                getPresenter().reviseNickname(textView.getText().toString());
            }
        });

        thumbnailView = (ThumbnailImageView) findViewById(R.id.mvp_demo_img);
        thumbnailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onImageClick();
            }
        });
    }

    @Override
    public void onDataLoaded() {
        // Reads the bean through the presenter's model, which DemoPresenterImpl sets before
        // calling this method.
        DemoBean bean = getPresenter().getModel().getBean();
        // A null bean, or one without data, hides the whole view and posts -1 to the tips. A
        // loaded bean posts 0 and then shows the view.
        if (bean == null || bean.data == null) {
            setVisibility(GONE);
            Messenger.post(new TipsMessageEvent(new TipsMessageEvent.DataBean(-1)));
        } else {
            Messenger.post(new TipsMessageEvent(new TipsMessageEvent.DataBean(0)));
            setVisibility(VISIBLE);
            if (thumbnailView != null) {
                thumbnailView.setImage(bean.data.headurl);
            }
            if (textView != null) {
                // A random number from 0 to 99 is appended, so nickname "abc" may show as "abc42";
                // a null nickname shows as "null" plus the number.
                textView.setText(bean.data.nickname + new Random().nextInt(100));
            }
        }
    }

    @Override
    public void onDestroyView() {
        Log.e("111", "========DemoViewImpl#onDestroyView");
        super.onDestroyView();
    }

    /**
     * Returns whatever createDemoPresenter builds, so a subclass can override that method to
     * supply another DemoPresenter.
     */
    @Override
    public MVPBasePresenter createPresenter() {
        return createDemoPresenter();
    }

    public DemoPresenter createDemoPresenter() {
        return new DemoPresenterImpl();
    }
}
