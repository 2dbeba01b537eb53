/*
 * Groups the two sides of the friend-trend feature. The abstract view is driven by
 * FriendTrendPresenterImpl and must show either an empty state or a trend bean. The abstract
 * presenter is tied to NativeHomeFragment and FriendTrendModel. It declares navigation actions for
 * the dynamic list, contact permission, schemas, URLs and the comment list.
 */
package com.baidu.cyvoto.nativehome.friendtrend;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

public class FriendTrendContract {
    public abstract static class View extends DefaultMVPBaseView<FriendTrendPresenterImpl> {

        public View(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public View(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public abstract void showEmpty();

        public abstract void showTrend(FriendTrendModel.FriendTrendBean bean);
    }

    /**
     * Package-private, so only classes in this package can extend it directly.
     */
    abstract static class FriendTrendPresenter extends MVPBasePresenter<NativeHomeFragment, FriendTrendModel, View> {
        public abstract void openDynamicList();

        public abstract void requestContactPermission();

        public abstract void openSchema(String schema);

        public abstract void openUrl(String url);

        /**
         * 跳转到评论和列表页
         */
        public abstract void openCommentList(String[] overUrls, int position);
    }
}
