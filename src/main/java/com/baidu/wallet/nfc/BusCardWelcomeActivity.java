/*
 * Shows the bus-card NFC welcome screen: it tells the user whether the device can read cards,
 * reads a tapped card and passes the result to BusCardSelectFacesActivity. onResume checks the NFC
 * adapter, turns on foreground dispatch and sets the tip image and text, and onPause turns
 * dispatch off, so the screen receives tags through onNewIntent while it is in front. onNewIntent,
 * which onCreate also calls when the launch intent already holds a tag, hands the tag to
 * ApduReader and shows dialog 241 if the read fails. Meanwhile requestCms asks for banner content,
 * handleResponse stores it in cmsResponse, and showCmsBanners puts the banner URLs into view tags
 * that onClick later opens. Actions that need the network show dialog 11 when offline.
 */
package com.baidu.wallet.nfc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.NFCUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.nfc.beans.CmsBean;
import com.baidu.wallet.nfc.beans.NfcBeanFactory;
import com.baidu.wallet.nfc.datamodel.BusCardCMSResponse;
import com.baidu.wallet.nfc.datamodel.ChipIOReadReChargeBean;
import com.baidu.wallet.nfc.datamodel.ChipIoReadCardBean;
import com.baidu.wallet.nfc.reader.ApduReader;
import com.baidu.wallet.paysdk.lightapp.LightappBrowseActivity;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

import java.util.ArrayList;

/**
 * nfc 读取卡信息
 */
@SuppressLint("NewApi")
public class BusCardWelcomeActivity extends BeanActivity implements View.OnClickListener {
    /**
     * Banner request bean, created in requestCms under the tag that onDestroy later uses to remove
     * it.
     */
    private CmsBean cmsBean;
    private ImageButton helpButton;
    private LinearLayout helpLayout;
    private ImageView tipImage;
    private TextView errorTip;

    /**
     * Last banner response from handleResponse; stays null until that callback runs or if the
     * request fails.
     */
    private BusCardCMSResponse cmsResponse;
    private TextView topBannerText;
    private RelativeLayout bottomBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views must exist before requestCms, because the banner callbacks change
        // topBannerText and bottomBanner.
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(getActivity(), "wallet_nfc_buscard_welcome"));
        initViews();
        requestCms();
        initActionBar("wallet_nfc_buscard_pay");
        // If the activity was started by the NFC tag itself, the launch intent is treated as a new
        // tag so reading starts at once. Any exception is swallowed, so the screen still opens.
        try {
            if (null != getIntent()
                    && null != getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG)) {
                onNewIntent(getIntent());
            }
        } catch (Exception e) {
        }

    }

    /**初始化使用方法的控件对象*/
    private void initViews() {
        // Both banners share this activity as their click listener; onClick tells them apart by
        // view identity and reads the URL from the view tag.
        topBannerText = (TextView) findViewById(ResUtils.id(getActivity(), "wallet_top_banner_text"));
        topBannerText.setOnClickListener(this);
        bottomBanner = (RelativeLayout) findViewById(ResUtils.id(getActivity(), "wallet_bottom_banner"));
        bottomBanner.setOnClickListener(this);

        tipImage = (ImageView) findViewById(ResUtils.id(getActivity(), "image_tip"));
        errorTip = (TextView) findViewById(ResUtils.id(getActivity(), "error_tip"));
        helpButton = (ImageButton) findViewById(ResUtils.id(getActivity(), "help"));
        helpLayout = (LinearLayout) findViewById(ResUtils.id(getActivity(), "help_layout"));
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the help tap with the page URL before checking the network, so the tap
                // is counted even when offline.
                PayStatisticsUtil.onEventWithValue(getActivity(), "nfcWelcomeHelp",
                        "https://wallet.example/content/mywallet/h5/buspass/help-nfc.html");
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    WalletGlobalUtils.safeShowDialog(BusCardWelcomeActivity.this, 11, "");
                } else {
                    Intent it = new Intent(getActivity(),
                            WebViewActivity.class);
                    it.putExtra("jump_url", "https://wallet.example/content/mywallet/h5/buspass/help-nfc.html");
                    it.putExtra("webview_title", "wallet_nfc_buscard_h5_title");
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }
            }
        });
    }

    /** Requests the NFC advertisement banners from CMS. */
    private void requestCms() {
        // The request id 57353 is the commandId that handleResponse and handleFailure switch on.
        // The owner tag must match the one passed to removeAllBeans in onDestroy.
        cmsBean = (CmsBean) NfcBeanFactory.getInstance().getBean(getActivity(),
                57353, "BusCardWelcomeActivity");
        cmsBean.setCmsKey("CMS_SDK_NFC_ADVERTISEMENT");
        cmsBean.setResponseCallback(this);
        cmsBean.execBean();
        // Starts a timed statistics event that handleResponse or handleFailure ends.
        PayStatisticsUtil.onEventStart(getActivity(), "@nfcGetCMS");
    }

    /**
     * Shows each banner only when its content is present: the top banner needs text and the bottom
     * banner needs an image URL. A URL is stored as the view tag only if it is non-empty, so a
     * banner without a URL keeps a null tag and onClick opens nothing.
     */
    private void showCmsBanners() {
        if (cmsResponse != null && cmsResponse.CMS != null) {
            // top banner
            if (cmsResponse.CMS.Head != null && !TextUtils.isEmpty(cmsResponse.CMS.Head.content)) {
                topBannerText.setVisibility(View.VISIBLE);
                topBannerText.setText(cmsResponse.CMS.Head.content);
                if (!TextUtils.isEmpty(cmsResponse.CMS.Head.url)) {
                    topBannerText.setTag(cmsResponse.CMS.Head.url);
                }
            }
            // bottom banner
            if (cmsResponse.CMS.Bottom != null
                    && !TextUtils.isEmpty(cmsResponse.CMS.Bottom.imgUrl)) {
                bottomBanner.setVisibility(View.VISIBLE);
                NetImageView imgView = (NetImageView) findViewById(ResUtils.id(getActivity(),
                        "wallet_bottom_banner_icon"));
                imgView.setImageUrl(cmsResponse.CMS.Bottom.imgUrl);
                if (!TextUtils.isEmpty(cmsResponse.CMS.Bottom.url)) {
                    bottomBanner.setTag(cmsResponse.CMS.Bottom.url);
                }
            }
        }
    }

    /**
     * Reads the tag from the EXTRA_TAG extra and hands it to ApduReader. The callback treats a
     * missing card, card ASN or old balance as an unsupported card.
     */
    private void readCardFromIntent(Intent intent) {
        try {
            final Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            ApduReader reader = new ApduReader();
            reader.readCard(p, getActivity(), new ApduReader.ReadCallback() {
                @Override
                public void onCardRead(ChipIoReadCardBean bean, ArrayList<ChipIOReadReChargeBean> list) {
                    if (bean == null || TextUtils.isEmpty(bean.cardAsn) || TextUtils.isEmpty(bean.oldBalance)) {
                        WalletGlobalUtils.safeShowDialog(BusCardWelcomeActivity.this,
                                241, "");
                    } else {
                        Intent it = new Intent();
                        it.putExtra("buscard_cardinfo_key", bean);
                        it.putExtra("buscard_cardchargelistinfo_key", list);
                        // The raw tag is forwarded too, so the next screen can talk to the same
                        // card again.
                        it.putExtra("buscard_charge_tag_key", p);
                        it.setClass(BusCardWelcomeActivity.this, BusCardSelectFacesActivity.class);
                        startActivity(it);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while starting the read, such as a missing extra, ends in the same
            // unsupported-card prompt as a bad read.
            e.printStackTrace();
            WalletGlobalUtils.safeShowDialog(BusCardWelcomeActivity.this, 241, "");
        }
    }

    @Override
    public void initActionBar(String titleText) {
        super.initActionBar(titleText);
        // Adds a right-hand "my card" entry to the action bar created by super.initActionBar.
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        actionBar.setRightImgZone2NotifyText(ResUtils.getString(getActivity(), "wallet_nfc_buscard_mycard"));
        actionBar.setRightImgZone2NotifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    WalletGlobalUtils.safeShowDialog(BusCardWelcomeActivity.this, 11, "");
                } else {
                    // A logged-in user goes straight to MyBusCardActivity. Otherwise login runs
                    // first; on success the screen opens and the returned bduss is saved, and on
                    // failure the account is logged out.
                    if (BaiduWallet.getInstance().isLogin()) {
                        Intent it = new Intent();
                        it.setClass(BusCardWelcomeActivity.this, MyBusCardActivity.class);
                        startActivity(it);
                    } else {
                        BaiduWallet.getInstance().login(new ILoginBackListener() {
                            @Override
                            public void onSuccess(int resultCode, String bduss) {
                                Intent it = new Intent();
                                it.setClass(BusCardWelcomeActivity.this, MyBusCardActivity.class);
                                startActivity(it);
                                // 保存bduss
                                AccountManager.getInstance(getActivity()).saveBdussOrToken(resultCode, bduss);

                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                AccountManager.getInstance(getActivity()).logout();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Only dialog 241 is customised here: it gets the unsupported-card message, cannot be closed
     * by touching outside, and offers two buttons. super runs after the buttons are set, whatever
     * the id.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 241: {
                PromptDialog promptDialog = (PromptDialog) dialog;
                promptDialog
                .setMessage(getString(ResUtils.string(getActivity(), "wallet_nfc_buscard_welcome_not_surportcard_tip")));
                promptDialog.setCanceledOnTouchOutside(false);
                // The negative button closes the prompt and opens the same help page as the help
                // layout.
                promptDialog.setNegativeBtn(ResUtils.string(getActivity(), "wallet_nfc_buscard_welcome_gotohelp_tip"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WalletGlobalUtils.safeDismissDialog(BusCardWelcomeActivity.this, 241);
                                Intent it = new Intent(getActivity(), WebViewActivity.class);
                                it.putExtra("jump_url", "https://wallet.example/content/mywallet/h5/buspass/help-nfc.html");
                                it.putExtra("webview_title", "wallet_nfc_buscard_h5_title");
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(it);
                            }
                        });
                promptDialog
                .setPositiveBtn(
                        ResUtils.string(getActivity(), "wallet_nfc_buscard_tryagain_tip"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WalletGlobalUtils.safeDismissDialog(BusCardWelcomeActivity.this, 241);
                            }
                        });
                break;
            }
            default:
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void handleResponse(int commandId, Object response, String msg) {
        // Only command 57353, the banner request, is handled; other ids are ignored.
        switch (commandId) {
            case 57353: {
                // Ends the timed event begun in requestCms with code 0 for success.
                PayStatisticsUtil.onEventEnd(getActivity(), "@nfcGetCMS", 0);
                cmsResponse = (BusCardCMSResponse) response;
                if (cmsResponse != null && cmsResponse.CMS != null) {
                    showCmsBanners();
                } else {
                    // With no CMS payload only the bottom banner is hidden; the top banner is left
                    // as it is.
                    bottomBanner.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void handleFailure(int failedcode, int errorCode, String errorMsg) {
        switch (failedcode) {
            case 57353: {
                // A failed banner request ends the timed event with the error code and message,
                // then hides the bottom banner.
                PayStatisticsUtil.onEventEndWithValue(getActivity(), "@nfcGetCMS", errorCode, errorMsg);
                bottomBanner.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // NFC work is only done on GINGERBREAD_MR1 or later; on older versions the tip views keep
        // their layout defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Foreground dispatch is turned on each time the screen resumes and turned off in
            // onPause, so the two calls must stay paired.
            NFCUtil.getInstance().enableForegroundDispatch(getActivity());
            // A null adapter means the device has no NFC, so the "not supported" image and notice
            // are shown.
            if (NFCUtil.getInstance().getNFCAdapter(getActivity()) == null) {
                tipImage.setBackgroundResource(ResUtils.drawable(
                        this, "wallet_nfc_readcard_not_support_nfc"));
                String tipMessage = ResUtils.getString(getActivity(), "wallet_nfc_buscard_welcome_error_notice_tip");
                SpannableString string = new SpannableString(tipMessage);
                // Colors the span from 15 characters before the end up to 7 before the end. For a
                // 40-character message that is indices 25 to 32. The resource string must be at
                // least 15 characters long, or setSpan throws.
                string.setSpan(
                        new ForegroundColorSpan(ResUtils.getColor(getActivity(), "wallet_nfc_text_nfc_not_support")),
                        tipMessage.length() - 15, tipMessage.length() - 7,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                errorTip.setEnabled(true);
                errorTip.setMovementMethod(LinkMovementMethod.getInstance());
                errorTip.setText(string);
            } else {
                // NFC exists but is switched off: the text asks the user to turn it on, and its
                // last four characters become a link to the system NFC settings.
                if (!NFCUtil.getInstance().getNFCAdapter(getActivity()).isEnabled()) {
                    tipImage.setBackgroundResource(ResUtils.drawable(getActivity(),
                            "wallet_nfc_readcard_not_open_nfc"));
                    String tipMessage = ResUtils.getString(getActivity(), "wallet_nfc_buscard_welcome_open_nfc_tip");
                    SpannableString string = new SpannableString(tipMessage);
                    // For a 20-character message, indices 0 to 15 get the normal color and indices
                    // 16 to 19 become the link.
                    string.setSpan(
                            new ForegroundColorSpan(ResUtils.getColor(getActivity(), "wallet_nfc_text_normal")), 0,
                            tipMessage.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Draws the link in the main color with an underline instead of the
                            // default link style.
                            ds.setColor(ResUtils.getColor(getActivity(), "wallet_base_mainColor"));
                            ds.setUnderlineText(true);
                        }

                        @Override
                        public void onClick(View widget) {
                            // Opening the settings screen is wrapped in a try block, so a device
                            // without that screen only logs the error.
                            try {
                                startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, tipMessage.length() - 4, tipMessage.length(), 18);
                    // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                    errorTip.setEnabled(true);
                    errorTip.setMovementMethod(LinkMovementMethod.getInstance());
                    errorTip.setText(string);
                } else {
                    // NFC is available and enabled, so the normal "tap your card" image and notice
                    // are shown.
                    tipImage.setBackgroundResource(ResUtils.drawable(
                            BusCardWelcomeActivity.this, "wallet_nfc_readcard"));
                    errorTip.setText(ResUtils.getString(getActivity(), "wallet_nfc_buscard_welcome_notice_tip"));
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Closes any unsupported-card prompt left from an earlier tap before a new read starts.
        WalletGlobalUtils.safeDismissDialog(BusCardWelcomeActivity.this, 241);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            readCardFromIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("gl", "onPause");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Releases foreground dispatch so other apps receive tags while this screen is in the
            // background.
            NFCUtil.getInstance().disableForegroundDispatch(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every bean registered under this activity's tag, including the banner request.
        BeanManager.getInstance().removeAllBeans("BusCardWelcomeActivity");
    }

    @Override
    public void onClick(View view) {
        LogUtil.d("BusCardWelcomeActivity", "click");
        if (view == topBannerText || view == bottomBanner) {
            Object tag = view.getTag();
            // A null tag is logged as an empty URL, so a tap on a banner without a URL is still
            // counted.
            String url = (tag == null ? "" : tag.toString());
            if (view == topBannerText) {
                PayStatisticsUtil.onEventWithValue(getActivity().getApplicationContext(),
                        "nfcWelcomeBannerTop", url);
            } else if (view == bottomBanner) {
                PayStatisticsUtil.onEventWithValue(getActivity().getApplicationContext(),
                        "nfcWelcomeBannerBottom", url);
            }
            // Only a non-empty String tag opens a page; the page opens in LightappBrowseActivity
            // as a new task, or dialog 11 is shown when offline.
            if (tag != null && tag instanceof String) {
                String link = (String) tag;
                LogUtil.d("BusCardWelcomeActivity", "click url");
                if (!TextUtils.isEmpty(link)) {
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        WalletGlobalUtils.safeShowDialog(this, 11, "");
                    } else {
                        Intent it = new Intent(getActivity(),
                                LightappBrowseActivity.class);
                        it.putExtra("jump_url", link);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    }
                }
            }
        }
    }
}
