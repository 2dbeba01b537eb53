/*
 * Builds a post from typed text and up to MituConstants.defaultColumns picture tiles in a row,
 * with the add tile always last. Each picture added, from the launch intent's "pics" or the
 * chooser's "result", becomes a tile bound to an UploadThumbBean and is queued on ThumbUploader at
 * once; the uploader's callbacks drive that tile's progress ring. Publishing needs every tile
 * uploaded and some text or a picture; it posts the text and the comma-joined picture URLs.
 * publishRequest blocks a second publish until the request finishes or fails, and success sets the
 * activity result to OK and leaves the page.
 */
package com.baidu.cyvoto.mitu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.comment.UploadThumbBean;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes pictures with a few words (route mitupublish, extra pics: the chosen pictures' paths,
 * from the picture chooser mituselect or its grid). Each picture is uploaded as it is added; the
 * last tile adds more (up to MituConstants.defaultColumns), a tap on a picture deletes it, the
 * menu publishes.
 */
public class MituPublishFragment extends NoMVCFragment implements ThumbUploader.UploadCallback, MApiRequestHandler {

    /**
     * Menu item id and activity request code are separate id spaces, so both may be 1.
     */
    private static final int MENU_PUBLISH = 1;
    private static final int REQUEST_PICTURES = 1;

    /**
     * Picture tiles in display order; the add tile is not in this list but sits after them in
     * picsLayout.
     */
    private final List<MituItemPic> tiles = new ArrayList<MituItemPic>();
    private ThumbUploader uploader;
    private LinearLayout picsLayout;
    private MituItemPic addTile;
    private EditText contentEdit;
    private MApiRequest publishRequest;

    @Override
    protected String getPageName() {
        return "MituPublish";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Made before the view is built, so pictures from the intent can be queued during
        // doCreateView.
        uploader = new ThumbUploader(this);
    }

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mitu_publish_fragment, null);
        contentEdit = (EditText) view.findViewById(R.id.mitu_publish_content);
        picsLayout = (LinearLayout) view.findViewById(R.id.mitu_publish_pics);
        addTile = new MituItemPic(getActivity());
        addTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePictures();
            }
        });
        // The add tile goes in first so each picture, inserted at index tiles.size() - 1, lands
        // just before it.
        picsLayout.addView(addTile, tileParams());
        // Launch pictures pass through addPicture, so they are capped and uploaded like chosen
        // ones.
        String[] pics = getActivity().getIntent().getStringArrayExtra("pics");
        for (int i = 0; pics != null && i < pics.length; i++) {
            addPicture(pics[i]);
        }
        if (getActivity() instanceof android.support.v7.app.AppCompatActivity
                && ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.mitu_publish_title);
        }
        return view;
    }

    private LinearLayout.LayoutParams tileParams() {
        int size = getResources().getDimensionPixelSize(R.dimen.mitu_publish_tile_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // The gap is a tenth of the tile size: 200 px tiles get 20 px.
        params.rightMargin = size / 10;
        return params;
    }

    void addPicture(String path) {
        // Empty paths and pictures past the cap are dropped silently; with one free slot, only the
        // first of three returned paths is kept.
        if (TextUtils.isEmpty(path) || tiles.size() >= MituConstants.defaultColumns) {
            return;
        }
        final MituItemPic tile = new MituItemPic(getActivity());
        UploadThumbBean thumb = new UploadThumbBean();
        thumb.tinyPicUrl = path;
        thumb.bigPicUrl = path;
        // Bean and tile get the same timestamp.
        thumb.timeStamp = System.currentTimeMillis();
        tile.setBean(thumb);
        tile.setTimeStamp(thumb.timeStamp);
        tile.setImage(path);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(tile);
            }
        });
        tiles.add(tile);
        // Counted after the add, this index puts the new tile right before the add tile.
        picsLayout.addView(tile, tiles.size() - 1, tileParams());
        // The add tile hides once the cap is reached.
        addTile.setVisibility(tiles.size() < MituConstants.defaultColumns ? View.VISIBLE : View.GONE);
        // The upload starts now; its progress reaches the tile through onThumbUpdated.
        uploader.enqueue(thumb);
    }

    private void confirmDelete(final MituItemPic tile) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.mitu_publish_delete_confirm)
                .setPositiveButton(R.string.mitu_publish_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removePicture(tile);
                    }
                })
                .setNegativeButton(R.string.comment_create_photo_cancel, null)
                .show();
    }

    void removePicture(MituItemPic tile) {
        tiles.remove(tile);
        picsLayout.removeView(tile);
        // A removal always leaves room below the cap, so the add tile returns.
        addTile.setVisibility(View.VISIBLE);
    }

    private void choosePictures() {
        // The chooser may return at most the slots left: the cap minus the current tile count.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://mituselect?limit="
                + (MituConstants.defaultColumns - tiles.size()) + "&internal=true"));
        startActivityForResult(intent, REQUEST_PICTURES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled results and missing data are ignored.
        if (requestCode == REQUEST_PICTURES && resultCode == Activity.RESULT_OK && data != null) {
            String[] paths = data.getStringArrayExtra("result");
            for (int i = 0; paths != null && i < paths.length; i++) {
                addPicture(paths[i]);
            }
        }
    }

    @Override
    public void onThumbUpdated(UploadThumbBean thumb) {
        for (MituItemPic tile : tiles) {
            // Matched by identity with the bean the tile was given, so updates for removed tiles
            // find nothing. A loading status shows the percent ring; any other status hides it.
            if (tile.getBean() == thumb) {
                if (thumb.uploadStatus == UploadThumbBean.UPLOAD_LOADING) {
                    tile.setCircleProgress(thumb.percent);
                } else {
                    tile.hideProgress();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_PUBLISH, Menu.NONE, R.string.mitu_publish_submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_PUBLISH) {
            publish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sends the words and the uploaded pictures; every picture must be uploaded first. */
    void publish() {
        // A request in flight makes further taps do nothing.
        if (publishRequest != null) {
            return;
        }
        StringBuilder picUrls = new StringBuilder();
        for (MituItemPic tile : tiles) {
            UploadThumbBean thumb = tile.getBean();
            // The first tile not uploaded stops publishing: still loading gets the uploading
            // toast, any other status the failed one.
            if (thumb.uploadStatus != UploadThumbBean.UPLOAD_SUCCESS) {
                UiUtil.showToast(thumb.uploadStatus == UploadThumbBean.UPLOAD_LOADING
                        ? R.string.comment_create_uploading : R.string.mitu_publish_upload_failed);
                return;
            }
            // URLs are joined by commas with none leading, e.g. "a,b".
            picUrls.append(picUrls.length() > 0 ? "," : "").append(thumb.picUrl);
        }
        String content = contentEdit.getText().toString().trim();
        // No pictures and only blank text is refused; text alone or pictures alone pass.
        if (tiles.isEmpty() && content.isEmpty()) {
            UiUtil.showToast(R.string.mitu_publish_empty);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("picUrls", picUrls.toString());
        // The session token is sent only when signed in; otherwise the post goes without it.
        if (BNApplication.getInstance().accountService().isLogin()) {
            params.put("bduss", BNApplication.getInstance().accountService().account().getBduss());
        }
        publishRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/bainuosoc/pub/publish",
                BaseNetBean.class, params);
        BNApplication.getInstance().mapiService().exec(publishRequest, this);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int count, int total) {
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // Clearing the request lets publish run again.
        publishRequest = null;
        // Any finished response is treated as success.
        UiUtil.showToast(R.string.mitu_publish_success);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        back();
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        publishRequest = null;
        // The server's error message is shown when present, else the generic failure text.
        String message = response == null || response.message() == null ? null : response.message().getErrorMsg();
        UiUtil.showToast(TextUtils.isEmpty(message) ? getString(R.string.mitu_publish_failed) : message);
    }
}
