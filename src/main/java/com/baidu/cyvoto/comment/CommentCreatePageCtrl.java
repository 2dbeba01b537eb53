/*
 * Drives the comment page. The model controller loads the bill's data, the view collects what the
 * user enters, and CommentUploadManager uploads each local picture, reporting back through
 * onThumbUpdated. Model events settle the outcome: a draft's cached pictures are added again, a
 * successful submit clears the draft, stores the score and closes the page, and a connection error
 * shows a toast. Pictures come from the camera (request 2014), the album (2015) and the
 * full-screen viewer (2016), which returns the ones to keep. Unsent changes are saved as a draft
 * on pause.
 */
package com.baidu.cyvoto.comment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The page to write a comment on a bill (route commentcreate?billId=&commentStatus=): the overall
 * score, the text, up to eight pictures (camera, album; each uploaded at once, shown full screen
 * by commentcreateover) and the sub-scores. The menu submits it; a comment left unsent is kept as
 * a draft of the bill.
 */
public class CommentCreatePageCtrl extends DefaultPageCtrl<CommentCreateModel, CommentCreateView>
        implements CommentCreateView.CommentCreateListener, CommentUploadManager.UploadCallback {

    /**
     * Drafts are saved and removed under this key together with the bill id.
     */
    static final String DRAFT_KEY = "COMMENT_DRAFT_SAVE_CACHE_KEY";
    private static final int MENU_SUBMIT = 1;

    private CommentUploadManager uploadManager;
    /**
     * Set once a submit succeeds, so onPause stops saving a draft of a comment already sent.
     */
    private boolean submitted;

    @Override
    protected DefaultPageModelCtrl<CommentCreateModel> createModelCtrl(CommentCreateModel model) {
        return new CommentCreateModel.CommentCreateController(model);
    }

    @Override
    protected DefaultPageModelCtrl<CommentCreateModel> createModelCtrl(Uri uri) {
        return new CommentCreateModel.CommentCreateController(uri);
    }

    @Override
    protected CommentCreateView createPageView() {
        CommentCreateView view = new CommentCreateView(this, getModel());
        view.setListener(this);
        return view;
    }

    @Override
    protected String getPageName() {
        return "CommentCreate";
    }

    private CommentCreateModel.CommentCreateController controller() {
        return (CommentCreateModel.CommentCreateController) getModelCtrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The manager calls back into this page through onThumbUpdated and is released in
        // onDestroy.
        uploadManager = new CommentUploadManager(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.comment_create_page_title);
        }
        // Loads only when the controller says it must; otherwise notifyIfLoaded is asked to report
        // data the model already holds.
        if (controller().needLoad()) {
            controller().startLoad();
        } else {
            controller().notifyIfLoaded();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_SUBMIT, Menu.NONE, R.string.comment_create_submit)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SUBMIT) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sends the comment: a score is needed, and every picture uploaded. */
    void submit() {
        CommentCreateView view = getPageView();
        // A score below 1 means no star was given, so nothing is sent.
        if (view.getScore() < 1) {
            UiUtil.showToast(R.string.comment_create_no_score);
            return;
        }
        // Only pictures still uploading block the submit. A failed upload does not, and
        // getUploadedPicIds decides which ids go out.
        for (UploadThumbBean thumb : getModel().thumbBeanList) {
            if (thumb.uploadStatus == UploadThumbBean.UPLOAD_LOADING) {
                UiUtil.showToast(R.string.comment_create_uploading);
                return;
            }
        }
        controller().submitComment(view.getScore(), view.getContentText(), view.getUploadedPicIds(), view.buildWenQuanJson());
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        super.onDataChanged(event);
        if (event instanceof CommentCreateModel.GetCachedCommentPicEvent) {
            // Each cached picture goes through addLocalPicture, so it is queued for upload anew.
            for (String url : ((CommentCreateModel.GetCachedCommentPicEvent) event).picUrls) {
                addLocalPicture(url);
            }
        } else if (event instanceof CommentCreateModel.SubmitCommentEvent) {
            // Raised before back(), so the onPause that follows does not save the sent comment as
            // a draft again.
            submitted = true;
            // Read before the page closes; the same score is stored for the bill and returned as
            // score_flag.
            int score = getPageView().getScore();
            CommentCacheHelper.removeCachedComment(DRAFT_KEY, getModel().billId);
            CommentCacheHelper.saveSubmittedScore(getModel().billId, score);
            UiUtil.showToast(R.string.comment_create_success);
            if (getActivity() != null) {
                // the stars given: the order pages offer to rate the app after five (score_flag 5)
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("score_flag", score));
            }
            back();
        } else if (event instanceof CommentCreateModel.SubmitConnectionErrorEvent) {
            CommentCreateModel.SubmitConnectionErrorEvent error = (CommentCreateModel.SubmitConnectionErrorEvent) event;
            // A server message is shown when present. A missing or empty one falls back to the
            // generic failure text.
            String message = error.message == null ? null : error.message.getErrorMsg();
            if (TextUtils.isEmpty(message)) {
                UiUtil.showToast(R.string.comment_create_failure);
            } else {
                UiUtil.showToast(message);
            }
        }
    }

    @Override
    public void onScoreChanged() {
    }

    /** The pictures of the comment sent before: already uploaded. */
    @Override
    public void onPicUrlsChanged(CommentCreateUGCBean.OnlinePicUrl[] pics) {
        // Null means there were no earlier pictures, and nothing changes.
        if (pics == null) {
            return;
        }
        for (CommentCreateUGCBean.OnlinePicUrl pic : pics) {
            UploadThumbBean thumb = new UploadThumbBean();
            thumb.picId = pic.picId;
            thumb.tinyPicUrl = pic.tinyPicUrl;
            thumb.bigPicUrl = pic.bigPicUrl;
            // Marked as uploaded, so they are never queued and submit does not wait on them.
            thumb.uploadStatus = UploadThumbBean.UPLOAD_SUCCESS;
            controller().addThumbnail(thumb);
        }
        // One notification after the whole batch, not one per picture.
        controller().notifyThumbnailChanged();
    }

    /** A picture of this phone: shown at once and uploaded. */
    void addLocalPicture(String path) {
        UploadThumbBean thumb = new UploadThumbBean();
        // For a local picture, both URLs are its file path.
        thumb.tinyPicUrl = path;
        thumb.bigPicUrl = path;
        thumb.timeStamp = System.currentTimeMillis();
        // The thumbnail joins the model before its upload is queued. onThumbUpdated later reports
        // the upload's progress through notifyThumbnailUpload.
        controller().addThumbnail(thumb);
        uploadManager.enqueue(thumb);
        controller().notifyThumbnailChanged();
    }

    @Override
    public void onThumbUpdated(UploadThumbBean thumb) {
        controller().notifyThumbnailUpload(thumb);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Camera result: the photo is read from the file the model prepared, and only if that file
        // now exists.
        if (requestCode == 2014) {
            File photo = getModel().capturePhotoFile;
            if (photo != null && photo.exists()) {
                addLocalPicture(photo.getAbsolutePath());
            }
        } else if (requestCode == 2015 && data != null) {
            String[] paths = data.getStringArrayExtra("result");
            // Album paths are added only while the comment holds fewer than eight pictures; for
            // example, with 6 already there and 5 picked, only the first 2 are added.
            for (int i = 0; paths != null && i < paths.length && getModel().thumbBeanList.size() < 8; i++) {
                addLocalPicture(paths[i]);
            }
        } else if (requestCode == 2016 && data != null) {
            CommentCreateOverBean left = (CommentCreateOverBean) data.getSerializableExtra("TAG_CREATE_OVER");
            // A missing result list counts as every picture deleted, so all thumbnails are
            // removed.
            keepPictures(left == null ? new ArrayList<UploadThumbBean>() : left.thumbBeans);
        }
    }

    /** The pictures deleted in the full-screen view leave the comment (their uploads stop). */
    private void keepPictures(List<UploadThumbBean> kept) {
        // Pictures are matched by tinyPicUrl, which for a local picture is its path, so thumbnails
        // sharing a URL are kept or dropped together.
        List<String> keptUrls = new ArrayList<String>();
        for (UploadThumbBean thumb : kept) {
            keptUrls.add(thumb.tinyPicUrl);
        }
        // Walks backwards so that removing index i does not shift the indexes still to visit.
        for (int i = getModel().thumbBeanList.size() - 1; i >= 0; i--) {
            UploadThumbBean thumb = controller().getThumbnail(i);
            if (!keptUrls.contains(thumb.tinyPicUrl)) {
                // The picture's upload is cancelled as well as its thumbnail removed.
                uploadManager.cancel(thumb);
                controller().removeThumbnail(i);
            }
        }
        controller().notifyThumbnailChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        CommentCreateView view = getPageView();
        // A draft is saved only when nothing was submitted, the model is in its normal state and
        // the view reports a change. The model's thumbnail list is saved with it.
        if (!submitted && view != null && getModel().getStatus() == PageModel.ModelStatus.NORMAL && view.isChanged()) {
            CommentCacheHelper.saveCommentDraft(DRAFT_KEY, getModel().billId, view.getScore(), view.getContentText(),
                    getModel().thumbBeanList, view.buildWenQuanJson());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the upload manager created in onCreate.
        uploadManager.release();
    }
}
