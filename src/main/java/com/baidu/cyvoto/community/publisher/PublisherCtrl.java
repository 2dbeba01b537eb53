/*
 * Controls a community post editor page: it builds the model controller and page view for the base
 * page framework, opens an album picker capped at nine attached images, and feeds picker and
 * preview results back into the editor. createPageView hands the stored modelCtrl to the view, so
 * it relies on one of the createModelCtrl overloads having run first; otherwise the view gets
 * null. Back presses ask the editor for its content through a callback, then either close the
 * activity or show an exit confirmation.
 */
package com.baidu.cyvoto.community.publisher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.bainuo.component.provider.page.selectimage.communityalbum.CommunityAlbumLoadersFragment;

import java.util.ArrayList;
import java.util.List;

public class PublisherCtrl extends DefaultPageCtrl<PublisherModel, PublisherPageView> {

    private PublisherModel.PublisherModelCtrl modelCtrl;
    PublisherPageView pageView;

    /**
     * These lifecycle overrides only delegate to the base class and add no behaviour.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected DefaultPageModelCtrl<PublisherModel> createModelCtrl(Uri uri) {
        // Both overloads store into the same field that createPageView later passes to the view.
        modelCtrl = new PublisherModel.PublisherModelCtrl(uri);
        return modelCtrl;
    }

    @Override
    protected DefaultPageModelCtrl<PublisherModel> createModelCtrl(final PublisherModel model) {
        modelCtrl = new PublisherModel.PublisherModelCtrl(model);
        return modelCtrl;
    }

    @Override
    protected String getPageName() {
        return "communitypublisher";
    }

    @Override
    protected PublisherPageView createPageView() {
        pageView = new PublisherPageView(this, modelCtrl);
        return pageView;
    }

    /**
     * 相册选取照片
     */
    public void openAlbums() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://communityalbums"));
        // Remaining slots out of nine: with 7 images attached the picker gets a limit of 2, and a
        // count above nine is clamped to 0 instead of going negative.
        int limit = 9 - getPageView().editor.getItems().size();
        intent.putExtra("limit", (limit < 0) ? 0 : limit);
        startActivityForResult(intent, 100);
    }

    /**
     * 处理返回键,内容为空时直接关闭页面
     */
    @Override
    public boolean onBackPressed() {
        // Returns true at once so the back press counts as handled; the close-or-confirm decision
        // happens in the callback.
        pageView.editor.getContent(new PublisherEditor.ResultCallback() {
            @Override
            public void onResult(String content, String topic, List<GridViewItem> items) {
                // The page closes without asking only when text, topic and images are all empty;
                // any one of them present shows the exit dialog.
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(topic) && items.isEmpty()) {
                    getActivity().finish();
                } else {
                    pageView.showExitDialog();
                }
            }
        });
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each path the album returns is appended to the editor one at a time.
        if (requestCode == 100) {// 跳转到相册返回
            // The catch also covers a null data intent, as when the picker is left without a
            // result, since the first call on data then throws.
            try {
                ArrayList<CommunityAlbumLoadersFragment.SelectReturnModel> albumSelectResults =
                        data.getParcelableArrayListExtra("result");
                if (albumSelectResults != null) {
                    for (CommunityAlbumLoadersFragment.SelectReturnModel item : albumSelectResults) {
                        getPageView().addImage(item.getPath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 101) {
            try {
                ArrayList<String> albumSelectResults =
                        data.getStringArrayListExtra("result");
                // The position falls back to -1 when the result carries none, and is passed with
                // the string list to the editor's updateImages.
                int currentPage = data.getIntExtra("position", -1);
                if (albumSelectResults != null) {
                    getPageView().editor.updateImages(albumSelectResults, currentPage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
