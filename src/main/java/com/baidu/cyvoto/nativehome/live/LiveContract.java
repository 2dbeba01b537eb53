/*
 * Declares the contract of the live section's MVP pair: an abstract presenter over
 * NativeHomeFragment, LiveModel and LiveView, and an abstract view bound to LivePresenterImpl. The
 * presenter side saves the pager position and opens schemas. The view side lists the steps
 * LiveView uses to show, hide and fill the section. These methods are package-private abstract, so
 * only classes in this package can implement them.
 */
package com.baidu.cyvoto.nativehome.live;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

public class LiveContract {

    abstract static class LivePresenter extends MVPBasePresenter<NativeHomeFragment, LiveModel, LiveView> {

        abstract void saveCurrentPosition(int position);

        abstract void openSchema(Context context, String schema);
    }

    abstract static class View extends DefaultMVPBaseView<LivePresenterImpl> {

        public View(Context context) {
            super(context);
        }

        public View(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public View(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        abstract void hideView();

        abstract void showView();

        abstract void bindData(LiveModel.LiveBean beanData);

        abstract void updateForStatus(int status);

        abstract void setupPager(LiveModel.LiveBean beanData);

        abstract void updateDots(LiveModel.LiveBean beanData);

        abstract void setDotViewSelected(int position);
    }
}
