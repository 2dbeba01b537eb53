/*
 * Builds and runs the comment-writing screen. It inflates a scrolling form that shows the
 * purchased deal and bill, an overall star rating, a text box with a character countdown, eight
 * photo slots and three wenquan sub-rating rows. The model sends change events into updateView,
 * which rebinds fetched data, lays out the photo slots again or refreshes one slot's upload
 * status. The view reads model.thumbBeanList and the bean fields, and the only model field it
 * writes is capturePhotoFile. Callers read getScore, getContentText, getUploadedPicIds,
 * buildWenQuanJson and isChanged, and the listener hears about score changes and previously posted
 * pictures. onCreateView must run first, because every widget field is null until it does.
 */
package com.baidu.cyvoto.comment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class CommentCreateView extends PageView<CommentCreateModel> implements
        View.OnClickListener, CommentThumbView.ThumbClickListener {
    // 评价信息界面布局配置参数
    private static final int COMMENT_CONTENT_WORDS_LIMIT = 500;

    /**
     * Shared with the controller. The view mostly reads it (thumbBeanList and the beans) and sets
     * only capturePhotoFile.
     */
    private CommentCreateModel model;
    /**
     * May be null. Every call through it is guarded.
     */
    private CommentCreateListener listener;

    private ScrollView scrollView;
    private NetworkThumbView tuanPicView;
    private TextView tuanNameText;
    private TextView tuanPriceText;
    private TextView tuanNumText;
    private TextView buyTimeText;

    private RatingBar ratingBar;
    private TextView scoreText;
    private TextView wordsLimitText;
    private EditText contentEdit;
    private LinearLayout photoRowLayout;
    /**
     * Eight slots in fixed order. Slot i shows entry i of model.thumbBeanList, and the first slot
     * past the list becomes the add-photo button.
     */
    private List<CommentThumbView> photoItems;

    private LinearLayout wenquanLayout;
    private View wenquanTopLine;
    /**
     * Three rows whose index order matches the int array written by saveViewState and the item
     * array of the wenquan bean.
     */
    private List<WenQuanItemView> wenquanItems;

    /**
     * Read from dimension resources in onCreateView and handed to the thumbnail loader as the
     * target thumbnail size.
     */
    private int picWidth;
    private int picHeight;
    /**
     * Created in onCreateView and released in onDestroyView.
     */
    private ThumbnailLoader thumbLoader;

    public CommentCreateView(PageCtrl<CommentCreateModel, ?> controller,
            CommentCreateModel model) {
        super(controller);
        this.model = model;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Without an activity no view is built, and all widget fields stay null.
        if (getActivity() == null) {
            return null;
        }

        Resources res = getActivity().getResources();
        picWidth = res.getDimensionPixelSize(R.dimen.comment_create_pic_width);
        picHeight = res
                .getDimensionPixelSize(R.dimen.comment_create_pic_height);
        thumbLoader = new ThumbnailLoader(picWidth, picHeight);

        scrollView = (ScrollView) inflater.inflate(
                R.layout.comment_create_fragment, null);

        tuanPicView = (NetworkThumbView) scrollView
                .findViewById(R.id.comment_tuan_pic);
        tuanNameText = (TextView) scrollView
                .findViewById(R.id.comment_tuan_name);
        tuanPriceText = (TextView) scrollView
                .findViewById(R.id.comment_tuan_price);
        tuanNumText = (TextView) scrollView.findViewById(R.id.comment_tuan_num);
        buyTimeText = (TextView) scrollView
                .findViewById(R.id.comment_buy_time);

        ratingBar = (RatingBar) scrollView.findViewById(R.id.comment_ratingbar);
        // The change listener drives the score text and the wenquan rows. The click listener below
        // only logs statistics.
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener());
        ratingBar.setOnClickListener(this);
        ratingBar.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        ratingBar.setDrawingCacheEnabled(true);
        scoreText = (TextView) scrollView.findViewById(R.id.comment_score_text);

        wordsLimitText = (TextView) scrollView
                .findViewById(R.id.comment_words_limit);
        // Shows the full limit before any text is entered. The watcher takes over on the first
        // edit.
        wordsLimitText.setText(Integer.toString(COMMENT_CONTENT_WORDS_LIMIT));
        contentEdit = (EditText) scrollView
                .findViewById(R.id.comment_edit_input);
        contentEdit.addTextChangedListener(new WordCountWatcher());
        contentEdit.setOnClickListener(this);
        contentEdit.setFocusable(true);

        photoRowLayout = (LinearLayout) scrollView
                .findViewById(R.id.comment_photo_layout1);
        // The second row stays hidden until there are more than three photos (see
        // refreshThumbnails).
        photoRowLayout.setVisibility(View.GONE);
        photoItems = new ArrayList<CommentThumbView>();
        // Slots are added in resource order 0 to 7, so a list index equals a slot position
        // everywhere else in this class.
        photoItems.add(new CommentThumbView(scrollView
                .findViewById(R.id.comment_photo_0)));
        photoItems.add(new CommentThumbView(scrollView
                .findViewById(R.id.comment_photo_1)));
        photoItems.add(new CommentThumbView(scrollView
                .findViewById(R.id.comment_photo_2)));
        photoItems.add(new CommentThumbView(scrollView
                .findViewById(R.id.comment_photo_3)));
        photoItems.add(new CommentThumbView(scrollView
                .findViewById(R.id.comment_photo_4)));
        photoItems.add(new CommentThumbView(scrollView
                .findViewById(R.id.comment_photo_5)));
        photoItems.add(new CommentThumbView(scrollView
                .findViewById(R.id.comment_photo_6)));
        photoItems.add(new CommentThumbView(scrollView
                .findViewById(R.id.comment_photo_7)));
        // Each slot reports its add-photo and preview clicks back to onTakePhotoClick and
        // onShowImageClick.
        for (CommentThumbView thumbView : photoItems) {
            thumbView.setListener(this);
        }

        wenquanTopLine = scrollView.findViewById(R.id.wenquan_topline);
        wenquanLayout = (LinearLayout) scrollView
                .findViewById(R.id.wenquan_layout);
        wenquanItems = new ArrayList<WenQuanItemView>();
        wenquanItems.add(new WenQuanItemView(scrollView
                .findViewById(R.id.wenquan_view_0)));
        wenquanItems.add(new WenQuanItemView(scrollView
                .findViewById(R.id.wenquan_view_1)));
        wenquanItems.add(new WenQuanItemView(scrollView
                .findViewById(R.id.wenquan_view_2)));

        TextView superiorEt = (TextView) scrollView
                .findViewById(R.id.comment_create_superior);
        String supSrc = BNApplication.getInstance().getString(
                R.string.comment_create_superior);
        SpannableStringBuilder spb = new SpannableStringBuilder(supSrc);
        // Colours characters 22 to 28 of the string resource with a fixed ARGB colour. The string
        // must be at least 28 characters long, or setSpan throws.
        spb.setSpan(new ForegroundColorSpan(0xffff0000), 22, 28,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        superiorEt.setText(spb);

        return scrollView;
    }

    /**
     * Posting defers the scroll until pending layout has run, so the scroll reaches the real
     * bottom after content has grown.
     */
    public void scrollToBottom() {
        if (scrollView != null) {
            scrollView.post(new Runnable() {

                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    public void setListener(CommentCreateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDestroyView() {
        // Depends on onCreateView having created the loader.
        thumbLoader.release();
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {
        // 恢复评论分数
        int score = savedInstanceState.getInt("SCORE_KEY");
        // The score was saved as an int, so half stars are lost. This call fires
        // RatingChangeListener with fromUser false, so the wenquan rows are not auto-filled.
        ratingBar.setRating(score);

        // 恢复评论内容
        String content = savedInstanceState.getString("CONTENT_KEY");
        if (!TextUtils.isEmpty(content)) {
            // setText fires WordCountWatcher, so the countdown updates. The cursor is then moved
            // to the end of the text.
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
        }

        // 恢复温泉评分
        int[] scores = savedInstanceState.getIntArray("WENQUAN_KEY");
        // Each index must exist in wenquanItems. The array from saveViewState has exactly one
        // entry per row. Any positive score reveals the section, and all zeros leave its
        // visibility unchanged.
        if (scores != null && scores.length > 0) {
            for (int i = 0; i < scores.length; i++) {
                wenquanItems.get(i).setRating(scores[i]);
                if (scores[i] > 0) {
                    wenquanLayout.setVisibility(View.VISIBLE);
                    wenquanTopLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void saveViewState(Bundle outState) {
        // 保存温泉评分
        outState.putIntArray("WENQUAN_KEY", collectWenQuanScores());

        // 保存评论文字
        outState.putString("CONTENT_KEY", getContentText());

        // 保存评论分数
        outState.putInt("SCORE_KEY", getScore());
    }

    /**
     * Takes seconds since the epoch. Multiplying by 1000L widens to long before the product, so
     * 1,700,000,000 becomes 1,700,000,000,000 instead of overflowing int. The date is formatted in
     * the default locale and time zone.
     */
    private String createDateString(int timestamp) {
        long secondTimeStamp = timestamp * 1000L;
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        return dft.format(new Date(secondTimeStamp));
    }

    /**
     * Example with two photos: slots 0 and 1 load images, slot 2 shows the add-photo button, slots
     * 3 to 7 are hidden, and the second row stays gone. With eight photos no slot equals the list
     * size, so no add-photo button appears.
     */
    private void refreshThumbnails() {
        // 第二行在添加照片的位置移出第一行后显示
        if (model.thumbBeanList.size() > 3) {
            photoRowLayout.setVisibility(View.VISIBLE);
        } else {
            photoRowLayout.setVisibility(View.GONE);
        }

        for (int i = 0; i < photoItems.size(); i++) {
            if (i < model.thumbBeanList.size()) {
                CommentThumbView item = photoItems.get(i);
                // The default image is set first so a slot does not keep its previous picture
                // while the new one loads.
                item.showDefaultImage();
                UploadThumbBean bean = model.thumbBeanList.get(i);
                thumbLoader.load(bean, item);
            } else if (i == model.thumbBeanList.size()) {
                photoItems.get(i).showTakePhoto();
            } else {
                photoItems.get(i).hide();
            }
        }

    }

    /**
     * Both bounds are checked, so an upload event for a removed or out-of-range position is
     * ignored.
     */
    private void updateThumbnail(int position) {
        if (position < model.thumbBeanList.size()
                && position < photoItems.size()) {
            UploadThumbBean bean = model.thumbBeanList.get(position);
            photoItems.get(position).updateStatus(bean);
        }
    }

    /**
     * Each bean is optional and bound on its own, so a partial response fills only its own
     * widgets.
     */
    private void bindModelData() {
        if (model.commentCreateTuanBean != null) {
            tuanPicView.setImage(model.commentCreateTuanBean.tiny_image);
            tuanNameText
                    .setText(model.commentCreateTuanBean.title_high_price);
        }

        if (model.commentCreateBillBean != null) {
            Context ctx = BNApplication.getInstance();

            String totalMoney = ValueUtil
                    .formatPrice(model.commentCreateBillBean.totalMoney);
            tuanPriceText.setText(ctx.getString(
                    R.string.comment_create_price_text, totalMoney));

            tuanNumText.setText(String
                    .valueOf(model.commentCreateBillBean.count));

            // payTime is in seconds, which createDateString expects.
            String buyTime = createDateString(model.commentCreateBillBean.payTime);
            buyTimeText.setText(ctx.getString(
                    R.string.comment_create_buy_time, buyTime));
        }

        if (model.commentCreateWQBean != null) {
            contentEdit.setHint(model.commentCreateWQBean.message);

            // Binds only as many rows as both lists allow. Rows without an item keep item null and
            // report id 0.
            for (int i = 0; i < wenquanItems.size(); i++) {
                if (i < model.commentCreateWQBean.item.length) {
                    wenquanItems.get(i).bind(
                            model.commentCreateWQBean.item[i]);
                }
            }
        }

        if (model.commentCreateUGCBean != null) {
            // Set from code, so the rating listener sees fromUser false. The score text and
            // onScoreChanged still fire for ratings of 1 or more, but the rows are not copied from
            // it.
            ratingBar.setRating(model.commentCreateUGCBean.score);
            if (!TextUtils.isEmpty(model.commentCreateUGCBean.content)) {
                contentEdit.setText(model.commentCreateUGCBean.content);
            }
            applyWenQuanScores(model.commentCreateUGCBean.subitem_score);
            // Earlier pictures go to the listener instead of into thumbBeanList here.
            notifyPicUrls(model.commentCreateUGCBean.pics);
        }
    }

    private void notifyPicUrls(CommentCreateUGCBean.OnlinePicUrl[] pics) {
        if (listener != null) {
            listener.onPicUrlsChanged(pics);
        }
    }

    /**
     * Scores are matched to rows by itemid, not by position. A score with no matching row is
     * dropped, and only the first matching row is set. Any non-empty array reveals the section.
     */
    private void applyWenQuanScores(CommentCreateUGCBean.WenQuanScore[] scores) {
        if (scores == null || scores.length == 0) {
            return;
        }

        wenquanLayout.setVisibility(View.VISIBLE);
        wenquanTopLine.setVisibility(View.VISIBLE);
        for (CommentCreateUGCBean.WenQuanScore score : scores) {
            for (WenQuanItemView item : wenquanItems) {
                if (score.itemid == item.getItemId()) {
                    item.setRating(score.score);
                    break;
                }
            }
        }
    }

    @Override
    public void updateView() {
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Other event types are ignored.
        if (CommentCreateModel.ThumbnailChangedEvent.class.isInstance(event)) {
            refreshThumbnails();
        } else if (CommentCreateModel.ThumbnailUploadEvent.class.isInstance(event)) {
            CommentCreateModel.ThumbnailUploadEvent uploadEvent = (CommentCreateModel.ThumbnailUploadEvent) event;
            updateThumbnail(uploadEvent.position);
        } else if (CommentCreateModel.FetchDataSuccessEvent.class.isInstance(event)) {
            bindModelData();
        }
    }

    /**
     * Uses a folder on external storage when it is mounted, and the app cache folder otherwise.
     * The file name is the current time in milliseconds plus .jpg. Returns null only when storage
     * is unmounted and the activity is gone.
     */
    private File createPhotoFile() {
        File file = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File fileDir = new File(Environment.getExternalStorageDirectory(),
                    "/example/app");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            } else if (!fileDir.isDirectory()) {
                // A plain file sitting at the folder path is removed so the folder can be created.
                fileDir.delete();
                fileDir.mkdirs();
            }
            file = new File(fileDir, System.currentTimeMillis() + ".jpg");
        } else {
            if (getActivity() == null) {
                return null;
            }

            File cacheDir = getActivity().getCacheDir();
            file = new File(cacheDir, System.currentTimeMillis() + ".jpg");
        }
        return file;
    }

    private void capturePhoto() {
        // Kept on the model so the target path is still known when the camera result comes back.
        model.capturePhotoFile = createPhotoFile();

        // 启动系统相机
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(model.capturePhotoFile));
        // This request code is distinct from the album-pick and preview codes used below, so each
        // result can be told apart.
        getController().startActivityForResult(it, 2014);
    }

    private void pickPhotoFromGallery() {
        // Asks for only as many pictures as there are free slots. For example, 8 slots with 3
        // photos gives a limit of 5.
        int limit = photoItems.size() - model.thumbBeanList.size();
        String uriStr = "cyvoto://albumgrid?limit=" + limit;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
        getController().startActivityForResult(intent, 2015);
    }

    @Override
    public void onTakePhotoClick(CommentThumbView item) {
        // The dialog needs an activity, so the click is ignored when there is none.
        if (getActivity() == null) {
            return;
        }

        BNApplication.getInstance()
                .statisticsService()
                .onEvent(
                        "Image_Comment_Click",
                        BNApplication.getInstance().getString(
                                R.string.Image_Comment_Click), null, null);
        // A bottom sheet with capture, gallery and cancel buttons. Each button dismisses the
        // dialog after its action.
        final Dialog dialog = new Dialog(getActivity(),
                R.style.CommentCustomPhotoDialog);
        LinearLayout root = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.comment_dialog_photo, null);
        root.setMinimumWidth(10000);

        Button captureBtn = (Button) root.findViewById(R.id.select_capture);
        captureBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                capturePhoto();
                dialog.dismiss();
            }
        });

        Button galleryBtn = (Button) root.findViewById(R.id.select_gallery);
        galleryBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pickPhotoFromGallery();
                dialog.dismiss();
            }
        });

        Button cancelBtn = (Button) root.findViewById(R.id.select_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Places the dialog at the bottom of the window. The attributes are applied before
        // setContentView and show.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
        dialog.show();
    }

    @Override
    public void onShowImageClick(CommentThumbView view) {
        CommentCreateOverBean overBean = new CommentCreateOverBean();
        // The position is the slot index, which is -1 if the view is not one of the slots. The
        // model's list goes into the bundle as Serializable.
        overBean.position = photoItems.indexOf(view);
        overBean.thumbBeans = model.thumbBeanList;

        Bundle bundle = new Bundle();
        bundle.putSerializable("TAG_CREATE_OVER", overBean);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("cyvoto://commentcreateover"));
        intent.putExtras(bundle);
        getController().startActivityForResult(intent, 2016);
    }

    /**
     * One entry per row, with fractional stars truncated to int.
     */
    private int[] collectWenQuanScores() {
        int[] scores = new int[wenquanItems.size()];
        for (int i = 0; i < wenquanItems.size(); i++) {
            scores[i] = wenquanItems.get(i).getRating();
        }
        return scores;
    }

    public int getScore() {
        // Truncates fractional stars, so 3.5 becomes 3.
        return (int) ratingBar.getRating();
    }

    public String getContentText() {
        return contentEdit.getText().toString().trim();
    }

    /**
     * Joins picId of beans whose uploadStatus equals 0. For example, ids 11 and 12 give "11,12",
     * and no such beans give an empty string.
     */
    public String getUploadedPicIds() {
        StringBuilder sb = new StringBuilder();
        for (UploadThumbBean bean : model.thumbBeanList) {
            if (bean.uploadStatus == 0) {
                sb.append(bean.picId);
                sb.append(",");
            }
        }

        // Removes the trailing comma left by the loop.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Keys are item ids as strings and values are truncated ratings. Unbound rows share the key
     * "0", and rows with duplicate ids overwrite each other. Returns null when there is no wenquan
     * bean or a put fails.
     */
    public String buildWenQuanJson() {
        if (model.commentCreateWQBean == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        for (WenQuanItemView item : wenquanItems) {
            try {
                json.put(String.valueOf(item.getItemId()), item.getRating());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return json.toString();
    }

    /**
     * True when either the text or the photo list differs from the previously posted comment.
     */
    public boolean isChanged() {
        return hasContentChanged() || hasPicsChanged();
    }

    /**
     * Compares the trimmed editor text with the stored content. Both empty means unchanged, and
     * exactly one empty means changed.
     */
    private boolean hasContentChanged() {
        boolean emptyEditor = TextUtils.isEmpty(getContentText());
        boolean emptyPrev = false;
        if (model.commentCreateUGCBean != null) {
            emptyPrev = TextUtils.isEmpty(model.commentCreateUGCBean.content);
        } else {
            emptyPrev = true;
        }

        if (emptyEditor || emptyPrev) {
            if (emptyEditor && emptyPrev) {
                return false;
            } else {
                return true;
            }
        }

        // Reached only when the bean exists and its content is non-empty.
        if (model.commentCreateUGCBean.content.equals(getContentText())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares counts first, then tinyPicUrl pair by pair in order. Two photos present in both
     * lists but swapped count as changed.
     */
    private boolean hasPicsChanged() {
        int sizeEditor = model.thumbBeanList.size();
        int sizePrev = 0;
        if (model.commentCreateUGCBean != null
                && model.commentCreateUGCBean.pics != null) {
            sizePrev = model.commentCreateUGCBean.pics.length;
        }

        // Equal counts above zero imply the bean and its pics array exist, because otherwise
        // sizePrev would be 0.
        if (sizeEditor == sizePrev) {
            for (int i = 0; i < sizeEditor; i++) {
                if (!model.thumbBeanList.get(i).tinyPicUrl
                        .equals(model.commentCreateUGCBean.pics[i].tinyPicUrl)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are used only for statistics. Rating values arrive through RatingChangeListener
        // instead.
        if (v.getId() == R.id.comment_ratingbar) {
            BNApplication
                    .getInstance()
                    .statisticsService()
                    .onEvent(
                            "Star_Comment_Click",
                            BNApplication.getInstance().getString(
                                    R.string.Star_Comment_Click), null, null);
        } else if (v.getId() == R.id.comment_edit_input) {
            BNApplication
                    .getInstance()
                    .statisticsService()
                    .onEvent(
                            "Text_Comment_Click",
                            BNApplication.getInstance().getString(
                                    R.string.Text_Comment_Click), null, null);
        }
    }

    private class WordCountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts UTF-16 chars of the whole text, untrimmed. Going past the limit shows a
            // negative number.
            int leavedLength = COMMENT_CONTENT_WORDS_LIMIT - s.toString().length();
            wordsLimitText.setText(Integer.toString(leavedLength));
        }

    }

    private class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating,
                boolean fromUser) {
            // 当第一次显示温泉评分栏时，先设置好各单项的分数
            if (fromUser && wenquanLayout.getVisibility() == View.GONE) {
                wenquanLayout.setVisibility(View.VISIBLE);
                wenquanTopLine.setVisibility(View.VISIBLE);
                for (WenQuanItemView item : wenquanItems) {
                    item.setRating(rating);
                }
            }

            int ratingInteger = (int) rating;
            // A rating below 1, for example 0.5 truncated to 0, hides the score text and skips
            // onScoreChanged.
            if (ratingInteger < 1) {
                scoreText.setVisibility(View.GONE);
            } else {
                scoreText.setVisibility(View.VISIBLE);
                Context ctx = BNApplication.getInstance();
                String src = ctx.getString(
                        R.string.comment_create_total_score, ratingInteger);
                scoreText.setText(src);

                if (listener != null) {
                    listener.onScoreChanged();
                }
            }
        }
    }

    /**
     * Implemented by the owner to react to score changes and to receive the pictures of an earlier
     * comment.
     */
    public interface CommentCreateListener {
        void onScoreChanged();

        void onPicUrlsChanged(CommentCreateUGCBean.OnlinePicUrl[] pics);
    }
}
