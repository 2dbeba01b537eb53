/*
 * Builds an augmented-reality camera screen as one FrameLayout and drives the camera lifecycle
 * behind it. onCreateView stacks several layers in order: an optional CameraView, a GL view
 * supplied by the subclass, an error overlay chosen by API level, a title bar of rotating icons, a
 * capture button and a hidden pop-up menu. onResume checks the camera permission on Android M and
 * up, then opens the camera with mPreviewCallback and mCameraCallback. The open result leads
 * either to openCameraSuccess or to onCameraDisabled, and onPause closes the camera and stops the
 * DownloadController that setFragment creates. Flash clicks keep mIsFlashOff in step with
 * mFlashCallback, and the rotateView methods turn the icons and the pop window to match the device
 * orientation.
 */
package com.baidu.augmentreality;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.augmentreality.fragment.BaseFragment;
import com.baidu.augmentreality.preview.CameraCallback;
import com.baidu.augmentreality.ui.CameraView;
import com.baidu.augmentreality.ui.PopWindowItemLinearLayout;
import com.baidu.augmentreality.ui.rotateview.Orientation;
import com.baidu.augmentreality.ui.rotateview.RotateImageView;
import com.baidu.augmentreality.ui.rotateview.RotateViewGroup;
import com.baidu.augmentreality.util.APIUtils;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.ChannelUtils;
import com.baidu.augmentreality.util.Constants;
import com.baidu.augmentreality.util.FileUtils;
import com.baidu.augmentreality.util.ResUtils;
import com.baidu.augmentreality.util.Utils;

import java.util.ArrayList;

/**
 * Abstract base for AR layers. It owns view construction, permission handling, flash and pop-menu
 * state and camera open/close. Subclasses supply the reaction to a camera opening or failing,
 * per-frame processing, the GL view, camera switching, network retry and resource parsing.
 */
@TargetApi(23)
public abstract class BaseAr extends BaseLayer {

    /**
     * Request code for the camera permission request. Below M, requestPermissions passes this same
     * code straight to onSelfRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 600;
    public static boolean mIsSetOptimumSize = true;

    /**
     * Rotated card holding the two menu items. The rotateView methods change its angle.
     */
    private RotateViewGroup mViewPopWindow;
    private FrameLayout.LayoutParams mPopWindowWrapParams;
    /**
     * Layout params of mViewPopWindow inside the wrapper. Each rotation resets them to
     * WRAP_CONTENT so the rotated card is measured again.
     */
    private RelativeLayout.LayoutParams mPopWindowParams;
    /**
     * Wrapper for the arrow and the card. Its GONE or VISIBLE state is what isPopWindowVisible
     * reports and what every hide or toggle path changes.
     */
    private RelativeLayout mPopWindowWrap;
    protected RelativeLayout mTitleBarLayout;
    protected RotateImageView mIconCloseView;
    protected RotateImageView mIconFlash;
    protected RotateImageView mIconCamera;
    protected RotateImageView mIconMore;
    /**
     * Private and assigned only here, so every icon and the pop window are built at angle 0. After
     * that, only the rotateView methods turn them.
     */
    private int mScreenOrientation = 0;
    protected TextView mTitle;
    protected ImageView mCameraErrorView;
    /**
     * Inflated only on M and above. mCameraErrorView is created only below M, so exactly one of
     * the two is non-null after onCreateView.
     */
    protected View mCameraPerErrorViewInM;
    /**
     * Refreshed on every onResume (M and above) from checkSelfPermission.
     */
    protected boolean mCameraPermissionInM = false;
    /**
     * Set true by onStart and cleared by the first onResume after it, so the system permission
     * dialog is requested at most once per start.
     */
    protected boolean mNeedRequestPermissionInM = true;
    /**
     * Cleared by onCameraDisabled and set again when the camera reports a successful open.
     */
    protected boolean mCameraEnable = true;

    protected CameraView mCameraView;

    /**
     * Read from the "ar_camera_sync_flag" argument in onCreateView. When true, this class creates
     * no CameraView and skips opening, previewing and closing, leaving the camera to other code.
     */
    protected boolean mCameraSyncFlag = false;

    /**
     * Flipped before each flash request is sent. mFlashCallback flips it back if the request
     * throws, and setFlashVisibleByCameraMode resets it to true.
     */
    private boolean mIsFlashOff = true;

    /**
     * Created in setFragment and set to null in onDestroy. onPause and isNetRequesting check it
     * for null.
     */
    public DownloadController mDownloadController;
    protected RotateImageView mIconCapture;
    protected RotateImageView mIconDirectionArrow;

    /**
     * Used as the view id of the direction arrow, so the pop window can be placed with
     * RelativeLayout.BELOW that arrow.
     */
    private int mIconArrowId = 0x12345;

    /**
     * Set by onCaptureButtonClick and, within this class, cleared only in onResume. While it is
     * true, setIconCaptureEnable keeps the capture button disabled.
     */
    public boolean mIsCapturing = false;

    /**
     *  预览过程中，获得图像帧的相关信息
     */
    protected Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] frame, Camera camera) {
            // Forwards every frame buffer and camera instance unchanged to the subclass.
            previewFrame(frame, camera);
        }
    };

    /**
     * 打开相机的结果回调
     */
    protected CameraCallback mCameraCallback =
            new CameraCallback() {

        // A false result does nothing here: no error view is shown and mCameraEnable is left as it
        // was. Only onException leads to onCameraDisabled.
        @Override
        public void onResult(boolean result) {
            ARLog.d("open Camera callback result = " + result);
            if (result) {
                // Preview is started here only when this class owns the CameraView. In sync mode
                // mCameraView is null.
                if (!mCameraSyncFlag && mCameraView != null) {
                    mCameraView.startPreview(null);
                }
                mCameraEnable = true;

                // Hides whichever error view onCreateView created for this API level.
                if (APIUtils.hasMarshmallow()) {
                    hideCameraPermissionErrorView();
                } else {
                    hideCameraErrorView();
                }
                // An unsupported device gets the dialog and never reaches openCameraSuccess. The
                // flash and switch icons are left untouched.
                if (!isSupportAR()) {
                    showUnSupportDialog(null);
                } else {
                    Activity activity = mActivity.get();
                    if (activity != null) {
                        // Needs both storage permission and a usable SD card. If the activity
                        // reference has been cleared, the check is skipped and setup goes on.
                        boolean checkSD = FileUtils.checkFileStoragePermission(activity)
                                && FileUtils.sdCardAvailable();
                        if (!checkSD) {
                            Toast.makeText(mContext, "SD卡不可用或空间不足", Toast.LENGTH_LONG).show();
                            // Returning here skips openCameraSuccess and the flash and switch icon
                            // setup, even though mCameraEnable is already true.
                            return;
                        }
                    }

                    // After the subclass hook, the flash icon is reset to match the active camera
                    // mode, and camera switching is allowed.
                    openCameraSuccess();
                    setFlashVisibleByCameraMode();
                    setSwitchIconEnabled(true);
                }

            }
        }

        @Override
        public void onException(Exception e) {
            ARLog.e("CameraCallback onException ");
            e.printStackTrace();
            if(Constants.DEBUG_TOAST) {
                Toast.makeText(mContext, "摄像头打开失败, 没有权限", Toast.LENGTH_LONG).show();
            }
            onCameraDisabled();
        }
    };

    /**
     * 打开相机成功
     */
    protected abstract void openCameraSuccess();

    /**
     * 打开相机失败
     */
    protected abstract void openCameraFailed();

    /**
     * 切换摄像头
     */
    public abstract void switchCamera();

    /**
     * 预览帧回调
     *
     * @param nv21Data 图像帧nv21数据
     * @param camera 相机实例
     */
    protected abstract void previewFrame(byte[] nv21Data, Camera camera);

    /**
     * 添加GL View
     *
     * @param context 上下文
     * @param frameLayout 主要布局
     */
    protected  abstract void addGLSurfaceView(Context context, FrameLayout frameLayout);

    /**
     * Default does nothing. onCaptureButtonClick sets mIsCapturing before calling it, so an
     * override can read that flag.
     */
    protected void captureScreen() {

    }

    /**
     * 添加AR插件的菜单栏
     *
     * @param context 上下文
     * @param frameLayout 主要布局
     */
    protected void addMenu(Context context, FrameLayout frameLayout) {

        // channelID is 1 for the Shouzhu or Alvatix channel and 0 otherwise. Those two channels get
        // the back button on the left, the flash icon on the right and a title text, and they lose
        // the more, camera and capture icons.
        int channelID = 0;
        if (ChannelUtils.isShouzhuChannel(mContext) || ChannelUtils.isAlvatixChannel(mContext)) {
            channelID = 1;
        }

        // 10dp is the title bar's top margin, and 35dp is the side of each square title-bar icon.
        int marginLR = Utils.dipToPx(context, 10);
        int width = Utils.dipToPx(context, 35);
        // 自定义TitleBar
        mTitleBarLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams titleBarParamsParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        titleBarParamsParams.topMargin = marginLR;

        // centerBar holds the camera and flash icons and is itself centered horizontally in the
        // title bar through cameraParams.
        RelativeLayout centerBar = new RelativeLayout(context);
        centerBar.removeAllViews();

        // 中间按钮: 相机
        RelativeLayout.LayoutParams cameraParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cameraParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mIconCamera = new RotateImageView(context);
        mIconCamera.setAngle(mScreenOrientation);
        mIconCamera.setImageResource(getCameraIconID());
        mIconCamera.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Starts invisible and not clickable. INVISIBLE still takes up its layout slot inside
        // centerBar.
        mIconCamera.setVisibility(View.INVISIBLE);
        mIconCamera.setClickable(false);

        mIconCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraIconClick();
            }
        });

        RelativeLayout.LayoutParams cameraItemParams = new RelativeLayout.LayoutParams(
                width, width);
        cameraItemParams.addRule(RelativeLayout.ALIGN_RIGHT);
        // Offsets the camera icon 70dp from the left edge of centerBar.
        cameraItemParams.leftMargin = Utils.dipToPx(context, 70);

        mIconFlash = new RotateImageView(context);
        mIconFlash.setAngle(mScreenOrientation);

        // On the Alvatix channel this icon is a help button that starts INVISIBLE, and its click is
        // routed to onHelpIconClick.
        if (ChannelUtils.isAlvatixChannel(mContext)) {
            mIconFlash.setImageResource(getAlvatixHelpIconID());
            mIconFlash.setVisibility(View.INVISIBLE);
        } else if (ChannelUtils.isShouzhuChannel(mContext)) {
            mIconFlash.setImageResource(getShouzhuFlashDisableIconID());
        } else {
            mIconFlash.setImageResource(getFlashDisableIconID());
        }

        mIconFlash.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mIconFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChannelUtils.isAlvatixChannel(mContext)) {
                    onHelpIconClick();
                } else {
                    onFlashIconClick();
                }
            }
        });
        RelativeLayout.LayoutParams flashItemParams = new RelativeLayout.LayoutParams(
                width, width);
        // On the two special channels, the flash or help icon is pinned 15dp in from centerBar's
        // right edge. Otherwise it has no placement rule.
        if (channelID != 0) {
            flashItemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            flashItemParams.rightMargin = Utils.dipToPx(context, 15);
        }
        centerBar.addView(mIconCamera, cameraItemParams);
        centerBar.addView(mIconFlash, flashItemParams);

        mIconMore = new RotateImageView(context);
        mIconMore.setAngle(mScreenOrientation);

        mIconMore.setImageResource(getMoreIconId());

        mIconMore.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mIconMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreItemClick();
            }
        });
        RelativeLayout.LayoutParams moreItemParams = new RelativeLayout.LayoutParams(width, width);

        moreItemParams.leftMargin = Utils.dipToPx(context, 15);
        // Clears the title bar first, so a repeated addMenu call does not stack a second set of
        // icons into the same layout.
        mTitleBarLayout.removeAllViews();

        mTitleBarLayout.addView(mIconMore, moreItemParams);

        if (channelID != 0) {
            mIconMore.setVisibility(View.GONE);
        }

        // 关闭按钮
        mIconCloseView = new RotateImageView(context);

        if (ChannelUtils.isAlvatixChannel(mContext)) {
            mIconCloseView.setImageResource(getAlvatixBackIconId());
        } else if (ChannelUtils.isShouzhuChannel(mContext)) {
            mIconCloseView.setImageResource(getShouzhuBackIconId());
        } else {
            mIconCloseView.setImageResource(getCloseIconId());
        }


        mIconCloseView.setAngle(mScreenOrientation);
        mIconCloseView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mIconCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });


        RelativeLayout.LayoutParams backItemParams = new RelativeLayout.LayoutParams(width, width);
        int backItemMargin = Utils.dipToPx(context, 10);
        // The close button goes to the left on the special channels and to the right otherwise,
        // 15dp in from the edge in both cases. Every path ends in quit().
        if (channelID != 0) {
            backItemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backItemParams.leftMargin = Utils.dipToPx(context, 15);
        } else {
            backItemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            backItemParams.rightMargin = Utils.dipToPx(context, 15);
        }

        mTitleBarLayout.addView(mIconCloseView, backItemParams);
        mTitleBarLayout.addView(centerBar, cameraParams);

        // The title bar is added after the camera, GL and error views. FrameLayout draws children
        // in order, so the icons stay on top of the overlay.
        frameLayout.addView(mTitleBarLayout, titleBarParamsParams);

        mIconCapture = new RotateImageView(context);
        mIconCapture.setAngle(mScreenOrientation);
        mIconCapture.setImageResource(getCaptureIconID());
        mIconCapture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mIconCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCaptureButtonClick();
            }
        });
        // Capture starts disabled. setIconCaptureEnable turns it on, and only while no capture is
        // in progress.
        mIconCapture.setEnabled(false);
        if (channelID != 0) {
            mIconCapture.setVisibility(View.GONE);
        }

        // A single brand and model pair, compared in lower case, has the capture button removed.
        String deviceBrand = Build.BRAND.toLowerCase();
        String deviceModel = Build.MODEL.toLowerCase();
        if (deviceBrand.contains("coolpad") && deviceModel.equals("coolpad 8675-hd")) {
            mIconCapture.setVisibility(View.GONE);
        }

        // The capture button is a 60dp square centered horizontally, with a 15dp bottom margin on
        // both the button and its container.
        int captureWidth = Utils.dipToPx(context, 60);
        int margin = Utils.dipToPx(context, 15);
        RelativeLayout captureLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams captureLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        captureLayoutParams.bottomMargin = margin;
        RelativeLayout.LayoutParams captureParams = new RelativeLayout.LayoutParams(
                captureWidth, captureWidth);
        captureParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        captureParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        captureParams.bottomMargin = margin;
        captureLayout.addView(mIconCapture, captureParams);

        frameLayout.addView(captureLayout, captureLayoutParams);

        // The special channels keep only the close and flash or help icons and gain a title
        // TextView. This also repeats the earlier GONE settings.
        if (channelID != 0) {
            mIconMore.setVisibility(View.GONE);
            mIconCamera.setVisibility(View.GONE);
            mIconCapture.setVisibility(View.GONE);

            setTitleBarTitle(context, frameLayout);
        }



    }

    /**
     * Within this class, mTitle is assigned only here, so it stays null on channels other than the
     * two special ones.
     */
    private void setTitleBarTitle(Context context, FrameLayout frameLayout) {

        int topMargin = Utils.dipToPx(context, 15);

        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        titleParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        titleParams.topMargin = topMargin;

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setGravity(Gravity.CENTER);
        // With a single argument, setTextSize uses scaled pixels, so this is 21sp.
        mTitle.setTextSize(21);
        mTitle.setText("");

        frameLayout.addView(mTitle, titleParams);
    }

    /**
     * 添加AR插件的二级菜单
     *
     * @param context 上下文
     * @param frameLayout 主要布局
     */
    public void addPopMenu(Context context, FrameLayout frameLayout) {

        // The arrow is 12dp wide and 7dp tall and sits 14dp in from the wrapper's left edge. The
        // wrapper sits 48dp from the top, below the 35dp icons and their 10dp margin.
        int iconSize = Utils.dipToPx(context, 12);
        int iconWidth = Utils.dipToPx(context, 7);
        int leftMargin = Utils.dipToPx(context, 14);
        int topMargin = Utils.dipToPx(context, 48);
        int rightMargin = Utils.dipToPx(context, 13);

        mPopWindowWrap = new RelativeLayout(context);
        mPopWindowWrapParams = new FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The 13dp value named rightMargin becomes the wrapper's left margin, placing the menu
        // near the more icon, which is 15dp from the left.
        mPopWindowWrapParams.leftMargin = rightMargin;
        mPopWindowWrapParams.topMargin = topMargin;

        int iconArrowId = mIconArrowId;

        mIconDirectionArrow = new RotateImageView(context);
        mIconDirectionArrow.setImageResource(getDirectionArrowIconID());
        // The id has to be set before the BELOW rule further down can refer to it.
        mIconDirectionArrow.setId(iconArrowId);
        mIconDirectionArrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                iconSize, iconWidth);
        arrowParams.leftMargin = leftMargin;
        mPopWindowWrap.addView(mIconDirectionArrow, arrowParams);

        mViewPopWindow = new RotateViewGroup(context);
        mViewPopWindow.removeAllViews();

        mViewPopWindow.setBackgroundResource(getPopWindowBgId());

        // 0, 90 and -90 are passed through as angles and anything else becomes 0. Because
        // mScreenOrientation is always 0, the card is built unrotated.
        if (mScreenOrientation == 0) {
            mViewPopWindow.setAngle(0);
        } else if (mScreenOrientation == 90) {
            mViewPopWindow.setAngle(90);
        } else if (mScreenOrientation == -90) {
            mViewPopWindow.setAngle(-90);
        } else {
            mViewPopWindow.setAngle(0);
        }

        mPopWindowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        mPopWindowParams.addRule(RelativeLayout.BELOW, iconArrowId);

        LinearLayout linearLayout = new LinearLayout(context);
        ViewGroup.LayoutParams lilLP = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Two menu items separated by a divider. Each item passes its own fixed address to
        // httpHandle when clicked.
        PopWindowItemLinearLayout linearLayoutUP = new PopWindowItemLinearLayout(context);
        linearLayoutUP.setBackgroundResource(getPopWindowItemId());
        linearLayoutUP.setItemIcon(getItemGoodCaseIconId());
        linearLayoutUP.setItemInfo("AR案例展示");
        linearLayoutUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpHandle("http://ar-help.example/arsdk/demo.html");
            }
        });
        LinearLayout.LayoutParams linearLayoutParamsUp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(linearLayoutUP, linearLayoutParamsUp);

        View line = new View(context);
        line.setBackgroundColor(0xaa454a50);
        // The divider is 1 raw pixel high, not 1dp.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        linearLayout.addView(line, lineParams);

        PopWindowItemLinearLayout linearLayoutC = new PopWindowItemLinearLayout(context);
        linearLayoutC.setItemIcon(getItemHelpIconId());
        linearLayoutC.setBackgroundResource(getPopWindowItemId());
        linearLayoutC.setItemInfo("AR简介帮助");
        linearLayoutC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpHandle("http://ar-help.example/arsdk/abstract.html");
            }
        });

        LinearLayout.LayoutParams linearLayoutParamsC = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(linearLayoutC, linearLayoutParamsC);
        mViewPopWindow.addView(linearLayout, lilLP);

        mPopWindowWrap.addView(mViewPopWindow, mPopWindowParams);

        frameLayout.addView(mPopWindowWrap, mPopWindowWrapParams);

        // Built hidden. onMoreItemClick toggles it, and root touches and camera or flash clicks
        // hide it.
        mPopWindowWrap.setVisibility(View.GONE);

    }

    /**
     * This and the following getters resolve resources by name through ResUtils on every call.
     * Renaming a resource means changing its string here.
     */
    private int getCameraIconID() {
        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_btn_camera_selector");
    }

    private int getFlashDisableIconID() {
        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_btn_flash_disable_selector");
    }

    private int getFlashEnableIconID() {
        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_btn_flash_enable_selector");
    }

    private int getAlvatixHelpIconID() {
        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_btn_help_selector_alvatix");
    }

    private int getShouzhuFlashDisableIconID() {
        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_btn_flash_disable_selector_shouzhu");
    }

    private int getShouzhuFalshEnableIconID() {
        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_btn_flash_enable_selector_shouzhu");
    }

    private int getCaptureIconID() {
        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_btn_capture_selector");
    }

    private int getCloseIconId() {

        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_btn_back_selector");
    }

    private int getAlvatixBackIconId() {

        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_btn_back_selector_alvatix");
    }

    private int getCameraPerErrLayoutId() {
        return ResUtils.getLayoutResId(mContext, "plugin_bdar_layout_camera_permission_error");
    }

    private int getShouzhuBackIconId() {

        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_btn_back_selector_shouzhu");
    }

    private int getMoreIconId() {

        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_btn_more_selector");
    }

    private int getPopWindowBgId() {
        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_bg_pop_window");
    }

    private int getPopWindowItemId() {
        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_pop_window_item_selector");
    }

    private int getDirectionArrowIconID() {
        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_icon_direction_arrow");
    }

    private int getItemGoodCaseIconId() {
        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_icon_menu_goodcase");
    }

    private int getItemHelpIconId() {
        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_icon_menu_help");
    }

    /**
     * A view id rather than a drawable. onCreateView uses it to find the settings button inside
     * the inflated permission-error layout.
     */
    private int getCameraErrButtonId() {
        return ResUtils.getIdResId(mContext, "ar_setting_permission");
    }

    private int getCameraErrIconId() {
        return ResUtils.getDrawableResId(mContext, "plugin_bdar_drawable_camera_open_error");
    }

    /**
     * Hands the address to the host through mARCallbackClient, together with mContext. This class
     * does not open anything itself.
     */
    public void httpHandle(String url) {
        mARCallbackClient.executeCommand(mContext, url);
    }
    /**
     * Portrait uses angle 0 for both the card and the capture degree. All three rotate methods use
     * views built by onCreateView, so they must not run before it.
     */
    @Override
    public void rotateViewPortrait() {
        mViewPopWindow.setAngle(0);
        mPopWindowParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mPopWindowParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mViewPopWindow.requestLayout();
        mIconCamera.requestOrientation(Orientation.PORTRAIT, mIsNeedRotateAnimation);
        mIconCloseView.requestOrientation(Orientation.PORTRAIT, mIsNeedRotateAnimation);
        mIconFlash.requestOrientation(Orientation.PORTRAIT, mIsNeedRotateAnimation);
        mIconMore.requestOrientation(Orientation.PORTRAIT, mIsNeedRotateAnimation);
        mIconCapture.requestOrientation(Orientation.PORTRAIT, mIsNeedRotateAnimation);
        Utils.setCaptureDegree(0);
    }

    @Override
    public void rotateViewLandscape() {
        // Landscape turns the card by -90 and records -90 as the capture degree.
        mViewPopWindow.setAngle(-90);
        mPopWindowParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mPopWindowParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mViewPopWindow.requestLayout();
        mIconCamera.requestOrientation(Orientation.LANDSCAPE, mIsNeedRotateAnimation);
        mIconCloseView.requestOrientation(Orientation.LANDSCAPE, mIsNeedRotateAnimation);
        mIconFlash.requestOrientation(Orientation.LANDSCAPE, mIsNeedRotateAnimation);
        mIconMore.requestOrientation(Orientation.LANDSCAPE, mIsNeedRotateAnimation);
        mIconCapture.requestOrientation(Orientation.LANDSCAPE, mIsNeedRotateAnimation);
        Utils.setCaptureDegree(-90);
    }

    @Override
    public void rotateViewReverseLandscape() {
        // Reverse landscape uses +90 for the card and for the capture degree.
        mViewPopWindow.setAngle(90);
        mPopWindowParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mPopWindowParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mViewPopWindow.requestLayout();
        mIconCamera.requestOrientation(Orientation.LANDSCAPE_REVERSE, mIsNeedRotateAnimation);
        mIconCloseView.requestOrientation(Orientation.LANDSCAPE_REVERSE, mIsNeedRotateAnimation);
        mIconFlash.requestOrientation(Orientation.LANDSCAPE_REVERSE, mIsNeedRotateAnimation);
        mIconMore.requestOrientation(Orientation.LANDSCAPE_REVERSE, mIsNeedRotateAnimation);
        mIconCapture.requestOrientation(Orientation.LANDSCAPE_REVERSE, mIsNeedRotateAnimation);
        Utils.setCaptureDegree(90);
    }

    /**
     * False when the menu was never built or is GONE. INVISIBLE would count as visible.
     */
    public boolean isPopWindowVisible() {
        return !(mPopWindowWrap == null || mPopWindowWrap.getVisibility() == View.GONE);
    }

    /**
     * Overridable support check used by mCameraCallback. onCameraDisabled calls
     * DeviceSupportAbility directly, so an override does not affect that path.
     */
    protected boolean isSupportAR() {
        return DeviceSupportAbility.isSupportTrackAr(mContext);
    }

    /**
     * Reached from the camera open exception and from onResume when the M permission is missing.
     * It shows the API-specific overlay (below M it also loads the error image), calls
     * openCameraFailed, disables switch and flash, and hides loading. It then shows the
     * unsupported dialog or, unlike mCameraCallback, just toasts about storage without stopping.
     */
    public void onCameraDisabled() {
        mCameraEnable = false;
        if (APIUtils.hasMarshmallow()) {
            if (mCameraPerErrorViewInM != null) {
                mCameraPerErrorViewInM.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCameraErrorView != null) {
                mCameraErrorView.setImageResource(getCameraErrIconId());
                mCameraErrorView.setVisibility(View.VISIBLE);
            }
        }
        openCameraFailed();
        setSwitchIconEnabled(false);
        setFlashEnabled(false);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (!DeviceSupportAbility.isSupportTrackAr(mContext)) {
            showUnSupportDialog(null);
        } else {
            Activity activity = mActivity.get();
            if (activity != null) {
                boolean checkSD = FileUtils.checkFileStoragePermission(activity)
                        && FileUtils.sdCardAvailable();
                if (!checkSD) {
                    Toast.makeText(mContext, "SD卡不可用或空间不足", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The show and hide helpers null-check because only one of the two error views exists for a
     * given API level.
     */
    public void showCameraErrorView() {
        if (mCameraErrorView != null) {
            mCameraErrorView.setVisibility(View.VISIBLE);
        }
    }

    public void showCameraPermissionErrorView() {
        if (mCameraPerErrorViewInM != null) {
            mCameraPerErrorViewInM.setVisibility(View.VISIBLE);
        }
    }


    public void hideCameraErrorView() {
        if (mCameraErrorView != null) {
            mCameraErrorView.setVisibility(View.GONE);
        }
    }

    public void hideCameraPermissionErrorView() {
        if (mCameraPerErrorViewInM != null) {
            mCameraPerErrorViewInM.setVisibility(View.GONE);
        }
    }

    /**
     * True only on M and above with the permission granted. An empty name, an older API level or a
     * cleared activity reference all give false.
     */
    private boolean checkPermissions(String permission) {
        if (!Utils.isEmpty(permission) && APIUtils.hasMarshmallow() && mActivity.get() != null) {
            if (mActivity.get().checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 请求权限，低于M时直接按拒绝结果回调
     */
    private void requestPermissions(int requestPermitEnum, String permission) {
        // An empty permission name is ignored without any callback.
        if (Utils.isEmpty(permission)) {
            return;
        }
        try {
            // On M and above, the system dialog is requested only if the permission is not already
            // granted, and its result goes to the activity. Below M, a DENIED result is made up
            // and passed to onSelfRequestPermissionsResult.
            if (APIUtils.hasMarshmallow()) {
                if (mActivity.get() != null) {
                    if (mActivity.get().checkSelfPermission(permission) !=
                            PackageManager.PERMISSION_GRANTED) {
                        mActivity.get().requestPermissions(new String[]{permission},
                                requestPermitEnum);
                    }
                }
            } else {
                onSelfRequestPermissionsResult(requestPermitEnum, new String[]{permission},
                        new int[]{PackageManager.PERMISSION_DENIED});
            }
        } catch (Exception ex) {
            // Failures are printed and swallowed, so the caller carries on as if nothing was
            // requested.
            ex.printStackTrace();
        }
    }

    /**
     * Defaults to false when the layer has no arguments.
     */
    private boolean getCameraSyncFlag() {
        if (mArguments != null) {
            return mArguments.getBoolean("ar_camera_sync_flag", false);
        }
        return false;
    }


    @Override
    public View onCreateView(Context context, ViewGroup container) {
        // Child order sets drawing order, from bottom to top: camera view, GL view, error overlay,
        // title bar, capture button, pop menu.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.removeAllViews();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Must be read before any CameraView is made, because the flag decides whether one exists
        // for the lifetime of this view.
        mCameraSyncFlag = getCameraSyncFlag();
        if (!mCameraSyncFlag) {
            mCameraView = new CameraView(context);
            // Kept GONE until onResume has called initCamera.
            mCameraView.setVisibility(View.GONE);
            frameLayout.addView(mCameraView, layoutParams);
        }

        addGLSurfaceView(context, frameLayout);

        if (APIUtils.hasMarshmallow()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The permission layout's settings button opens the system settings through
            // Utils.openSettings, where the user can grant the camera permission.
            mCameraPerErrorViewInM = inflater.inflate(getCameraPerErrLayoutId(), null);
            Button btn_back = (Button) mCameraPerErrorViewInM.findViewById(getCameraErrButtonId());
            if (btn_back != null) {
                btn_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openSettings(mContext);
                    }
                });
            }
            FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            errorParams.gravity = Gravity.CENTER;
            mCameraPerErrorViewInM.setVisibility(View.GONE);
            frameLayout.addView(mCameraPerErrorViewInM, errorParams);
        } else {
            // Below M, the overlay is a plain tinted ImageView. Its picture is set only when
            // onCameraDisabled shows it.
            mCameraErrorView = new ImageView(mContext);
            mCameraErrorView.setVisibility(View.GONE);
            mCameraErrorView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mCameraErrorView.setBackgroundColor(Color.argb(0xee, 0xee, 0xee, 0xee));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            frameLayout.addView(mCameraErrorView, params);
        }

        setOnTouchListener(frameLayout);

        addMenu(mContext, frameLayout);
        addPopMenu(mContext, frameLayout);

        return frameLayout;
    }

    /**
     * Returns false, so the touch is not consumed. Any touch that reaches the root only closes an
     * open pop menu.
     */
    public void setOnTouchListener(FrameLayout frameLayout) {
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isPopWindowVisible()) {
                    mPopWindowWrap.setVisibility(View.GONE);
                }
                return false;
            }
        });

    }

    protected abstract void networkErrorRetry();

    public abstract void parseResource(ArrayList<String> urlAllParams);

    /**
     * Drops the controller reference before the base class tears down.
     */
    @Override
    public void onDestroy() {
        mDownloadController = null;
        super.onDestroy();
    }

    /**
     * Reopens the camera through the same mCameraCallback, so flash visibility is recomputed for
     * the new mode. It relies on mCameraView, which exists only when the sync flag is false.
     */
    public void onCameraIconClick() {
        mCameraView.switchCameraMode(mPreviewCallback, mCameraCallback);
        if (isPopWindowVisible()) {
            mPopWindowWrap.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is flipped before the request. Example: starting from off (true), a click sets it
     * to false and asks for TORCH. If that throws, mFlashCallback sets it back to true and the
     * icon never changes.
     */
    public void onFlashIconClick() {
        if (mIsFlashOff) {
            mIsFlashOff = false;
            mCameraView.setFlashMode(mFlashCallback, Camera.Parameters.FLASH_MODE_TORCH);
        } else {
            mIsFlashOff = true;
            mCameraView.setFlashMode(mFlashCallback, Camera.Parameters.FLASH_MODE_OFF);
        }
        if (isPopWindowVisible()) {
            mPopWindowWrap.setVisibility(View.GONE);
        }
    }

    /**
     * Default does nothing. On the channel for which isAlvatixChannel is true, the flash slot
     * calls this instead of onFlashIconClick.
     */
    public void onHelpIconClick() {
    }

    /**
     * The flag is set first, so a capture started from captureScreen can count on
     * setIconCaptureEnable keeping the button disabled.
     */
    public void onCaptureButtonClick() {
        mIsCapturing = true;
        captureScreen();
    }

    /**
     * Toggles between GONE and VISIBLE. It assumes addPopMenu has already built the wrapper.
     */
    public void onMoreItemClick() {
        if (mPopWindowWrap.getVisibility() == View.GONE) {
            mPopWindowWrap.setVisibility(View.VISIBLE);
        } else {
            mPopWindowWrap.setVisibility(View.GONE);
        }
    }

    /**
     * On success, sets the flash icon from mIsFlashOff. Both special channels, Alvatix included,
     * get the Shouzhu images. A false result leaves the icon unchanged.
     */
    private CameraCallback mFlashCallback = new CameraCallback() {
        @Override
        public void onResult(boolean result) {
            ARLog.w("falsh result : " + result);
            if (result) {

                int channelID = 0;
                if (ChannelUtils.isShouzhuChannel(mContext) || ChannelUtils.isAlvatixChannel(mContext)) {
                    channelID = 1;
                }

                // Any non-zero channelID, Alvatix included, gets the Shouzhu flash icons here.
                if (mIsFlashOff) {
                    mIconFlash.setImageResource(channelID != 0 ?
                            getShouzhuFlashDisableIconID() :
                            getFlashDisableIconID());
                } else {
                    mIconFlash.setImageResource(channelID != 0 ?
                            getShouzhuFalshEnableIconID() :
                            getFlashEnableIconID());
                }
            }

        }

        @Override
        public void onException(Exception e) {
            ARLog.e(e.toString());
            // Undoes the flip made by onFlashIconClick, so the flag again matches the actual flash
            // state and the icon.
            mIsFlashOff = !mIsFlashOff;
        }
    };

    /**
     * Example: calling this with true while mIsCapturing is true leaves the button disabled. It is
     * enabled only when the request is true and no capture is running.
     */
    protected void setIconCaptureEnable(boolean isEnable) {
        if (mIconCapture != null) {
            mIconCapture.setEnabled(isEnable && !mIsCapturing);
        }
    }

    public void setSwitchIconEnabled(boolean isEnable) {
        if (mIconCamera != null) {
            mIconCamera.setEnabled(isEnable);
        }
    }

    public void setFlashEnabled(boolean isEnable) {
        if (mIconFlash != null) {
            mIconFlash.setEnabled(isEnable);
        }
    }

    /**
     * Camera mode 0 shows and enables the flash slot, resets the flag to off and restores the
     * channel's off or help icon. Any other mode hides the slot entirely.
     */
    public void setFlashVisibleByCameraMode() {
        if (getCameraMode() == 0) {
            setFlashEnabled(true);
            mIconFlash.setVisibility(View.VISIBLE);
            mIsFlashOff = true;

            if (ChannelUtils.isAlvatixChannel(mContext)) {
                mIconFlash.setImageResource(getAlvatixHelpIconID());
            } else if (ChannelUtils.isShouzhuChannel(mContext)) {
                mIconFlash.setImageResource(getShouzhuFlashDisableIconID());
            } else {
                mIconFlash.setImageResource(getFlashDisableIconID());
            }
        } else {
            mIconFlash.setVisibility(View.GONE);
        }
    }

    /**
     * Relies on mCameraView, so this must not be called when the sync flag is set.
     */
    public int getCameraMode() {
        return mCameraView.getCurrentCameraMode();
    }

    /**
     * Re-arms the one-time permission request for each start of the screen.
     */
    @Override
    public void onStart() {
        if (APIUtils.hasMarshmallow()) {
            mNeedRequestPermissionInM = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any capture left over from before the pause is treated as finished, so the capture
        // button can be enabled again.
        mIsCapturing = false;

        if (APIUtils.hasMarshmallow()) {
            // On M and above, the permission is checked on every resume but requested only on the
            // first resume after onStart. Without it, the method disables the camera UI and
            // returns before the orientation listener and the camera are started.
            mCameraPermissionInM = checkPermissions(Manifest.permission.CAMERA);
            if (mNeedRequestPermissionInM) {
                mNeedRequestPermissionInM = false;
                ARLog.w("mCameraPermissionInM = " + mCameraPermissionInM);
                if (!mCameraPermissionInM) {
                    requestPermissions(REQUEST_CODE_ASK_CAMERA_PERMISSIONS,
                            Manifest.permission.CAMERA);
                }
            }
            if (!mCameraPermissionInM) {
                ARLog.w("mCameraPermissionInM = " + mCameraPermissionInM);
                onCameraDisabled();
                return;
            }
        }
        // Clears any overlay left from an earlier failure before trying to open the camera again.
        if (APIUtils.hasMarshmallow()) {
            if (mCameraPerErrorViewInM != null) {
                mCameraPerErrorViewInM.setVisibility(View.GONE);
            }
        } else {
            if (mCameraErrorView != null) {
                mCameraErrorView.setVisibility(View.GONE);
            }
        }


        enableOrientationListener();
        // initCamera reports back through mCameraCallback, which starts the preview or ends in
        // onCameraDisabled. The view is made visible right away, whatever the result.
        if (!mCameraSyncFlag && mCameraView != null) {
            mCameraView.setIsResume(mIsResuming);
            mCameraView.initCamera(mPreviewCallback, mCameraCallback);
            mCameraView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Undoes onResume in reverse order: orientation listener first, then preview stop before
        // the camera is closed, then all controller work and the loading view.
        super.onPause();
        disableOrientationListener();
        if (!mCameraSyncFlag && mCameraView != null) {
            mCameraView.setIsResume(mIsResuming);
            mCameraView.stopPreview(null);
            mCameraView.closeCamera(null);
        }

        if (mDownloadController != null) {
            mDownloadController.onPause();
            mDownloadController.cancelQueryRes();
            mDownloadController.cancelDownloadTask();
            mDownloadController.dismissDialog();
            mDownloadController.stopDownloadTimer();
        }

        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }

    }

    /**
     * False when no controller exists, that is, before setFragment or after onDestroy.
     */
    public boolean isNetRequesting() {
        return mDownloadController == null ? false : mDownloadController.isNetRequesting();
    }

    /**
     * Default ignores the result and returns true. Below M, requestPermissions always delivers a
     * DENIED result here, so an override is where a refusal is handled.
     */
    public boolean onSelfRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
        return true;
    }

    @Override
    protected void setFragment(BaseFragment baseFragment) {
        super.setFragment(baseFragment);

        // A new controller is built on every call, tied to the activity reference and to this
        // layer. It replaces any earlier one.
        mDownloadController = new DownloadController(mActivity, this);
    }
}
