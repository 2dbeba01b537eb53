/*
 * Shows a cached opening advertisement, either a decoded picture or a local video, and then hands
 * off to the city-selection screen or a debug page. onCreate reads the ad description and the
 * per-ad shown flags from preferences as JSON. decideSplashDisplay then checks the time window,
 * the local file and the show-once rule, and posts one of two messages to a weak-referenced
 * handler. The start message builds and fades in the ad view, with a countdown or, for video, a
 * popup. Skip, countdown end, the back key and ad clicks all lead to finishSplash or onAdClicked,
 * and onDestroy logs display time and releases the bitmap, video and popup.
 */
package com.baidu.cyvoto.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.BNEnvType;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.externallink.ExternalLinkHelper;
import com.baidu.cyvoto.externallink.ExternalLinkInfo;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.bainuolib.app.Environment;
import com.baidu.mobstat.StatService;
import com.alvatix.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

public class SplashActivity extends BDActivity {

    /**
     * Message codes dispatched by SplashActivityHandler: this one builds the ad view, the next one
     * goes straight to the main page.
     */
    private static final int MESSAGE_START_PAGE = 0;

    private static final int MESSAGE_MAIN_PAGE = 1;

    /**
     * Becomes true only once the ad view is attached in showSplashView; until then the back key is
     * swallowed without leaving.
     */
    private boolean canDismiss = false;

    private boolean hasSplash = false;

    /**
     * In-memory list of per-ad flags, seeded from preferences in loadSplashData and appended by
     * recordSplashShown; it drives the show-once check and is the source of the persisted array.
     */
    private List<SplashFlag> shownFlags = new ArrayList<SplashFlag>();

    private TextView advStatusText;
    /** 倒计时 */
    private CountDownRectProgress countDownProgress;
    /** 倒计时＋关闭按钮区域 */
    private View countDownArea;

    private TextView splashButton;

    private ImageView splashImage;

    private View topLayout;

    private RelativeLayout splashLayout;

    /** 开屏广告信息 */
    private SplashInfoBean splashInfo;
    /** 闪屏浮层 */
    private SplashPopupWindow splashPopup;

    /**
     * Holder deserialized from preferences; its array is rebuilt from shownFlags every time a flag
     * is recorded, so it is only a serialization wrapper.
     */
    private SplashFlagList splashFlagList;

    private ViewGroup advArea;

    private ImageView logoBottom;

    /**
     * Decoded by hasLocalPicture during the display decision, drawn in showSplashView and recycled
     * in onDestroy.
     */
    private Bitmap splashBitmap;

    private final SplashActivityHandler handler = new SplashActivityHandler(this);

    /**
     * Static countdown length, in seconds, of the ad chosen for display; reset to 0 when no ad is
     * shown and on destroy. It is read through getLastShownTime.
     */
    private static long lastShownTime = 0;

    /** 闪屏类型为视频广告时使用 */
    private VideoView splashVideo;

    private int videoWidth;

    private int videoHeight;

    /** 防止多次调用同一跳转 */
    private boolean dismissed = false;

    /**
     * 记录开屏展示开始时间
     */
    private long displayStartTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Data must be loaded before deciding, because the decision reads splashInfo and
        // splashFlagList.
        super.onCreate(savedInstanceState);
        loadSplashData();
        decideSplashDisplay();
    }

    @Override
    protected void onResume() {
        // Marks the splash as showing app-wide and starts the display timer, which showSplashView
        // restarts when the view is attached.
        BNApplication.getInstance().setSplashShowStatus(true);
        displayStartTime = SystemClock.elapsedRealtime();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 开屏展示时长，单位是毫秒
        long duration = -1;
        // -1 means the timer never started, so nothing is logged.
        if (displayStartTime != -1) {
            duration = SystemClock.elapsedRealtime() - displayStartTime;
        }

        // Only displays longer than one second, e.g. 1500 ms, are reported to both statistics
        // channels.
        if (duration > 1000) {
            statisticsService().onEventNALog(getString(R.string.splash_display_view_id),
                    getString(R.string.splash_display_view_ext), null, null);
            statisticsService().onEvent(getString(R.string.splash_display_view_new_id),
                    getString(R.string.splash_display_view_ext), null, null);
        }

        if (handler != null) {
            // Drops any start or main-page message still queued so it cannot run against a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }

        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
            splashBitmap = null;
        }

        // Clears the static value so a later reader does not see the countdown of an ad that is no
        // longer on screen.
        lastShownTime = 0;

        if (splashVideo != null && splashVideo.isPlaying()) {
            splashVideo.stopPlayback();
        }

        if (splashPopup != null && splashPopup.isShowing()) {
            splashPopup.dismissPopup();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu are always consumed. Back leaves only when the view is attached and the ad
        // is skippable (no info, or canJump non-zero); other keys go to the default handling.
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canDismiss && (splashInfo == null || splashInfo.canJump != 0)) {
                finishSplash();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 菜单键直接消费
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    private void decideSplashDisplay() {
        hasSplash = canShowSplash();

        if (hasSplash) {
            if (splashInfo != null) {

                // With no stored flags, recording immediately creates the list containing this id,
                // so the scan below finds it and the flag is not added a second time.
                if (splashFlagList == null || splashFlagList.arrayData == null) {
                    recordSplashShown();
                }
                boolean flag = false;

                // Looks for a stored flag with the current ad id.
                for (int i = 0; i < splashFlagList.arrayData.length; i++) {
                    if (splashFlagList.arrayData[i].id == splashInfo.id) {
                        flag = true;
                    }
                }

                // A new id is recorded once. An existing flag is left as it is, so its hasShow
                // value persists across launches.
                if (flag == false) {

                    recordSplashShown();
                }

                // Keeps the countdown seconds of the shown ad for getLastShownTime.
                lastShownTime = splashInfo.lastTime;
            }

            // A zero delay still posts the message, so the view is built in a later handler pass
            // after onCreate has returned.
            handler.sendEmptyMessageDelayed(MESSAGE_START_PAGE, 0);
        } else {
            lastShownTime = 0;
            handler.sendEmptyMessageDelayed(MESSAGE_MAIN_PAGE, 0);
        }
    }

    /**
     * Returns false without info. Otherwise it needs a local asset, a valid time window and no
     * show-once block.
     */
    private boolean canShowSplash() {
        if (splashInfo == null)
            return false;

        boolean ret = true;
        /**
         * 如果是类型为视频广告，则检查本地是否有视频，没有直接跳转并下载
         */
        if (splashInfo.type == 1) {
            ret = hasLocalVideo();
        } else {
            // 检测本地是否有广告图片保存，如果没有，则直接进入下一页面。
            ret = hasLocalPicture();
        }
        // The file check runs before the time check, so a missing file sets the download-again
        // flag even when the time window would already reject the ad.
        ret = SplashUtil.isSplashTimeValid(splashInfo) && ret && !isAlreadyShownOnce();
        return ret;
    }

    /**
     * True when the video file exists in the app files directory; otherwise it asks for a new
     * download and returns false.
     */
    private boolean hasLocalVideo() {
        boolean ret = true;
        String splash_video_name = BNApplication.getInstance().getFilesDir() + "/splash_video_name";
        File localVideo = new File(splash_video_name);
        if (!localVideo.exists()) {
            ret = false;
            BNApplication.getPreference().setSplashDownloadAgainFlag(true);
        }
        return ret;
    }
    
    /**
     * Per-ad record stored as JSON: id matches SplashInfoBean.id, showOnce copies onceShow, and
     * hasShow is set to true whenever recordSplashShown creates one.
     */
    public class SplashFlag implements KeepAttr, Serializable{
        public int id;
        public int showOnce;
        public boolean hasShow;
    }

    public class SplashFlagList implements KeepAttr, Serializable{

        SplashFlag[] arrayData;

    }
    
    /**
     * Appends a flag for the current ad and persists the whole list. splashInfo must be non-null,
     * as its id and onceShow are read.
     */
    public void recordSplashShown(){

        if(splashFlagList == null){
            splashFlagList = new SplashFlagList();
        }
        
        SplashFlag info = new SplashFlag();
        info.hasShow = true;
        info.id = splashInfo.id;
        info.showOnce = splashInfo.onceShow;

        shownFlags.add(info);

        // The array is rebuilt from the full list on each call; e.g. two stored flags plus this
        // one give an array of length 3.
        splashFlagList.arrayData = new SplashFlag [shownFlags.size()];
        
        for (int i = 0; i < shownFlags.size(); i++) {
            splashFlagList.arrayData[i] = shownFlags.get(i);
        }        
        // Written through on every call, so the next launch sees this ad as shown.
        BNApplication.getPreference().setSplashFlagInfo(UiUtil.objectToJson(splashFlagList));
    }

    /**
     * True only when a flag with this id exists, the current info has onceShow equal to 1, and
     * that flag's hasShow is true. If several flags share the id, the last one in the list
     * decides.
     */
    private boolean isAlreadyShownOnce() {
        boolean ret = false;

        if (splashInfo == null || shownFlags == null) {
            return false;
        }
        
        boolean existFlagInfo = false;
        int existFlagIndex = 0;
        
        for (int i = 0; i < shownFlags.size(); i++) {
            if (shownFlags.get(i).id == splashInfo.id) {
                existFlagInfo = true;
                existFlagIndex = i;
            }
        }

        if (existFlagInfo && splashInfo.onceShow == 1 && existFlagIndex < shownFlags.size()) {
            ret = shownFlags.get(existFlagIndex).hasShow;
        }
        return ret;
    }

    /**
     * Decodes the stored picture into splashBitmap as a side effect. It returns true only when
     * decoding yields a bitmap; a missing file, a null decode or an exception sets the
     * download-again flag and returns false.
     */
    private boolean hasLocalPicture() {
        boolean ret = false;

        String splash_pic_name = BNApplication.getInstance().getFilesDir() + "/splash_pic_name";
        File localpic = new File(splash_pic_name);

        if (!localpic.exists()) {
            ret = false;
            BNApplication.getPreference().setSplashDownloadAgainFlag(true);
        } else {
            FileInputStream fis = null;
            try {
                fis = BNApplication.getInstance().openFileInput("splash_pic_name");
                // decodeFileDescriptor returns null for data it cannot decode, which is handled
                // below as a failed check.
                splashBitmap = BitmapFactory.decodeFileDescriptor(fis.getFD());
                if (splashBitmap != null) {
                    ret = true;
                }else{
                    BNApplication.getPreference().setSplashDownloadAgainFlag(true);
                }
            } catch (Exception ex) {
                BNApplication.getPreference().setSplashDownloadAgainFlag(true);
                Log.e("splash", "check local splash file failed", ex);
                ret = false;
            }finally {
                // The stream is closed whether decoding succeeded or threw; a close failure is
                // only printed.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }           
        }
        return ret;
    }
    /**
     * Leaves the splash screen. When a saved city exists it reads the debug preferences; otherwise
     * it opens the cityselect page. Both branches end in finish().
     */
    private void goToMainPage() {
        if (isDebugMode()) {
            final SharedPreferences sp = getSharedPreferences("debug", Context.MODE_PRIVATE);
            if (sp != null) {
                boolean listenerEnabled = sp.getBoolean("uiListener", false);
                // With the listener preference off, no redirect happens here, but finish() below
                // still runs.
                if (listenerEnabled) {
                    final String qaUrl = "http://debug-qa.example/static/dest/jsb_debug.html";
                    final String onlineDebugUrl =
                            "http://debug-test.example:8088/static/dest/jsb_debug.html";
                    // The QA environment gets the first debug page, every other environment the
                    // second.
                    String url = BNEnvType.QA == BNEnvConfig.getInstance().getType() ? qaUrl : onlineDebugUrl;
                    // The page address is URL-encoded so it survives as the url query parameter of
                    // the component scheme.
                    String jumpurl = "cyvoto://component?url=" + URLEncoder.encode(url);
                    UiUtil.redirect(this, jumpurl);
                }
            }
        } else {
            // Builds the cityselect URI through ValueUtil and opens it with an ACTION_VIEW intent.
            String homeUrl = ValueUtil.createUri("cityselect", null);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeUrl));
            startActivity(intent);
        }
        finish();
    }

    /**
     * Inflates the ad layout, sets up video or picture mode, attaches the layout to the content
     * view and fades it in. Only after that does it allow dismissal.
     */
    private void showSplashView() {
        splashLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.splash_activity, null);
        splashVideo = (VideoView) splashLayout.findViewById(R.id.splash_video);
        advArea = (ViewGroup) splashLayout.findViewById(R.id.splash_adv_area);
        logoBottom = (ImageView) splashLayout.findViewById(R.id.splash_logo_bottom);
        topLayout = splashLayout.findViewById(R.id.splash_top_layout);
        splashImage = (ImageView) splashLayout.findViewById(R.id.splash_view);
        /** 如果是视频广告的配置 */
        if (splashInfo.type == 1) {
            setupVideoLayout();
        } else {
            // The picture is expected from hasLocalPicture; without it the activity closes without
            // navigating anywhere.
            if (splashBitmap == null) {
                finish();
                return;
            }
            splashImage.setVisibility(View.VISIBLE);
            logoBottom.setVisibility(View.VISIBLE);
            setupCountDown();
            splashImage.setImageDrawable(new BitmapDrawable(BNApplication.getInstance().getResources(), splashBitmap));
        }

        // Restarts the display timer at the moment the ad becomes visible.
        displayStartTime = SystemClock.elapsedRealtime();
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        parent.addView(splashLayout);
        // 标识这次开屏广告已经展示了
        BNApplication.getPreference().setSplashShowed(true);
        canDismiss = true;
        fadeIn(splashLayout);
    }

    /**
     * 配置视频广告界面
     */
    private void setupVideoLayout() {
        // 视频宽度铺满屏幕，高度按640*924的比例计算
        videoWidth = Environment.screenWidth();
        // Integer math on the 640:924 ratio; e.g. a 1080 px wide screen gives 1080*924/640 = 1559
        // px.
        videoHeight = videoWidth * 924 / 640;
        int logoMinHeight = (int) getResources().getDimension(R.dimen.splash_logo_min_height);
        int bottomHeight = Environment.screenHeight() - videoHeight;
        // The logo gets the larger of the leftover height and the minimum; e.g. 1920-1559 = 361 px
        // is used unless the minimum dimension is bigger.
        logoMinHeight = bottomHeight > logoMinHeight ? bottomHeight : logoMinHeight;

        // 广告图长宽设置为限定值
        RelativeLayout.LayoutParams advParam = (RelativeLayout.LayoutParams) advArea.getLayoutParams();
        advParam.height = videoHeight;
        advParam.width = videoWidth;
        advArea.setLayoutParams(advParam);

        // 视频长宽设置为限定值
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) splashVideo.getLayoutParams();
        param.height = videoHeight;
        param.width = videoWidth;
        splashVideo.setLayoutParams(param);

        // LOGO高度取剩余高度与最小高度中的较大值
        RelativeLayout.LayoutParams logoParam = (RelativeLayout.LayoutParams) logoBottom.getLayoutParams();
        logoParam.height = logoMinHeight;
        logoParam.width = Environment.screenWidth();
        logoBottom.setLayoutParams(logoParam);

        splashVideo.setVisibility(View.VISIBLE);

        String splash_video_name = BNApplication.getInstance().getFilesDir() + "/splash_video_name";
        if (!TextUtils.isEmpty(splash_video_name)) {
            splashVideo.setVideoURI(Uri.parse(splash_video_name));
        }
        // Places the video surface above the window so it is not hidden behind other views.
        splashVideo.setZOrderOnTop(true);
        // Playback starts only once the media is prepared; the logo, background colour and popup
        // are applied at the same point.
        splashVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                if (splashInfo != null && !TextUtils.isEmpty(splashInfo.backGroudColor)) {
                    // Color.parseColor throws on an unparsable string; catching it keeps a bad
                    // colour from stopping playback.
                    try {
                        advArea.setBackgroundColor(Color.parseColor(splashInfo.backGroudColor));
                        splashVideo.setBackgroundColor(Color.parseColor(splashInfo.backGroudColor));                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                logoBottom.setVisibility(View.VISIBLE);
                // For video, the popup covers the whole screen and provides skip, countdown and
                // button through the listener set in showPopup.
                showPopup(advArea, Environment.screenWidth(), Environment.screenHeight());
                splashVideo.requestFocus();
                splashVideo.start();
            }
        });
    }

    /**
     * 配置倒计时界面
     */
    private void setupCountDown() {
        // Picture-mode controls: skip area, ad label, countdown text and progress, and the action
        // button.
        topLayout.setVisibility(View.VISIBLE);
        advStatusText = (TextView) topLayout.findViewById(R.id.adv_status_text);
        countDownProgress = (CountDownRectProgress) splashLayout.findViewById(R.id.countdownProgress);
        splashButton = (TextView) splashLayout.findViewById(R.id.splash_button);
        countDownArea = splashLayout.findViewById(R.id.countDown_area);

        if (splashInfo != null) {
            final TextView countDownTimeText = (TextView) splashLayout.findViewById(R.id.count_down_time);
            TextView skipText = (TextView) splashLayout.findViewById(R.id.skip_text);
            // canJump of 1 shows the skip text and wires the countdown area to onSkipClicked.
            if (1 == splashInfo.canJump) {
                skipText.setVisibility(View.VISIBLE);
                countDownArea.setClickable(true);
                countDownArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSkipClicked();
                    }
                });
            } else {
                skipText.setVisibility(View.GONE);
                // Left clickable with no listener, so taps on the area do nothing.
                countDownArea.setClickable(true);
            }
            if (SplashInfoBean.ADV_STATUS_ON == splashInfo.advStatus) {
                advStatusText.setVisibility(View.VISIBLE);
            } else {
                advStatusText.setVisibility(View.GONE);
            }

            countDownTimeText.setText(ValueUtil.int2String(splashInfo.lastTime));

            if (skipText.getVisibility() == View.VISIBLE) {
                // set text margin
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) skipText.getLayoutParams();
                // Adds a 7 dp left margin, converted to pixels, to the visible skip text.
                layoutParams.leftMargin = UiUtil.dip2px(getApplication(), 7);
                skipText.setLayoutParams(layoutParams);
            }

            // lastTime is in seconds and the progress expects milliseconds; e.g. 5 becomes 5000.
            countDownProgress.setCountdownTime(splashInfo.lastTime * 1000);
            countDownProgress.startCountdown(new CountDownRectProgress.CountDownRectListener() {
                @Override
                public void onTick(int secondsLeft) {
                    countDownTimeText.setText(ValueUtil.int2String(secondsLeft));
                }

                @Override
                public void onCountdownFinish() {
                    // Countdown end leaves the same way as a skip, through finishSplash.
                    finishSplash();
                }
            });
            // The button is enabled only when button info exists; the click handler below also
            // requires a non-empty first jump link.
            if (splashInfo.buttonInfo != null && splashInfo.buttonInfo.length > 0) {
                splashButton.setEnabled(true);
            }
            splashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(splashInfo.buttonInfo != null && !TextUtils.isEmpty(splashInfo.buttonInfo[0].jumpLink))
                    {
                        onAdClicked();
                    }
                }
            });
        }
    }

    /**
     * Creates the overlay sized to the screen and routes its skip, countdown-end and button events
     * to the same handlers that picture mode uses.
     */
    private void showPopup(View anchor, int itemWidth, int itemHeight) {
        splashPopup = new SplashPopupWindow(splashInfo, itemWidth, itemHeight);
        splashPopup.showAt(anchor);
        splashPopup.setListener(new SplashPopupWindow.SplashPopupListener() {
            @Override
            public void onSkip() {
                onSkipClicked();
            }

            @Override
            public void onCountdownFinished() {
                finishSplash();
            }

            @Override
            public void onButtonClick() {
                onAdClicked();
            }
        });
    }

    /**
     * Sends the close-button events to three statistics channels, stops a playing video and then
     * leaves through finishSplash.
     */
    private void onSkipClicked() {
        //老mtj统计
        StatService.onEvent(SplashActivity.this, getString(R.string.splash_close_button_click_mtj_id),
                getString(R.string.splash_close_button_click_mtj_ext), 1);
        //老na统计
        statisticsService().onEventNALog(getString(R.string.splash_close_button_click_id),
                getString(R.string.splash_close_button_click_ext), null, null);
        //新na
        statisticsService().onEvent(getString(R.string.splash_close_button_click_new_id),
                getString(R.string.splash_close_button_click_ext), null, null);

        if (splashInfo != null && splashInfo.type == 1 && splashVideo != null
                && splashVideo.isPlaying()) {
            splashVideo.stopPlayback();
        }
        finishSplash();
    }

    /**
     * Closes the popup, logs the click to several statistics channels and opens the first button's
     * link. It leaves the screen only when that link is non-empty.
     */
    private void onAdClicked() {
        if (splashPopup != null && splashPopup.isShowing()) {
            splashPopup.dismissPopup();
        }
        if (splashInfo == null) return;
        //老mtj统计
        StatService.onEvent(SplashActivity.this, getString(R.string.splash_button_click_mtj_id),
                getString(R.string.splash_button_click_mtj_ext), 1);

        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> extra = new HashMap<String, String>();
        // Ad id as a JSON extra; e.g. id 42 gives {"avder_id":"42"}.
        extra.put("avder_id", splashInfo.id + "");
        params.put("ComExtraParams", new Gson().toJson(extra));

        //老na统计
        statisticsService().onEventNALog(getString(R.string.splash_display_click_id),
                getString(R.string.splash_display_click_ext), null, params);
        //新na
        statisticsService().onEvent(getString(R.string.splash_display_click_new_id),
                getString(R.string.splash_display_click_ext), null, params);

        //MOrec统计
        statisticsService().onCtagCookie(this, "tuan", "OddPop", "3", null);

        //BN统计
        statisticsService().onCtagCookie(this, "splash", "" + splashInfo.id, null,null,"bn_na_home_entry",1);

        // Without button info the click is logged, but the screen stays.
        if (splashInfo.buttonInfo == null) return;

        String jumpUrl = splashInfo.buttonInfo[0].jumpLink;
        if (!TextUtils.isEmpty(jumpUrl)) {
            Uri jumpUri = Uri.parse(jumpUrl);
            if (jumpUrl.toLowerCase().startsWith("http")) {
                // http开头的链接统一跳pageframe
                jumpUri = Uri.parse("cyvoto://web?url=" + Uri.encode(jumpUrl));
            }

            //新增BN 开屏广告统计
            Map<String, Object> bnParam = new HashMap<String, Object>();
            Map<String, String> bnExtra = new HashMap<String, String>();
            bnExtra.put("k1", splashInfo.id + "");
            Gson gson = new Gson();
            String exParam = gson.toJson(bnExtra);
            bnParam.put("event", "splash");
            bnParam.put("ComExtraParams", exParam);
            bnParam.put("page", "splash");
            statisticsService().onEvent("clicklog", "1", null, bnParam);


            //BN添加统计追踪
            Intent intent = new Intent(Intent.ACTION_VIEW, jumpUri);
            intent.putExtra("from", "splash");
            // NEW_TASK is added to the intent, which is also the data that the external-link path
            // receives.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // ExternalLinkHelper decides from the external flag and the ad id whether to launch
            // its own flow with the link text instead of starting the intent directly.
            if (ExternalLinkHelper.shouldShowDialogForId(splashInfo.buttonInfo[0].external, splashInfo.id)) {
                ExternalLinkInfo externalLinkInfo = new ExternalLinkInfo(splashInfo.id,
                        splashInfo.buttonInfo[0].externalText, intent.getDataString());
                ExternalLinkHelper.launch(getApplicationContext(), externalLinkInfo);
            } else {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    // If no activity can take the intent, the error is logged and the user goes to
                    // the main page instead.
                    com.baidu.tuan.core.util.Log.e(e.getMessage());
                    finishSplash();
                }
            }
            // The splash closes once a non-empty link has been handled, whichever branch ran.
            finish();
        }
    }

    /**
     * Fades the view in over 500 ms; fillAfter keeps it fully opaque after the animation ends.
     */
    private void fadeIn(View view) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Reads both JSON strings from preferences. An empty string leaves the matching field null.
     */
    private void loadSplashData() {
        
        Gson gson = new Gson();
        String splashInfoJson = BNApplication.getPreference().getSplashInfo();
        String splashFlagJson = BNApplication.getPreference().getSplashFlagInfo();
        if (TextUtils.isEmpty(splashInfoJson)) {
            splashInfo = null;
        } else {
            splashInfo = gson.fromJson(splashInfoJson, SplashInfoBean.class);
        }
        
        if (TextUtils.isEmpty(splashFlagJson)) {
            splashFlagList = null;
        } else {
            splashFlagList = gson.fromJson(splashFlagJson, SplashFlagList.class);
        }
        
        // Copies stored flags into shownFlags so the show-once check and later saves include
        // earlier launches.
        if(splashFlagList != null && splashFlagList.arrayData != null && splashFlagList.arrayData.length > 0){

            for (int i = 0; i < splashFlagList.arrayData.length; i++) {
                shownFlags.add(splashFlagList.arrayData[i]);
            }

        }
    }

    /**
     * Idempotent exit: the dismissed flag is set before navigating, so later countdown, skip or
     * back events return immediately.
     */
    private void finishSplash() {
        if (dismissed) return;
        if (splashPopup != null && splashPopup.isShowing()) {
            splashPopup.dismissPopup();
        }
        dismissed = true;
        goToMainPage();
    }

    /**
     * True when a saved city exists for this context.
     */
    private boolean isDebugMode() {
        return CityRepository.getSavedCity(getApplicationContext()) != null;
    }

    @Override
    public void onBackPressed() {
        // A non-skippable ad (canJump 0) ignores the back press; otherwise the default back
        // behaviour runs.
        if (splashInfo != null && splashInfo.canJump == 0) {
            // 不可跳过时屏蔽返回键
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handler holding the activity weakly, so queued messages do not keep a finished activity
     * alive.
     */
    private static class SplashActivityHandler extends WeakHandler<SplashActivity> {

        private SplashActivityHandler(SplashActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = getOwner();
            // The owner may already be gone when the message arrives; the message is then dropped.
            if (activity == null) return;

            switch (msg.what) {
            case MESSAGE_START_PAGE:
                activity.showSplashView();
                break;

            case MESSAGE_MAIN_PAGE:
                activity.goToMainPage();
                break;
            }
        }
    }

    /**
     * Returns the countdown seconds recorded by decideSplashDisplay, or 0 when no ad was shown or
     * the activity has been destroyed.
     */
    public static long getLastShownTime() {
        return lastShownTime;
    }

}
