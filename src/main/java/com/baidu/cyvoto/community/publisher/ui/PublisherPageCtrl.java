/*
 * Base page controller shared by post and comment publishing. It sends the back key to the view's
 * exit confirmation and feeds images returned by other screens into the PublisherPageView. Request
 * 100 delivers album selections whose compressed paths each start an upload, and request 101
 * delivers the path list and position from the preview screen that onRetryItem opens.
 */
package com.baidu.cyvoto.community.publisher.ui;

import android.content.Intent;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.community.publisher.PublisherModel;
import com.baidu.bainuo.component.provider.page.selectimage.communityalbums.CommunityAlbumLoadersFragment;

import java.util.ArrayList;

/**
 * 统一发帖、评论的控制器抽象
 */
public abstract class PublisherPageCtrl extends DefaultPageCtrl {

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public boolean onBackPressed() {

        ((PublisherPageView) getPageView()).confirmExit();

        // Returning true consumes the back press, so the page closes only if confirmExit closes
        // it.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not examined; null data or a bad extra throws inside the try and is only
        // printed.
        if (requestCode == 100) {

            try {

                ArrayList<CommunityAlbumLoadersFragment.SelectReturnModel> returnModels =
                        data.getParcelableArrayListExtra("result");

                if (returnModels != null) {

                    for (CommunityAlbumLoadersFragment.SelectReturnModel model : returnModels) {
                        ((PublisherPageView) getPageView()).addUploadingImage(model.getCompressedPath());
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

        } else if (requestCode == 101) {

            try {

                ArrayList<String> paths = data.getStringArrayListExtra("result");

                // Defaults to -1 when the extra is absent and is passed on to addImages as is.
                int position = data
                        .getIntExtra("position", -1);
                if (paths != null) {
                    ((PublisherPageView) getPageView()).gridAdapter.addImages(paths, position);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
