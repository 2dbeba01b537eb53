/*
 * Shows a background image, optionally with a promotion banner, and decides when to apply a
 * visibility received over Messenger. On view creation it reads the latest Config, picks a
 * background path, and shows either toutuImage alone or, when a promotion is active, a normal or
 * special promotion layout with a clickable banner whose height follows the bitmap's aspect ratio.
 * A DualFlagGate joins two events: the background image finishing or failing to load, and a
 * visibility notice. Its canFinish applies the stored visibility and, unless the data was just
 * reset, posts a KingKong visibility notice.
 */
package com.baidu.cyvoto.nativehome.toutu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.cyvoto.externallink.ExternalLinkHelper;
import com.baidu.cyvoto.externallink.ExternalLinkInfo;
import com.baidu.cyvoto.nativehome.DualFlagGate;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.kingkong.KingKongVisibleMessageEvent;
import com.baidu.cyvoto.nativehome.widget.DrawableNetworkImageView;
import com.baidu.cyvoto.splash.promotion.Config;
import com.baidu.cyvoto.video.VideoAbTest;
import com.baidu.bainuolib.util.FileUtils2;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.baidu.bainuolib.widget.NetworkPhotoView;
import com.alvatix.R;

public class ToutuViewImpl extends ToutuView implements MessageCallback,
        NetworkImageView.LoadListener {

    private DualFlagGate visibilityCallback;

    /**
     * Visibility from the last visibility notice, or VISIBLE after a data reset; it is only
     * applied to the view inside canFinish.
     */
    private int visibility;

    /**
     * True when the last onDataLoaded reset the image to the preset; it stops canFinish from
     * posting the KingKong notice.
     */
    private boolean wasReset;

    /**
     * Holds the background unless a non-zero promotion type is shown, in which case it is hidden.
     */
    private DrawableNetworkImageView toutuImage;

    /**
     * Banner image for an active promotion; hidden when neither its GIF nor its static file
     * exists.
     */
    private NetworkPhotoView promotionView;

    /**
     * Holds the background instead of toutuImage for promotion types other than 0.
     */
    private NetworkPhotoView specialPromotionView;

    /**
     * 15dp in pixels, added above and below the banner in the normal layout.
     */
    private int verticalPadding;

    /**
     * 4% of the screen width in pixels, for example 43 on a 1080px screen (43.2 truncated); it
     * insets the normal banner on the left and right.
     */
    private int sidePadding;

    private FrameLayout imageBackground;

    private int screenWidth;
    
    /**
     * Set in onViewCreated before the range callback is installed; the callback reads it later to
     * choose its height formula.
     */
    private boolean isSpecialPromotion;
    

    @Override
    public MVPBasePresenter createPresenter() {
        return createToutuPresenter();
    }

    public ToutuPresenter createToutuPresenter() {
        return new ToutuPresenterImpl();
    }

    public ToutuViewImpl(Context context) {
        super(context);
    }

    public ToutuViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToutuViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Also used by onSaveState as the Bundle key it looks up.
     */
    @Override
    public String getDataKey() {
        return "nativehome.toutu.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        String tag = getDataKey();
        String statusTag = ".status";

        if (outState != null && outState.containsKey(tag)
                && null == outState.getSerializable(tag + statusTag)) {

        }
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        // initViews must already have assigned the image views, or the calls below throw
        // NullPointerException.
        super.onViewCreated(rootView, savedInstanceState);

        // These registrations are dropped in onDestroyView through Messenger.unregister(this).
        Messenger.register(this, ToutuAutoAnimMessageEvent.class);
        Messenger.register(this, ToutuPtrPulldownMessageEvent.class);
        Messenger.register(this, ToutuVisibleMessageEvent.class);
        Messenger.register(this, ToutuKkMoveMessageEvent.class);

        sidePadding = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.04F);
        verticalPadding = (int) NativeHomeUtils.dpToPx(getContext(), 15.0F);

        // The header flag comes from onLoadFinish or onLoadFailed and the content flag from
        // handleMessage, so canFinish depends on both an image load ending and a visibility notice
        // arriving.
        visibilityCallback = new DualFlagGate() {
            @Override
            public boolean canFinish() {
                // 图片加载结束且收到可见性通知后，再刷新kingkong数据

                setVisibility(visibility);
                if (!wasReset) {
                    // onFinish notice ext view to reshow.
                    Messenger.post(new KingKongVisibleMessageEvent(
                            new KingKongVisibleMessageEvent.NoticeData()));
                }
                return true;
            }
        };

        NativeHomeStatistics.logEvent(R.string.native_home_toutu_statistics_id,
                R.string.native_home_toutu_statistics_text, null);

        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // The config may be null; chooseImageUrl and the branch test below both check for that
        // before using it.
        final Config config = Config.getLatestConfig(getContext());

        String imageUrl = chooseImageUrl(config);

        // A promotion is shown only if it exists and the config is active; in variant A it
        // additionally requires exactly 5 tabs.
        if (config != null && config.getPromotion() != null && config.isActive()
                && (!VideoAbTest.isInVariantA() || config.getTabs().length == 5)) {
            final Config.Promotion promotion = config.getPromotion();
            promotionView.setVisibility(View.VISIBLE);
            // Whichever view gets the background also gets this load listener, so that view alone
            // feeds the gate's header flag.
            if(promotion.getType() == 0) {
                toutuImage.setVisibility(View.VISIBLE);
                toutuImage.setLoadListener(ToutuViewImpl.this);
                isSpecialPromotion = false;
                specialPromotionView.setVisibility(View.GONE);
                promotionView.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
                //设置背景图
                toutuImage.setImage(imageUrl);
            } else {
                NativeHomeStatistics.logEvent(R.string.native_home_promotion_special_show_statistics_id,
                        R.string.native_home_promotion_special_show_statistics_text, null);
                toutuImage.setVisibility(View.GONE);
                specialPromotionView.setVisibility(View.VISIBLE);
                specialPromotionView.setLoadListener(ToutuViewImpl.this);
                isSpecialPromotion =true;
                //设置背景图
                specialPromotionView.setImage(imageUrl);
            }

            String gifPromotionUrl = promotion.getImageGifPath();
            String imagePromotionUrl = promotion.getImagePath();
            // The GIF file takes priority over the static image; if neither file is on disk, the
            // banner is hidden while the background still loads.
            if (FileUtils2.fileExists(gifPromotionUrl)) {
                promotionView.setImage(gifPromotionUrl);
            } else if (FileUtils2.fileExists(imagePromotionUrl)) {
                promotionView.setImage(imagePromotionUrl);
            } else {
                promotionView.setVisibility(View.GONE);
            }

            promotionView.setRangeCallback(new NetworkImageView.ParseBitmapRangeCallback() {
                @Override
                public void range(int bWidth, int bHeight) {
                    //普通营销入口和推屏浮层营销入口需要区分展示
                    int resultWidth = screenWidth;
                    // With screenWidth 1080, sidePadding 43, verticalPadding 45 and a 750x200
                    // bitmap, the normal height is 994*200/750 + 90 = 265 + 90 = 355, and the
                    // special height is 1080*200/750 = 288; multiplying before dividing keeps the
                    // integer result precise.
                    int resultHeight = isSpecialPromotion ? resultWidth * bHeight / bWidth : (screenWidth - 2 * sidePadding) * bHeight / bWidth + 2 * verticalPadding;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, resultHeight);
                    promotionView.setLayoutParams(layoutParams);
                }
            });

            promotionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //推屏浮层营销入口统计单独上报
                    if (promotion.getType() == 0) {
                        NativeHomeStatistics.logEvent(R.string.native_home_promotion_statistics_id,
                                R.string.native_home_promotion_statistics_text, null);
                    } else {
                        NativeHomeStatistics.logEvent(R.string.native_home_promotion_special_click_statistics_id,
                                R.string.native_home_promotion_special_click_statistics_text, null);
                    }
                    // When ExternalLinkHelper asks for a dialog, it launches with the promotion's
                    // id, text and schema; otherwise the presenter opens the schema, and openUrl
                    // skips it if it is empty.
                    if (ExternalLinkHelper.
                            shouldShowDialogForId(promotion.getExternal(), promotion.getId())) {
                        // 外链提示
                        ExternalLinkHelper.launch(getContext(), new ExternalLinkInfo(promotion
                                .getId(), promotion.getExternalText(), promotion
                                .getSchema()));
                    } else {
                        // open web
                        getPresenter().openUrl(promotion.getSchema());
                    }
                }
            });
        } else {
            // 运营位关闭
            promotionView.setVisibility(View.GONE);
            // Without an active promotion, both promotion views are hidden and only toutuImage
            // reports load events to the gate.
            specialPromotionView.setVisibility(View.GONE);
            //设置背景图
            toutuImage.setVisibility(View.VISIBLE);
            toutuImage.setLoadListener(ToutuViewImpl.this);
            toutuImage.setImage(imageUrl);
        }
    }

    /**
     * 图片展示选取顺序：运营图>本地预设图片
     * @param config 配置信息
     * @return 选取的图片url
     */
    @NonNull
    private static String chooseImageUrl(Config config) {
        // Returns the category background path only if the config is active and that file exists;
        // otherwise it returns the preset name, so the result is never null.
        String imageUrl;
        if (config != null && config.isActive()
                && null != (imageUrl = config.getCategoryBackgroundPath())
                && FileUtils2.fileExists(imageUrl)) {
            return imageUrl;
        } else {
            return "native_home_toutu_preset";
        }
    }

    @Override
    public void initViews() {
        // All three image views decode to ARGB_8888; only the two promotion views call
        // ignoreShowOnlyInWifi(true).
        toutuImage = (DrawableNetworkImageView) findViewById(R.id.alvatix_home_toutu_img);
        toutuImage.setInPreferredConfig(Bitmap.Config.ARGB_8888);
        promotionView = (NetworkPhotoView) findViewById(R.id.alvatix_home_toutu_promotion);
        promotionView.setInPreferredConfig(Bitmap.Config.ARGB_8888);
        specialPromotionView = (NetworkPhotoView) findViewById(R.id.alvatix_home_toutu_special_promotion);
        specialPromotionView.setInPreferredConfig(Bitmap.Config.ARGB_8888);
        promotionView.ignoreShowOnlyInWifi(true);
        specialPromotionView.ignoreShowOnlyInWifi(true);
        imageBackground = (FrameLayout) findViewById(R.id.alvatix_home_toutu_img_bg);

    }

    @Override
    public void onDataLoaded() {
        // A null bean changes nothing; any non-null bean first clears wasReset, so only a reset in
        // this same call keeps the KingKong notice suppressed.
        ToutuBean bean = getPresenter().getModel().getBean();
        if (bean != null) {
            wasReset = false;
            // A reset happens only on REFRESH or PASSIVE_REFRESH while this view is INVISIBLE; the
            // pending visibility then becomes VISIBLE and toutuImage reloads the preset.
            if ((bean.loadType == MVPLoaderType.REFRESH || bean.loadType == MVPLoaderType.PASSIVE_REFRESH)
                    && getVisibility() == View.INVISIBLE) {
                // 数据重置，回到初始状态
                toutuImage.setUrl("");
                visibility = VISIBLE;
                wasReset = true;
                toutuImage.setImage("native_home_toutu_preset");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the Messenger registrations first stops further callbacks reaching this view
        // while the base class tears it down.
        Messenger.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void handleMessage(Object message) {
        // Only ToutuVisibleMessageEvent.NoticeData is acted on; any other delivered message is
        // ignored.
        if (message instanceof ToutuVisibleMessageEvent.NoticeData) {
            visibility = ((ToutuVisibleMessageEvent.NoticeData) message).visible;
            visibilityCallback.setContentReady(true);
        }
    }


    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadProgress(int total, int loaded) {

    }

    @Override
    public void onLoadFinish() {
        // A finished load marks the header ready for the gate.
        visibilityCallback.setHeaderReady(true);

    }

    @Override
    public void onLoadFailed() {
        // A failed load counts the same as a finished one, so a missing image does not keep the
        // gate waiting.
        visibilityCallback.setHeaderReady(true);
    }
}
