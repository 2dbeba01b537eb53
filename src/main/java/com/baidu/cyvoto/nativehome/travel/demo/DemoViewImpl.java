/*
 * Concrete demo view that creates its DemoPresenterImpl, finds the nickname text and avatar image
 * in initViews, and forwards their clicks to the presenter. When data arrives it reads the bean
 * back from the presenter's model and fills both views.
 */
package com.baidu.cyvoto.nativehome.travel.demo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.album.ThumbnailImageView;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.travel.tips.TipsMessageEvent;
import com.alvatix.R;

import java.util.Random;

public class DemoViewImpl extends DemoView {

    public DemoViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public DemoPresenter createPresenter() {
        return new DemoPresenterImpl();
    }

    @Override
    void showNickname(String nickname) {
        // textView is set only in initViews, so a call made before that is ignored.
        if (textView != null) {
            textView.setText(nickname);
        }
    }

    @Override
    public void initViews() {
        textView = (TextView) findViewById(R.id.mvp_demo_txt);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the text view shows at click time.
                getPresenter().onNicknameEdit(textView.getText().toString());
            }
        });
        imageView = (ThumbnailImageView) findViewById(R.id.mvp_demo_img);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onImageClick();
            }
        });
    }

    /**
     * Both fields stay null until initViews runs.
     */
    private ThumbnailImageView imageView;
    private TextView textView;

    /**
     * A null bean, or one without data, hides this view and posts a tips event carrying -1. Any
     * other bean posts 0 and shows the view.
     */
    @Override
    public void onDataLoaded() {
        DemoBean bean = getPresenter().getModel().getBean();
        if (bean == null || bean.data == null) {
            setVisibility(View.GONE);
            Messenger.post(new TipsMessageEvent(new TipsMessageEvent.DataBean(-1)));
        } else {
            // The event is posted before the view becomes visible.
            Messenger.post(new TipsMessageEvent(new TipsMessageEvent.DataBean(0)));
            setVisibility(View.VISIBLE);
            // These null checks cover a call that arrives before initViews.
            if (imageView != null) {
                imageView.setImage(bean.data.headurl);
            }
            if (textView != null) {
                // nextInt(100) yields 0 to 99, so the nickname abc shows as anything from abc0 to
                // abc99.
                Random random = new Random();
                textView.setText(bean.data.nickname + random.nextInt(100));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Logs at error level under tag 111 before the base teardown.
        Log.e("111", "========DemoViewImpl#onDestroyView");
        super.onDestroyView();
    }
}
