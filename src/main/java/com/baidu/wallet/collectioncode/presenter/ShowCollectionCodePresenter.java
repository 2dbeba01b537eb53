/*
 * Drives the screen that shows a payee's collection QR code. handleData takes a PreCheckResponse,
 * either cached or fresh, and fills the view's title, header, QR bitmap and bottom entry. For
 * cached data it also starts a network pre-check, whose bean-1 response comes back through
 * handleResponse, is cached, and is passed to handleData again as fresh. fetchPayList sends the
 * displayed code with its age and time tags as bean 2, and turns the reply into a list for the
 * view. Errors with content clear the cache, and on code 28576 they keep the error content that
 * doRNAuth later sends.
 */
package com.baidu.wallet.collectioncode.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.collectioncode.bean.CollectionCodeBeanFactory;
import com.baidu.wallet.collectioncode.bean.FetchPayingInfoBean;
import com.baidu.wallet.collectioncode.bean.PreCheckBean;
import com.baidu.wallet.collectioncode.model.FetchPayingInfoResponse;
import com.baidu.wallet.collectioncode.model.PreCheckErrorContent;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;
import com.baidu.wallet.collectioncode.ui.ShowCollectionCodeView;
import com.baidu.wallet.collectioncode.utils.CodeImageProcessor;
import com.baidu.wallet.collectioncode.utils.OrderStateStore;
import com.baidu.wallet.collectioncode.view.CodeListItem;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Beans are created with the tag "ShowCollectionCodePresenter" so that onDestroy can cancel all of
 * them at once.
 */
public class ShowCollectionCodePresenter extends ShowCollectionCodeBasePresenter {
    private final int defaultType = 1;

    private ShowCollectionCodeView view;

    private PreCheckResponse preCheckResponse;

    /**
     * Whole seconds of SystemClock.elapsedRealtime at the moment the QR bitmap was last drawn;
     * fetchPayList subtracts it to get the code's age.
     */
    private long elapsedSeconds;

    /**
     * Wall-clock tag taken at the same moment as elapsedSeconds; fetchPayList sends it with
     * requestTimeTag.
     */
    private String createTimeTag;

    private String requestTimeTag;

    /**
     * Set only by a bean-1 failure with code 28576; doRNAuth reads it and skips its fields while
     * it is null.
     */
    private PreCheckErrorContent errorContent;

    /**
     * Holds the most recent gallery-scan connection so onDestroy can disconnect it; null after
     * onDestroy, which pending scans check for.
     */
    private MediaScannerConnection mediaScanner;

    private Handler handler;

    public ShowCollectionCodePresenter(Activity act, ShowCollectionCodeView view) {
        super(act);
        this.view = view;
        // Bound to the main looper, so the view calls in the callback run on the UI thread
        // whatever thread posts the message.
        this.handler = new Handler(mAct.getApplication().getMainLooper(),
                new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        // The message kind is carried in arg1, not what; only kind 1 with a
                        // RecvListItem payload starts the pay-state animation, and anything else
                        // is ignored.
                        switch (msg.arg1) {
                            case 1:
                                Object obj = msg.obj;
                                if (obj != null && obj instanceof FetchPayingInfoResponse.RecvListItem) {
                                    FetchPayingInfoResponse.RecvListItem item = (
                                            FetchPayingInfoResponse.RecvListItem) obj;
                                    if (ShowCollectionCodePresenter.this.view != null) {
                                        ShowCollectionCodePresenter.this.view.showPayStateAnimation(item);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
    }

    /**
     * Everything is skipped unless the response passes checkResponseValidity. A cached response is
     * drawn at once and then refreshed over the network. That refresh returns here with
     * isFromCache false, so it stops after one round and shows the first-open tip only for fresh
     * data.
     */
    @Override
    public void handleData(PreCheckResponse response, boolean isFromCache) {
        this.preCheckResponse = response;
        if (view != null && preCheckResponse != null && preCheckResponse.checkResponseValidity()) {
            // 刷新标题
            if (preCheckResponse.qrcode_title != null) {
                view.refreshPageTitle(preCheckResponse.qrcode_title);
            }
            // 刷新收款码上方的logo和文案
            if (preCheckResponse.qrcode != null) {
                view.refreshHeaderLogoAndTip(preCheckResponse.qrcode.pass_portrait,
                        preCheckResponse.qrcode.desc);
            }
            // 生成二维码
            Bitmap logo = BitmapFactory.decodeResource(mAct.getResources(), ResUtils.drawable(
                    mAct, "wallet_scancode_logo_icon"));
            // Scales the logo to 110 x 110 pixels without filtering before it is embedded in the
            // code.
            logo = Bitmap.createScaledBitmap(logo, 110, 110, false);
            // The on-screen code has border 0; the saved image in doSaveCodeToSDCARD uses a 1.5 dp
            // border instead.
            Bitmap bitmap = createCodeBitmap(preCheckResponse.qrcode.content, 0, logo);
            if (bitmap != null) {
                view.refreshHeaderCode(bitmap);
                // Timing restarts only when a bitmap was actually produced, so the age sent by
                // fetchPayList counts from the last successful draw.
                recordElapsedTime();
            }
            // 刷新底部物料
            if (preCheckResponse.balance != null) {
                view.refreshBottom(preCheckResponse.balance.balance_desc);
            }
            // The refresh is issued after the cached data is on screen, so the user sees something
            // before the network answers.
            if (isFromCache) {
                requestPreCheck();
            } else {
                if (view != null && !TextUtils.isEmpty(preCheckResponse.firstopen_desc)) {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("FIRST_TIP_CONTENT_KEY",
                            preCheckResponse.firstopen_desc);
                    view.showDialog(4098, data);
                }
            }
        }

    }

    /**
     * Returns null for null or empty content; otherwise both sides are 200 dp in pixels, for
     * example 600 px at density 3. The border width is passed to the processor as a decimal
     * string, such as "0".
     */
    private Bitmap createCodeBitmap(String content, int borderWidth, Bitmap logo) {
        Bitmap bitmap;
        if (!TextUtils.isEmpty(content)) {
            int size = DisplayUtils.dip2px(mAct, 200F);
            bitmap = CodeImageProcessor.getInstance().createQrCode(content, size, size, "" + borderWidth, logo);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    private void recordElapsedTime() {
        // Integer division drops the milliseconds, so an elapsed time of 12345 ms is stored as 12.
        elapsedSeconds = SystemClock.elapsedRealtime() / 1000;
        createTimeTag = formatNowTag();
    }

    private String formatNowTag() {
        // Pattern gives a tag like year_month_day-hour_minute_second_millis; a new formatter is
        // built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss_SSS");
        return String.format("%s", sdf.format(new Date()));
    }

    /**
     * Bean id 1 is the pre-check. Its result arrives in handleResponse or, for failures, in
     * handleFailure and onBeanExecFailureWithErrContent.
     */
    private void requestPreCheck() {
        PreCheckBean bean = (PreCheckBean) CollectionCodeBeanFactory.getInstance().getBean(
                mAct.getApplicationContext(), 1, "ShowCollectionCodePresenter");
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void fetchPayList() {
        // Needs a valid pre-check because the request carries the displayed code's content.
        if (preCheckResponse != null && preCheckResponse.checkResponseValidity()) {
            FetchPayingInfoBean bean = (FetchPayingInfoBean) CollectionCodeBeanFactory.getInstance()
                    .getBean(mAct, 2, "ShowCollectionCodePresenter");
            requestTimeTag = formatNowTag();
            bean.setTimeTags(createTimeTag, requestTimeTag);
            // Age of the displayed code in seconds: if it was drawn at 1000 s of uptime and now is
            // 1042 s, t is 42.
            long t = SystemClock.elapsedRealtime() / 1000 - elapsedSeconds;
            bean.setCodeInfo(preCheckResponse.qrcode.content, t);
            bean.setResponseCallback(this);
            bean.execBean();
        }
    }

    @Override
    public void doSaveCodeToSDCARD(Bitmap logo) {
        if (preCheckResponse != null && preCheckResponse.qrcode != null
                && !TextUtils.isEmpty(preCheckResponse.qrcode.content)) {
            Bitmap codeBitmap = createCodeBitmap(preCheckResponse.qrcode.content,
                    DisplayUtils.dip2px(mAct, 1.5f), logo);
            Bitmap b = CodeImageProcessor.getInstance().composeSaveImage(mAct, codeBitmap,
                    preCheckResponse.qrcode.recv_name);
            String url = OrderStateStore.getInstance().insertImage(mAct.getContentResolver(), b,
                    "", "");
            //url为保存到图库的地址
            if (!TextUtils.isEmpty(url)) {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "collection_code_save_code_success"));
                final Uri uri = Uri.parse(url);
                // The scan makes the saved file visible to the gallery. Each save has its own
                // connection, which its callbacks disconnect; the latest is also kept in a field
                // so onDestroy can disconnect it.
                final MediaScannerConnection[] connHolder = new MediaScannerConnection[1];
                connHolder[0] = new MediaScannerConnection(mAct.getApplicationContext(),
                        new MediaScannerConnection.MediaScannerConnectionClient() {

                            @Override
                            public void onMediaScannerConnected() {
                                // A null field means onDestroy has run, so the connection is
                                // closed without scanning.
                                if (mediaScanner != null && connHolder[0].isConnected()) {
                                    String absPath = OrderStateStore.getInstance().getPathFromUri(
                                            mAct.getApplicationContext(), uri);
                                    connHolder[0].scanFile(absPath, "image/jpeg");
                                } else {
                                    connHolder[0].disconnect();
                                }
                            }

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                connHolder[0].disconnect();
                            }
                        });
                mediaScanner = connHolder[0];
                mediaScanner.connect();
            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "collection_code_save_code_failure"));
            }
        }
    }

    @Override
    public void gotoBalance() {
        if (preCheckResponse != null && preCheckResponse.balance != null) {
            reportBalanceClick(preCheckResponse.balance.balance_desc,
                    preCheckResponse.balance.balance_type, preCheckResponse.balance.balance_linkaddr);
            OrderStateStore.getInstance().openBalance(mAct, preCheckResponse.balance.balance_desc,
                    preCheckResponse.balance.balance_type, preCheckResponse.balance.balance_linkaddr);
        }
    }

    private void reportBalanceClick(String text, String tag, String description) {
        // Null or empty values are sent as "" so the event always has three positions.
        PayStatisticsUtil.getInstance().onEventWithValues("collectioncodeClickBalance", Arrays
                .asList(TextUtils.isEmpty(text) ? "" : text, TextUtils.isEmpty(tag) ? "" : tag,
                        TextUtils.isEmpty(description) ? "" : description));
    }

    /**
     * Sends only sdk_from when no error content was kept. On success a loading dialog is shown and
     * the pre-check is repeated; its bean-1 response or failure dismisses that dialog. Any other
     * status closes the screen.
     */
    public void doRNAuth() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("sdk_from", "60006");
        if (errorContent != null) {
            data.put("service_type", errorContent.service_type);
            data.put("sp_no", errorContent.sp_no);
        }
        BaiduWallet.getInstance().doRNAuth(mAct, data, new RNAuthCallBack() {

            @Override
            public void onRNAuthResult(int status, String data) {
                if (status == 0) {
                    // 成功
                    if (view != null) {
                        view.showLoadingDialog(-1);
                    }
                    requestPreCheck();
                } else {
                    if (view != null) {
                        view.finishActivity();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BeanManager.getInstance().removeAllBeans("ShowCollectionCodePresenter");
        mAct = null;
        view = null;
        if (mediaScanner != null) {
            if (mediaScanner.isConnected()) {
                mediaScanner.disconnect();
            }
            mediaScanner = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void handleResponse(int bid, Object response, String msg) {
        super.handleResponse(bid, response, msg);
        if (bid == 1) {
            if (view != null) {
                view.dissmissLoadingDialog(-1);
            }
            if (response != null && response instanceof PreCheckResponse) {
                OrderStateStore.getInstance().savePreCheckCache(mAct, (PreCheckResponse) response);
                handleData((PreCheckResponse) response, false);
            }
        } else if (bid == 2) {
            if (response != null && response instanceof FetchPayingInfoResponse) {
                ArrayList<CodeListItem> list = buildCodeList((FetchPayingInfoResponse) response);
                if (view != null) {
                    view.refreshCodeList(list);
                }
            }
        }
    }

    /**
     * The title row comes first when total_amount is non-empty, then the items in server order.
     * For example, a total plus two items gives three entries, and an invalid response gives an
     * empty list.
     */
    private ArrayList<CodeListItem> buildCodeList(FetchPayingInfoResponse response) {
        ArrayList list = new ArrayList();
        if (response != null && response.checkResponseValidity()) {
            if (!TextUtils.isEmpty(response.total_amount)) {
                FetchPayingInfoResponse.RecvTitleItem item = new FetchPayingInfoResponse.RecvTitleItem();
                item.total_amount = response.total_amount;
                list.add(item);
            }
            if (response.list != null) {
                list.addAll(Arrays.asList(response.list));
            }
        }
        return list;
    }

    @Override
    protected void handleFailure(int bid, int errorCode, String errorMsg) {
        if (bid == 1) {
            if (view != null) {
                view.dissmissLoadingDialog(-1);
            }
        }

    }

    @Override
    public void onBeanExecFailureWithErrContent(int bid, final int errorCode, String errorMsg,
                                                Object errorContent) {
        // Any bean-1 error drops the cached pre-check, so the next launch has to go to the
        // network.
        if (bid == 1) {
            // 清掉缓存的数据
            OrderStateStore.getInstance().clearPreCheckCache(mAct);
            if (errorCode == 28576) { // 未做rna
                // The dialog is shown only when the error carries PreCheckErrorContent; the server
                // message is preferred, with a local string used when it is empty.
                if (errorContent != null && errorContent instanceof PreCheckErrorContent) {
                    this.errorContent = (PreCheckErrorContent) errorContent;
                    if (view != null) {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("DIALOG_CONTENT_KEY",
                                TextUtils.isEmpty(errorMsg) ? ResUtils.getString(mAct,
                                        "collection_code_no_RNAuth_tip") : errorMsg);
                        view.showDialog(4099, data);
                    }
                }
            }
        } else {
            super.onBeanExecFailureWithErrContent(bid, errorCode, errorMsg, errorContent);
        }
    }
}
