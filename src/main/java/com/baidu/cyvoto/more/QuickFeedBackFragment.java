/*
 * Drives a feedback form where the user types a message and an optional contact, attaches up to
 * three pictures, and posts it all in one request. Each picture, from the camera or an album page,
 * is compressed, drawn into the next free slot of photoSlots and uploaded at once through
 * ImageUploader. Its returned URL is stored in uploadedPicUrls, keyed by the compressed path.
 * selectedPicPaths, selectedOriginalPaths and photoCount stay in step with the slots, so deleting
 * a picture moves the later ones up a slot. Submitting joins the stored URLs, encrypts the contact
 * and adds the current city; success closes the activity, while failure shows a toast and saves
 * the typed text to preferences.
 */
package com.baidu.cyvoto.more;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.DESEncryptUtils;
import com.baidu.cyvoto.common.util.ImageCompressHelper;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.utils.PermissionDialogUtils;
import com.baidu.cyvoto.component.utils.permiso.Permiso;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.view.LoadingDialog;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速反馈界面
 */
public class QuickFeedBackFragment extends NoMVCFragment implements View.OnClickListener,
        CommentImageHolder.ImageActionListener, MApiRequestHandler {

    /* 反馈意见输入框 */
    private EditText feedbackText;
    /**
     * Contact field. initViews fills it from the saved feedback contact and onDestroy writes it
     * back to preferences. A non-empty value is DES-encrypted before it is sent.
     */
    private EditText contactEdit;

    /**
     * 图片选择区域
     */
    private List<CommentImageHolder> photoSlots;
    /**
     * Number of pictures kept so far, which is also the index of the slot that takes the next one.
     * addPicture raises it, onDelete lowers it, and it reaches at most MAX_PHOTO_NUM.
     */
    private int photoCount = 0;
    private TextView wordTotalTips;
    private TextView contactServiceView;

    private Button submitButton;

    private LoadingDialog loadingDialog;
    /**
     * The pending feedback submission. onRequestFinish ignores any response whose request is not
     * this one, and a new submission aborts the old one first.
     */
    private MApiRequest request;

    /**
     * 拍照仅拍照片拍完图片的临时文件
     */
    private File cameraImageFile;
    /**
     * 已选择并压缩后的图片路径
     */
    private ArrayList<String> selectedPicPaths;
    /**
     * Original paths of the selected pictures, in the same order as selectedPicPaths
     */
    private ArrayList<String> selectedOriginalPaths;

    public QuickFeedBackFragment() {
        // Required empty public constructor
    }

    /**
     * Built on the first preview and reused afterwards. It holds previewImage, into which each
     * preview decodes a fresh previewBitmap.
     */
    AlertDialog previewDialog;
    private Bitmap previewBitmap;
    private ImageView previewImage;

    /**
     * Maps a compressed picture path to the URL its upload returned, or to an empty string when
     * the upload failed. onDelete removes entries, and submit joins the values into the pics
     * parameter.
     */
    private HashMap<String, String> uploadedPicUrls = new HashMap<String, String>();
    private static final int MAX_PHOTO_NUM = 3;
    // "点击添加图片"区域中上次访问的索引index
    private int lastPhotoIndex = -1;

    /**
     * feed back response bean
     */
    private class FeedBackResultNet extends BaseNetBean {

    }

    /**
     * feed back pic response bean
     */
    private class FeedBackPicBean extends BaseNetBean {

        /**
         * Filled from the upload response. onUploadFinish keeps the URL only when errno is 0 and
         * picUrl is non-empty.
         */
        public FeedBackPicData data;

        public class FeedBackPicData implements KeepAttr, Serializable {
            public String picUrl;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls hide on the shared QuickFeedbackManager instance every time this page comes to the
        // front.
        QuickFeedbackManager.getInstance().hide();
    }

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.feedback_withpic_fragment, container, false);
        initViews(root);
        return root;
    }

    /**
     * Rejects a path that was already chosen, whether it matches a compressed path or an original
     * one, so picking the same file twice shows a toast and changes nothing. Otherwise the file is
     * compressed and shown in the next slot. If it can be encoded, it is also counted, uploaded
     * and recorded in both path lists at the same index.
     */
    private void addPicture(String absolutePath) {
        if (this.selectedPicPaths != null && (selectedPicPaths.contains(absolutePath)
                || selectedOriginalPaths.contains(absolutePath))) {
            UiUtil.showToast("选择图片重复，请重新选择~");
            return;
        }
        // The quality setting is static on the helper, so it is set again before every
        // compression.
        ImageCompressHelper.setmQuality(2);
        String compressImagePath = ImageCompressHelper.getCompressImage(absolutePath);
        try {
            // The image goes into slot photoCount; the count moves on only once the picture is
            // kept. An index past the last slot throws and is swallowed by the catch below.
            photoSlots.get(photoCount).showImage(BitmapFactory.decodeFile(compressImagePath));
            // The Base64 string serves only as a check that the compressed file decodes. A file
            // that fails this check is not counted, so the next picture goes into the same slot.
            String baseString = encodeImageBase64(compressImagePath);
            if (!TextUtils.isEmpty(baseString)) {
                photoCount++;
                uploadPicture(compressImagePath);
                selectedPicPaths.add(compressImagePath);
                selectedOriginalPaths.add(absolutePath);
            }
            refreshPhotoSlots();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Redraws the three slots from photoCount: slots below it show their picture, the slot at it
     * offers to add a photo, and later ones are hidden. With photoCount 1, slot 0 is a preview,
     * slot 1 the add slot and slot 2 hidden; with 3, all three are previews and no add slot
     * appears.
     */
    private void refreshPhotoSlots() {
        for (int i = 0; i < MAX_PHOTO_NUM; i++) {
            if (0 <= i && i < photoCount) {
                photoSlots.get(i).showPreview();
            } else if (i == photoCount) {
                photoSlots.get(i).showTakePhoto();
            } else {
                photoSlots.get(i).hide();
            }
        }
    }


    /**
     * Binds the views and starts the word counter at 0. It wraps the three photo layouts as slots
     * that report back to this fragment, and creates the empty path lists that addPicture and the
     * upload callbacks rely on.
     */
    private void initViews(View view) {
        //反馈意见输入框
        feedbackText = (EditText) view.findViewById(R.id.feedback_text);
        feedbackText.addTextChangedListener(new WordCountWatcher());
        wordTotalTips = (TextView) view.findViewById(R.id.feedback_word_total_tips);
        wordTotalTips.setText(String.format(getResources().getString(R.string.world_total_tips), 0));

        //提交按钮
        submitButton = (Button) view.findViewById(R.id.submit_feedback);
        submitButton.setOnClickListener(this);

        //图片添加区域
        photoSlots = new ArrayList<CommentImageHolder>();
        // The order of these slots fixes the index shared by photoCount, selectedPicPaths and the
        // upload callbacks.
        photoSlots.add(new CommentImageHolder((view.findViewById(R.id.feedback_photo_0))));
        photoSlots.add(new CommentImageHolder((view.findViewById(R.id.feedback_photo_1))));
        photoSlots.add(new CommentImageHolder((view.findViewById(R.id.feedback_photo_2))));

        for (CommentImageHolder photoSlot : photoSlots) {
            photoSlot.setListener(this);
        }

        selectedPicPaths = new ArrayList<String>();
        selectedOriginalPaths = new ArrayList<String>();

        contactEdit = (EditText) view.findViewById(R.id.editText2);

        // Restores the contact saved by onDestroy, so the user need not type it again.
        String contact = BNApplication.getPreference().getFeedbackContact();
        if (!TextUtils.isEmpty(contact)) {
            contactEdit.setText(contact);
        }

        contactServiceView = (TextView) view.findViewById(R.id.contact_service);
        contactServiceView.setOnClickListener(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (checkActivity() != null) {
            // The cast assumes the host is an AppCompatActivity; the title is set only when it has
            // a support action bar.
            final ActionBar actionBar = ((AppCompatActivity) checkActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.feedback);
            }

        }
    }


    @Override
    protected String getPageName() {
        return "FeedBack";
    }


    @Override
    public void onDestroy() {
        // Saves the contact, or clears it when the field is empty, so the next visit starts with
        // the last value.
        if (contactEdit != null) {
            if (TextUtils.isEmpty(contactEdit.getText())) {
                BNApplication.getPreference().setFeedbackContact("");
            } else {
                BNApplication.getPreference().setFeedbackContact(contactEdit.getText().toString());
            }
        }

        // Aborting the pending submission keeps its response from reaching this fragment after it
        // is gone.
        if (null != request) {
            mapiService().abort(request, this, true);
        }

        if (null != previewDialog) {
            if (previewDialog.isShowing()) {
                previewDialog.dismiss();
            }
            previewDialog = null;
        }
        // Releases the last preview bitmap unless the dialog listeners have already recycled it.
        if (previewBitmap != null) {
            if (!previewBitmap.isRecycled()) {
                previewBitmap.recycle();
            }
        }
        super.onDestroy();
    }


    /**
     * 反馈意见字数统计
     */
    private class WordCountWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length of the feedback text, counted in chars, after every edit.
            wordTotalTips.setText(String.format(getResources().getString(R.string.world_total_tips), s.length()));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A submission needs a non-blank message; pictures, contact and city are optional
            // extras on the same POST.
            case R.id.submit_feedback:
                if (null != checkActivity()) {
                    CharSequence text = feedbackText.getText();
                    if (TextUtils.isEmpty(text.toString().trim())) {
                        UiUtil.showToast(R.string.feedback_content_empty_tips);
                        return;
                    }
                    // The loading dialog stays up until onFeedbackSuccess or onFeedbackFailed
                    // dismisses it.
                    loadingDialog = UiUtil.createLoadingDialog(checkActivity());
                    loadingDialog.show();

                    // Only one submission is kept: a request still in flight is aborted before the
                    // new one is built.
                    if (null != request) {
                        mapiService().abort(request, this, true);
                    }

                    Map<String, String> map = new HashMap<String, String>();

                    String pics = "";
                    String msg = text.toString().trim();

                    // Joins the uploaded URLs with commas. Empty entries (failed uploads) add
                    // nothing before the first URL and are skipped after it. Example: {a:"u1",
                    // b:"", c:"u3"} gives "u1,u3" if iterated in that order.
                    for (Map.Entry<String, String> entry : uploadedPicUrls.entrySet()) {
                        String picUrl = entry.getValue();
                        if (TextUtils.isEmpty(pics)) {
                            pics += picUrl;
                        } else {
                            if (!TextUtils.isEmpty(picUrl)) {
                                pics += "," + picUrl;
                            }
                        }
                    }

                    // msg is sent trimmed, and pics is sent only when at least one URL is present.
                    map.put("msg", msg);
                    if (!TextUtils.isEmpty(pics)) {
                        map.put("pics", pics);
                    }

                    Editable editable = contactEdit.getText();
                    String contact = "";
                    if (editable != null) {
                        contact = editable.toString().trim();
                    }
                    if (!TextUtils.isEmpty(contact)) {
                        // Only a non-empty contact is encrypted and sent; the text in the field
                        // stays as typed.
                        contact = DESEncryptUtils.desEncrypt(contact);
                        map.put("contact", contact);
                    }

                    // Adds the stored city name, read from the application-wide city preferences,
                    // when one is saved.
                    City city = CityPreferences.getInstance(BNApplication.instance()).getCityInfo();
                    if (city != null) {
                        map.put("cityName", city.cityName);
                    }


                    // The response is parsed as FeedBackResultNet and delivered to this fragment's
                    // onRequestFinish or onRequestFailed.
                    request = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/common/userfback",
                            FeedBackResultNet.class, map);
                    mapiService().exec(request, this);
                }
                break;
            case R.id.contact_service:
                // Logs the tap as a statistics event before placing the call.
                MineStatistics.onEvent("Feedback_ContactCustomerService", R.string.Feedback_ContactCustomerService);
                UiUtil.makeCall(getActivity(), "4001234567");
                break;
            default:
                break;
        }
    }

    /**
     * Uploads one compressed picture as its own request. When the upload finishes or fails, the
     * callbacks match filePath against selectedPicPaths to find its slot. They then make that
     * slot's delete button visible and its picture tappable. Nothing is uploaded when the fragment
     * has no activity.
     */
    private void uploadPicture(String absolutePath) {
        if (getActivity() != null) {
            ArrayList imagePathList = new ArrayList(1);
            imagePathList.add(absolutePath);
            String url = BNEnvConfig.getInstance()
                    .getBaseUrl() + "/naserver/common/uploadpic";

            ImageUploader imageUploader = new ImageUploader(
                    this.getActivity(), url, null, imagePathList, FeedBackPicBean.class);

            imageUploader.startUpload(new ImageUploader.UploadCallback() {
                @Override
                public void onUploadStart(String filePath) {

                }

                @Override
                public void onUploadProgress(String filePath, int progress) {
                }

                @Override
                public void onUploadFinish(String filePath, MApiRequest request, MApiResponse response) {
                    // A URL is recorded only when errno is 0 and picUrl is non-empty. Any other
                    // finish leaves no entry for this path, so the picture is left out of pics.
                    if (response.result() instanceof FeedBackPicBean && 0 == ((FeedBackPicBean) response.result()).errno) {
                        FeedBackPicBean picBean = (FeedBackPicBean) response.result();
                        if (picBean != null && picBean.data != null && !TextUtils.isEmpty(picBean.data.picUrl)) {
                            uploadedPicUrls.put(filePath, picBean.data.picUrl);
                        }
                    }

                    // 上传结束后才显示删除按钮以及逻辑
                    if (!TextUtils.isEmpty(filePath) && selectedPicPaths != null && selectedPicPaths.size() > 0) {
                        for (int i = 0; i < selectedPicPaths.size(); i++) {
                            if (filePath.equals(selectedPicPaths.get(i))) {
                                if (photoSlots != null && i < photoSlots.size()) {
                                    photoSlots.get(i).setDeleteVisibility(View.VISIBLE);
                                    photoSlots.get(i).setShowAreaClickable(true);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onUploadFailed(String filePath,
                                           MApiRequest request, MApiResponse response) {
                    // The empty value marks the failure, and the submit loop adds nothing for it.
                    uploadedPicUrls.put(filePath, "");
                    // 上传失败时同样显示删除按钮
                    if (!TextUtils.isEmpty(filePath) && selectedPicPaths != null && selectedPicPaths.size() > 0) {
                        for (int i = 0; i < selectedPicPaths.size(); i++) {
                            if (filePath.equals(selectedPicPaths.get(i))) {
                                if (photoSlots != null && i < photoSlots.size()) {
                                    photoSlots.get(i).setDeleteVisibility(View.VISIBLE);
                                    photoSlots.get(i).setShowAreaClickable(true);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 2014 and 2015 match those used by openCamera and openGallery. Results that
        // are not RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2014) {//拍照
                handleCameraResult();
            } else if (requestCode == 2015) {//从相册选回调结果
                handleGalleryResult(data);
            } else if (requestCode == 2016) {

                handleImageResult(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void handleCameraResult() {
        // The camera writes into cameraImageFile, so the file's existence shows that a picture was
        // taken.
        if (cameraImageFile != null && cameraImageFile.exists()) {//表明拍照成功状态
            addPicture(cameraImageFile.getPath());
        } else {
            UiUtil.showToast(com.alvatix.R.string.comment_create_pic_fail);
        }
    }

    private void handleGalleryResult(Intent data) {
        // The album page returns paths as a String array extra named result, and paths beyond the
        // free slots are dropped. With two pictures kept and two paths returned, only the first is
        // added, because photoCount then reaches 3.
        if (data != null && data.getStringArrayExtra("result") != null) {
            String[] pathArray = data.getStringArrayExtra("result");
            for (String path : pathArray) {
                if (photoCount < MAX_PHOTO_NUM) {
                    addPicture(path);
                }
            }

        } else {
            UiUtil.showToast(com.alvatix.R.string.comment_create_pic_fail);
        }
    }

    private void handleImageResult(Intent data) {
        if (data != null && data.getExtras() == null) {//取消了操作
            return;
        }
    }


    /**
     * Decodes the file, re-encodes it as JPEG at quality 40 and returns the Base64 text, or null
     * when the file cannot be decoded.
     */
    public static String encodeImageBase64(String filePath) {
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        String base64String = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            byte[] b = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            base64String = Base64.encodeToString(b, Base64.DEFAULT);
        }
        return base64String;
    }


    /**
     * Asks for camera and storage permission, accepting the rationale step at once. It then starts
     * the camera with an output URI from the app's FileProvider, so the photo is written to
     * cameraImageFile. A refusal shows the permission explanation dialog.
     */
    private void openCamera() {
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet result) {
                if (result.areAllPermissionsGranted()) {
                    cameraImageFile = createCameraFile();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri fileUri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".fileprovider", cameraImageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // Both grant flags let the camera app write to and read the shared URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (getActivity() != null) {
                        getActivity().startActivityForResult(intent, 2014);
                    }
                } else {
                    PermissionDialogUtils.showPermissionDialog(getActivity(), getString(com.baidu.cyvoto.R.string.camera_write_permission));
                }

            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided rationaleRequest, String... permissions) {
                rationaleRequest.onRationaleProvided();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }


    /**
     * Once read-storage permission is granted, opens the in-app album page through a cyvoto URI
     * that asks for one picture. The result arrives with request code 2015.
     */
    private void openGallery() {
        if (photoSlots != null && this.selectedPicPaths != null) {
            Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                @Override
                public void onPermissionResult(Permiso.ResultSet result) {
                    if (result.areAllPermissionsGranted()) {
                        String url = "cyvoto://albumgrid?limit=" + 1;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (getActivity() != null) {
                            getActivity().startActivityForResult(intent, 2015);
                        }
                    } else {
                        PermissionDialogUtils.showPermissionDialog(getActivity(), getString(com.baidu.cyvoto.R.string.storage_permission));
                    }
                }

                @Override
                public void onRationaleRequested(Permiso.IOnRationaleProvided rationaleRequest, String... permissions) {
                    rationaleRequest.onRationaleProvided();
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }


    /**
     * Names a timestamped JPEG file in a folder on external storage when that storage is mounted,
     * and in the app cache otherwise. A plain file already at the folder path is deleted so the
     * folder can be made. The file itself is only named here, not created.
     */
    private File createCameraFile() {
        File tempFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStorageDirectory(), "/baidu/cyvoto");
            if (!dir.exists()) {
                dir.mkdirs();
            } else {
                if (!dir.isDirectory()) {
                    dir.delete();
                    dir.mkdirs();
                }
            }
            tempFile = new File(dir, System.currentTimeMillis() + ".jpg");
        } else {
            tempFile = new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg");
        }
        return tempFile;
    }

    /**
     * Does nothing when no loading dialog exists or it is already hidden.
     */
    private void dismissLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Closes the host activity once the feedback is accepted.
     */
    private void onFeedbackSuccess() {
        this.dismissLoadingDialog();
        UiUtil.showToast("反馈意见提交成功");
        if (null != checkActivity()) {
            checkActivity().finish();
            Log.i("QUICK_FEED_BACK", "post quick feed back finished.");
        }
    }

    /**
     * Shows the server's message, falling back to the generic upload-failed text. Non-empty
     * feedback text is kept in preferences as the quick feedback message.
     */
    private void onFeedbackFailed(String msg) {
        this.dismissLoadingDialog();
        String text = getResources().getString(R.string.upload_fail);
        UiUtil.showToast(TextUtils.isEmpty(msg) ? text : msg);

        if (!TextUtils.isEmpty(feedbackText.getText().toString())) {
            BNApplication.getPreference().setQuickFeedBackMsg(feedbackText.getText().toString());
        }

        Log.i("QUICK_FEED_BACK", "post quick feed back failed.");
    }


    @Override
    public void onRequestStart(MApiRequest request) {

    }

    @Override
    public void onRequestProgress(MApiRequest request, int cur, int total) {
    }

    /**
     * Responses for any other request are ignored. An errno of 0 counts as success, a
     * FeedBackResultNet with another errno passes on its errmsg, and any other result uses the
     * transport error message.
     */
    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (this.request == request) {
            if (response.result() instanceof FeedBackResultNet && 0 == ((FeedBackResultNet)response.result()).errno) {
                FeedBackResultNet feedBackResult = (FeedBackResultNet) response.result();
                onFeedbackSuccess();
            } else if (response.result() instanceof FeedBackResultNet) {
                FeedBackResultNet feedBackResult = (FeedBackResultNet) response.result();
                String msg = feedBackResult.errmsg;
                onFeedbackFailed(msg);
            } else {
                onFeedbackFailed(response.message().getErrorMsg());
            }
        }

    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        onFeedbackFailed(response.message().getErrorMsg());
    }


    /**
     * Records which slot was tapped, then shows a bottom sheet offering camera, gallery or cancel.
     * Each button dismisses the sheet after starting its action.
     */
    @Override
    public void onTakePhoto(final CommentImageHolder commentImageHolder) {
        recordPhotoIndex(commentImageHolder);
        final Dialog dialog = new Dialog(getActivity(), R.style.CommentCustomPhotoDialog);
        LinearLayout root = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.comment_dialog_photo, null);
        //限定宽度，撑满
        root.setMinimumWidth(10000);

        Button mTakePhoto = (Button) root.findViewById(R.id.select_capture);
        mTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();

            }
        });

        Button mPickPhoto = (Button) root.findViewById(R.id.select_gallery);
        mPickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });

        Button mCancel = (Button) root.findViewById(R.id.select_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Bottom gravity pins the sheet to the lower edge; the attributes are applied before the
        // content is set and the sheet is shown.
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * Finds the tapped slot and lowers photoCount. It removes that slot's path from both lists and
     * its URL from uploadedPicUrls, then redraws every slot from the lists so later pictures move
     * up one slot. With paths [A, B, C] and slot 1 deleted, the lists become [A, C]. Slot 0 then
     * shows A, slot 1 shows C and slot 2 no image, and refreshPhotoSlots turns slot 2 into the add
     * slot.
     */
    @Override
    public void onDelete(CommentImageHolder commentImageHolder) {
        if (photoSlots != null && photoSlots.size() > 0) {
            for (int i = 0; i < photoSlots.size(); i++) {
                if (photoSlots.get(i) == commentImageHolder) {
                    photoCount--;
                    // 点击\删除区域
                    if (selectedPicPaths != null && i < this.selectedPicPaths.size()) {
                        if (uploadedPicUrls != null && uploadedPicUrls.containsKey(selectedPicPaths.get(i))) {
                            uploadedPicUrls.remove(selectedPicPaths.get(i));
                        }
                        selectedPicPaths.remove(i);
                        selectedOriginalPaths.remove(i);
                    }
                }
                // Runs for every slot, not only the deleted one, so each slot is redrawn from the
                // shifted list.
                if (i < this.selectedPicPaths.size() && this.selectedPicPaths.get(i) != null) {
                    try {
                        photoSlots.get(i).showImage(BitmapFactory.decodeFile(this.selectedPicPaths.get(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    photoSlots.get(i).showImage(null);
                }
            }
            refreshPhotoSlots();
        }
    }

    private void recordPhotoIndex(CommentImageHolder commentImageHolder) {
        if (commentImageHolder != null && photoSlots != null && photoSlots.size() >= 1) {
            for (int i = 0; i < photoSlots.size(); i++) {
                if (commentImageHolder == photoSlots.get(i)) {
                    lastPhotoIndex = i;
                }
            }
        }
    }

    /**
     * Opens a full-size preview of the picture in the tapped slot, finding it by slot index in
     * selectedPicPaths.
     */
    @Override
    public void onShowArea(CommentImageHolder commentImageHolder) {
        if (photoSlots != null && photoSlots.size() > 0) {
            for (int i = 0; i < photoSlots.size(); i++) {
                if (photoSlots.get(i) == commentImageHolder) {
                    if (this.selectedPicPaths != null && i < this.selectedPicPaths.size()) {
                        showPreviewDialog(this.selectedPicPaths.get(i));
                    }
                }
            }
        }
    }

    /**
     * Decodes a new bitmap for each preview into the reused dialog. Both listeners recycle the
     * bitmap, so the decoded image is freed when the preview closes. The image view is updated
     * only when decoding returns a bitmap.
     */
    private void showPreviewDialog(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (previewDialog == null) {
            previewDialog = new AlertDialog.Builder(getActivity(), R.style.popDialog).create();
            LayoutInflater factory = LayoutInflater.from(getActivity());
            View view = factory.inflate(R.layout.feedback_preivew_photo, null);
            previewImage = (ImageView) view.findViewById(R.id.preivew_image);
            previewDialog.setView(view);
            previewDialog.setCanceledOnTouchOutside(true);
            previewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (previewBitmap != null) {
                        if (!previewBitmap.isRecycled()) {
                            previewBitmap.recycle();
                        }
                    }
                }
            });

            previewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (previewDialog.isShowing()) {
                        previewDialog.dismiss();
                    }

                    if (previewBitmap != null) {
                        if (!previewBitmap.isRecycled()) {
                            previewBitmap.recycle();
                        }
                    }

                }
            });
        }
        try {
            previewBitmap = BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
        }

        if (null != previewBitmap && previewImage != null) {
            previewImage.setImageBitmap(previewBitmap);
        }

        // A dialog that is already visible is not shown again, but the new bitmap still replaces
        // the old one in the image view.
        if (!previewDialog.isShowing()) {
            previewDialog.show();
        }
    }


}
