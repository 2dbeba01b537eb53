/*
 * Hosts the community publisher pages. Before base creation it maps the businessType query
 * parameter of the launch URI to one publisher page class and stores that class name in the
 * intent's "_fragment" extra. pickAlbumImages requests storage permission. When granted, it opens
 * the album picker for a result with a pick limit; when denied, it shows a permission dialog.
 */
package com.baidu.cyvoto.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.component.utils.PermissionDialogUtils;
import com.baidu.cyvoto.component.utils.permiso.Permiso;

public class CommunityPublisherActivity extends BNLoaderActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the "_fragment" extra is already on the intent while the
        // base activity is created.
        selectFragmentByType();
        super.onCreate(savedInstanceState);
    }

    private void selectFragmentByType() {
        Uri uri = getIntent().getData();
        if (null != uri) {
            String type = uri.getQueryParameter("businessType");
            // A missing URI or businessType leaves the intent untouched. Unrecognised values fall
            // to the default branch and also change nothing.
            if (null == type) {
                return;
            }

            // "0" maps to QuestionPage, "1" to AnswerPage, "2" to DiscountPage, "3" to
            // DynamicPublisherPage, "4" to TopicPage and "5" to PublisherPage.
            switch (type) {
                case "0":
                    getIntent().putExtra("_fragment", com.baidu.cyvoto.community.publisher.question.QuestionPage.class.getName());
                    break;
                case "1":
                    getIntent().putExtra("_fragment", com.baidu.cyvoto.community.publisher.answer.AnswerPage.class.getName());
                    break;
                case "2":
                    getIntent().putExtra("_fragment", com.baidu.cyvoto.community.publisher.discount.DiscountPage.class.getName());
                    break;
                case "3":
                    getIntent().putExtra("_fragment", com.baidu.cyvoto.community.publisher.dynamics.DynamicPublisherPage.class.getName());
                    break;
                case "4":
                    getIntent().putExtra("_fragment", com.baidu.cyvoto.community.publisher.topic.TopicPage.class.getName());
                    break;
                case "5":
                    getIntent().putExtra("_fragment", com.baidu.cyvoto.community.publisher.editor.PublisherPage.class.getName());
                    break;
                default:
                    break;
            }
        }
    }


    public void pickAlbumImages(final int mergedImagesCount, final int imagesLimitPerTime) {
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet permissionResult) {
                if (permissionResult.areAllPermissionsGranted()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://communityalbums"));
                    // The limit is imagesLimitPerTime minus mergedImagesCount, floored at zero. A
                    // limit of 9 with 3 merged allows 6, and 9 with 12 merged allows 0.
                    int pickCount = imagesLimitPerTime - mergedImagesCount;
                    intent.putExtra("limit", pickCount >= 0 ? pickCount : 0);
                    startActivityForResult(intent, 100);
                } else {
                    // Runs when any of the storage permissions is denied.
                    PermissionDialogUtils.showPermissionDialog(CommunityPublisherActivity.this, getString(com.baidu.cyvoto.R.string.storage_permission), false);
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided token, String... permissions) {
                // The rationale request is answered at once, without showing any explanation.
                token.onRationaleProvided();
            }
        }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }


}
