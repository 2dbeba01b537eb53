package com.baidu.cyvoto.QRCode.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.QRCode.fragment.QRCodeScanFragment;
import com.baidu.cyvoto.mine.remain.RemainMoneyUtil;
import com.baidu.bainuolib.widget.NetworkPhotoView;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.net.URLEncoder;
import java.util.HashMap;

public class QRCodeResultHandler {
    private final Activity mContext;
    private final BNFragment mFragment;
    /**
     * The only in-flight request. Both callbacks compare against this reference, so a result from
     * an aborted or replaced request is dropped; abortRequest resets it to null.
     */
    private MApiRequest mRequest = null;
    /**
     * Set only by scanQrData. When non-empty, a failed request or a type 4 result opens this URL
     * in the inner web page instead of showing an error.
     */
    private String mScanContent = null;
    private String mSourcePage = null;
    /**
     * Supplied through scanCode; its quit() runs when the user declines copying in the copy
     * dialog.
     */
    private QRCodeScanFragment.QuitCallback exitListener;
    /**
     * Set only by scanCode. When non-empty, a type 5 result or a failed request offers to copy
     * this text.
     */
    private String mCodeText = null;
    /**
     * True while a login started without a confirmation dialog is pending; onResume reads it to
     * cancel the flow if the user came back still logged out.
     */
    private boolean mWaitingLogin = false;
    private RequestHandler mRequestHandler = new RequestHandler() {
        @Override
        public void onRequestStart(Request request) {

        }

        @Override
        public void onRequestFinish(final Request request, Response response) {
            // Dialogs close on the callback thread before the result is posted, so the loading
            // dialog goes away even when the result is later discarded as stale.
            dismissAll();
            final QRSchemaBean schemaBean = (QRSchemaBean) response.result();
            // The identity check runs on the main thread after the post, so a request aborted
            // between finishing and this runnable still has its result ignored.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mRequest != null && mRequest == request) {
                        handleResult(schemaBean);
                    }
                }
            });
        }

        @Override
        public void onRequestFailed(final Request request, Response response) {
            dismissAll();
            // errno stays -1 and errmsg stays null unless the error object is an MApiMsg.
            int errno = -1;
            String errmsg = null;

            if (response.error() != null && MApiMsg.class.isInstance(response.error())) {
                MApiMsg msg = (MApiMsg) response.error();
                // intValue narrows the error number to int by keeping its low 32 bits.
                errno = new Long(msg.getErrorNo()).intValue();
                errmsg = msg.getErrorMsg();
            }

            // When no message came back, the fallback depends on whether the device currently has
            // network connectivity.
            if (TextUtils.isEmpty(errmsg)) {
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    errmsg = "";
                } else {
                    errmsg = "";
                }
            }
            final int code = errno;
            final String message = errmsg;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mRequest != null && mRequest == request) {
                        showRequestFailure(code, message);
                    }
                }
            });
        }

        @Override
        public void onRequestProgress(Request request, int bytes, int total) {

        }
    };

    public QRCodeResultHandler(Activity context,BNFragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    public void setSourcePage(String page) {
        mSourcePage = page;
    }

    /**
     * Delegates to UiUtil.checkActivity; the result handlers return early when it fails, so
     * callbacks that arrive after the activity is gone do nothing.
     */
    private boolean isValid() {
        return UiUtil.checkActivity(mContext);
    }

    /**
     * True if either the generic dialog or the loading dialog from DialogHelper is showing.
     */
    public boolean isDialogShowing() {
        return DialogHelper.isShowingDialog() || DialogHelper.isShowingLoadingDialog();
    }

    /**
     * 判断是否支持二次解析
     */
    public boolean match(String content) {
        // Null or empty content always yields false.
        return !TextUtils.isEmpty(content) && content.toLowerCase().startsWith("");
    }

    /**
     * Unlike onCanceled, dismisses both dialogs without first checking that the activity is still
     * valid.
     */
    public void cancelAll() {
        abortRequest();
        DialogHelper.dismissDialog();
        DialogHelper.dismissLoadingDialog();
    }

    private void abortRequest() {
        if (mRequest != null) {
            // Aborts with the same handler passed to exec, then clears the field so late callbacks
            // fail the identity check.
            BNApplication.getInstance().mapiService().abort(mRequest, mRequestHandler, true);
            mRequest = null;
        }
    }

    /**
     * Clears mCodeText and records the URL, so a failure falls back to the inner web page rather
     * than the copy dialog. Any earlier request is aborted first, so only one request is ever
     * tracked.
     */
    public void scanQrData(String url) {
        mScanContent = url;
        mCodeText = null;
        abortRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        // Concatenation turns a null url into the text "null" rather than a null map value.
        params.put("qrcodedata", "" + url);
        params.put("logpage","QRCodeScan");
        // Cancelling the loading dialog, for example with the back key, goes through onCanceled
        // and aborts the request started below.
        DialogHelper.showLoadingDialog(mContext, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCanceled();
            }
        });
        mRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl()  + "/naserver/home/qrcodescan", QRSchemaBean.class, params);
        BNApplication.getInstance().mapiService().exec(mRequest, mRequestHandler);
    }

    public void scanCode(String codeText, QRCodeScanFragment.QuitCallback listener) {
        exitListener = listener;
        mScanContent = null;
        mCodeText = codeText ;
        String url = URLEncoder.encode("act://codeanalyze?code=" + codeText);
        abortRequest();
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("qrcodedata",""+url);
        params.put("logpage","QRCodeScan");
        DialogHelper.showLoadingDialog(mContext, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCanceled();
            }
        });
        mRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/home/qrcodescan", QRSchemaBean.class, params);
        BNApplication.getInstance().mapiService().exec(mRequest, mRequestHandler);
    }

    /**
     * 解析二维码扫描返回的内容
     *
     * @param url
     */
    public void process(String url) {
        // Clears both scan fields, so a failure shows only the error dialog. A type 4 result then
        // cancels, and a type 5 result shows the unknown-type error.
        mScanContent = null;
        mCodeText = null;
        abortRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("qrcodedata", url);
        params.put("logpage","QRCodeScan");
        DialogHelper.showLoadingDialog(mContext, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCanceled();
            }
        });
        mRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl()  + "/naserver/home/qrcodescan", QRSchemaBean.class, params);
        BNApplication.getInstance().mapiService().exec(mRequest, mRequestHandler);

    }

    /**
     * A nonzero errno shows bean.msg. Type 1 opens the schema, type 2 toasts extMsg and then opens
     * it, type 3 shows the button dialog, type 4 opens the scanned URL in the inner web page, and
     * type 5 offers to copy the code text. Any other type gives the "Unkown Type" error.
     */
    protected void handleResult(final QRSchemaBean bean) {
        if (!isValid()) {
            return;
        }
        //如果有错
        if (bean.errno != 0) {
            showError(bean.errno, bean.msg);
            return;
        }

        if (bean.getType() == 1) {
            openSchema(bean.getSchema(), bean.isNeedLogin(), bean.isLoginConfirm());
            return;
        }

        if (bean.getType() == 3) {
            showButtonDialog(bean);
            return;
        }

        if (bean.getType() == 2) {
            Toast.makeText(mContext, bean.getExtMsg(), Toast.LENGTH_SHORT).show();
            openSchema(bean.getSchema(), bean.isNeedLogin(), bean.isLoginConfirm());
            return;
        }

        if (bean.getType() == 4) {
            openInnerWeb();
            return;
        }

        if (bean.getType() == 5) {
            // A type 5 result only makes sense after scanCode; from the other entry points
            // mCodeText is empty and an error is shown instead.
            if (!TextUtils.isEmpty(mCodeText)) {
                showCopyDialog(mCodeText, exitListener);
            } else {
                showError(-1, "Unkown Type");
            }
            return;
        }

        showError(-1, "Unkown Type");
    }

    private void openInnerWeb() {
        // Without a scanned URL there is nothing to open, so the flow is cancelled.
        if (TextUtils.isEmpty(mScanContent)) {
            onCanceled();
        } else {
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("cyvoto://innerweb?url=" + Uri.encode(mScanContent) + ""));
            mContext.startActivity(intent);
        }
    }

    /**
     * The positive button copies the text, shows a toast, cancels and finishes the activity. The
     * negative button calls listener.quit() if a listener was given and then cancels. Cancelling
     * the dialog by back only cancels.
     */
    public void showCopyDialog(final String text, final QRCodeScanFragment.QuitCallback listener) {
        Dialog dialog = DialogHelper.showDialog(mContext, "\u662f\u5426\u590d\u5236\u6b64\u6587\u672c\u5185\u5bb9?", text,
                "", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Below API 11 only the legacy android.text.ClipboardManager exists; from
                        // 11 up, ClipData is used. The NewApi lint is suppressed because that
                        // branch runs only on API 11 or later.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager c = (android.text.ClipboardManager) mContext.getSystemService
                                    (Context.CLIPBOARD_SERVICE);
                            c.setText(text);
                        } else {
                            android.content.ClipboardManager c = (android.content.ClipboardManager) mContext
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            c.setPrimaryClip(ClipData.newPlainText(null, text));
                        }
                        UiUtil.showToastCenter(BNApplication.getInstance().getText(com.alvatix.R.string.more_scanner_paste));
                        onCanceled();
                        mContext.finish();
                    }
                }, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener != null){
                            listener.quit();
                        }
                        onCanceled();
                    }
                });
        // The listener is attached only when a dialog was returned.
        if(dialog != null){
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCanceled();
                }
            });
        }
    }

    /**
     * errno is not displayed; only the message matters. An empty message cancels silently.
     * Otherwise both the OK button and back-cancel lead to onFailed, which aborts the request and
     * closes the dialogs.
     */
    private void showError(long errno, final String message) {
        DialogHelper.dismissDialog();
        DialogHelper.dismissLoadingDialog();
        if (TextUtils.isEmpty(message)) {
            onCanceled();
        } else {
            DialogHelper
                    .showDialog(mContext, null, message, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onFailed(message);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    onFailed(message);
                }
            });
        }
    }

    /**
     * 带按钮的弹框（一个或两个按钮）
     *
     * @param bean
     */
    private void showButtonDialog(final QRSchemaBean bean) {
        // Only one or two buttons are supported; zero, negative and larger counts fall back to the
        // unknown-type error.
        if (bean.getButtonCount() <= 0 || bean.getButtonCount() > 2) {
            showError(-1, "Unkown Type");
            return;
        }
        DialogHelper.dismissDialog();
        DialogHelper.dismissLoadingDialog();
        if (bean.getButtonCount() == 1) {
            AlertDialog dialog = DialogHelper.createDialog(mContext,
                    bean.getExtTitle(), bean.getExtMsg());
            // An optional image is loaded into a QRDialogPhotoView bound to this dialog and sized
            // to qr_dialog_width; it becomes the dialog's view before show.
            if (!TextUtils.isEmpty(bean.getExtImage())) {
                int width = mContext.getResources().getDimensionPixelSize(com.alvatix.R.dimen.qr_dialog_width);
                NetworkPhotoView expPhotoView = new QRDialogPhotoView(mContext, dialog, width);
                expPhotoView.setImage(bean.getExtImage());
                dialog.setView(expPhotoView);
            }
            // Every button opens its schema with the same bean-wide needLogin and loginConfirm
            // flags.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, bean.getButton1Desc(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openSchema(bean.getButton1Schema(), bean.isNeedLogin(),
                                    bean.isLoginConfirm());
                        }
                    });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCanceled();
                }
            });
            dialog.show();
        } else if (bean.getButtonCount() == 2) {
            // The layout's root must be a QRCodeDialog, or this cast fails.
            QRCodeDialog view = (QRCodeDialog) View.inflate(mContext, com.alvatix.R.layout.qrcode_layout, null);
            AlertDialog dialog = DialogHelper.createDialog(mContext, (String) null, (String) null);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCanceled();
                }
            });
            // The dialog is shown before its window size and content are set; -2 is WRAP_CONTENT
            // height. setContentView after show replaces the alert's own layout with the inflated
            // view.
            dialog.show();
            dialog.getWindow().setLayout(mContext.getResources().getDimensionPixelSize(com.alvatix.R.dimen.qr_dialog_width), -2);
            // The current login state from isLogin is passed to the view along with the image,
            // title and message.
            view.setContent(bean.getExtImage(), bean.getExtTitle(),
                    bean.getExtMsg(), isLogin());
            view.setButtonTexts(bean.getButton1Desc(),
                    bean.getButton2Desc());
            view.setButtonListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSchema(bean.getButton1Schema(), bean.isNeedLogin(),
                            bean.isLoginConfirm());
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSchema(bean.getButton2Schema(), bean.isNeedLogin(),
                            bean.isLoginConfirm());
                }
            });
            dialog.setContentView(view);
        }
    }

    /**
     * 执行Schema
     *
     * @param schema
     * @param needLogin
     * @param loginConfirm
     */
    private void openSchema(String schema, boolean needLogin, boolean loginConfirm) {
        // An empty schema ends the flow by cancelling instead of opening anything.
        if (TextUtils.isEmpty(schema)) {
            onCanceled();
        } else {
            openWithLogin(schema, needLogin, loginConfirm);
        }
    }


    /**
     * Any exception while reading the account service, including a null service, is treated as not
     * logged in.
     */
    private boolean isLogin() {
        boolean isLogin = false;
        try {

            AccountService accountService = mFragment.accountService();
            isLogin = accountService.isLogin();
        } catch (Exception e) {
            // 获取登录状态失败时按未登录处理
        }
        return isLogin;
    }

    /**
     * 页面恢复时，若等待登录但仍未登录则取消
     */
    public void onResume() {
        // Acts only while a non-confirmed login is pending. If the user is already logged in, the
        // flag is left for the login callback to clear.
        if (mWaitingLogin) {
            AccountService accountService = mFragment.accountService();
            if (!accountService.isLogin()) {
                mWaitingLogin = false;
                onCanceled();
            }
        }
    }

    /**
     * 登录处理
     *
     * @param url
     * @param needLogin
     * @param loginConfirm
     */
    private void openWithLogin(final String url, boolean needLogin, boolean loginConfirm) {
        // With no login needed, or the user already logged in, the URL is handled at once.
        // Otherwise loginConfirm picks between asking first in a dialog and starting login at once
        // behind a cancellable loading dialog.
        if (!isValid()) {
            return;
        }
        if (!needLogin || isLogin()) {
            handleUrl(url);
        } else {
            DialogHelper.dismissDialog();
            if (loginConfirm) {
                DialogHelper.dismissLoadingDialog();
                DialogHelper.showDialog(mContext,
                        "",
                        "", "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AccountService accountService = mFragment.accountService();
                                accountService.login(new LoginListener() {

                                    @Override
                                    public void onLoginSuccess(AccountService service) {
                                        if(null!=service) {
                                            service.cancelLogin(this);
                                        }
                                        // The activity may have closed while the login screen was
                                        // open, so validity is checked again before continuing.
                                        if (isValid()) {
                                            handleUrl(url);
                                        }
                                    }

                                    @Override
                                    public void onLoginFailed(AccountService service) {
                                        if(null!=service) {
                                            service.cancelLogin(this);
                                        }
                                        if (isValid()) {
                                            onCanceled();
                                        }
                                    }

                                });
                            }
                        }, "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onCanceled();
                            }
                        });
            } else {
                DialogHelper.showLoadingDialog(mContext, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onCanceled();
                    }
                });
                // Set before login starts so that onResume can tell this path is pending.
                mWaitingLogin = true;
                AccountService accountService = mFragment.accountService();
                accountService.login(new LoginListener() {

                    @Override
                    public void onLoginSuccess(AccountService service) {
                        if(null!=service) {
                            service.cancelLogin(this);
                        }
                        // handleUrl rechecks activity validity itself; the flag is cleared only
                        // after the URL is handled.
                        handleUrl(url);
                        mWaitingLogin = false;
                    }

                    @Override
                    public void onLoginFailed(AccountService service) {
                        if(null!=service) {
                            service.cancelLogin(this);
                        }
                        mWaitingLogin = false;
                        // 取消请求并关闭loading框
                        onCanceled();
                    }

                });
            }
        }
    }

    /**
     * 针对业务logic类型的URL进行处理
     *
     * @param url "cyvoto://" 自处理 "act://" 二次请求
     */
    private void handleUrl(String url) {

        if (!isValid()) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            onCanceled();
            return;
        }
        // Prefixes are matched on a lowercase copy, but the original url goes into the intent and
        // the request path.
        String lowerCaseUrl = url.toLowerCase();
        if (lowerCaseUrl.startsWith("cyvoto://")) {
            DialogHelper.dismissDialog();
            DialogHelper.dismissLoadingDialog();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // FLAG_ACTIVITY_CLEAR_TOP lets an existing home activity be reused with the activities
            // above it cleared.
            if (lowerCaseUrl.startsWith("cyvoto://home")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (!TextUtils.isEmpty(mSourcePage) && mSourcePage.equals("remainmoney") && lowerCaseUrl.startsWith("cyvoto://remainmoney") && UiUtil.checkActivity(mContext)) {
                RemainMoneyUtil.releaseSession();
                mContext.finish();
            } else {
                mContext.startActivity(intent);
            }
            return;
        } else if (lowerCaseUrl.startsWith("act://")) {
            DialogHelper.dismissDialog();
            abortRequest();
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("logpage","QRCodeScan");
            String encodedUrl = url.substring("act://".length());
            mRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/act/"
                    + encodedUrl, CacheType.DISABLED, QRSchemaBean.class, params);
            BNApplication.getInstance().mapiService().exec(mRequest, mRequestHandler);
            // 用于处理二次请求loading
            if (!DialogHelper.isShowingLoadingDialog()) {
                DialogHelper.showLoadingDialog(mContext, null);
            }
        }
    }

    /**
     * 请求出错后的展示
     *
     * @param errno
     * @param errmsg
     */
    protected void showRequestFailure(int errno, String errmsg) {
        // With no scanned URL, the error dialog is shown; with one, the inner web page opens.
        // Separately, if code text is set, the copy dialog is also shown. A failed scanCode
        // therefore runs showError and then showCopyDialog.
        if (!isValid()) {
            return;
        }
        if (TextUtils.isEmpty(mScanContent)) {
            DialogHelper.dismissLoadingDialog();
            DialogHelper.dismissDialog();
            showError(errno, errmsg);
        } else {
            openInnerWeb();
        }
        if (!TextUtils.isEmpty(mCodeText)) {
            showCopyDialog(mCodeText, exitListener);
        }
    }


    /**
     * 返回失败
     *
     * @param message
     */
    protected void onFailed(String message) {
        // The message is not used; the effect is the same as onCanceled.
        abortRequest();
        if (isValid()) {
            DialogHelper.dismissDialog();
            DialogHelper.dismissLoadingDialog();
        }

    }

    /**
     * 返回键或取消
     */
    protected void onCanceled() {
        // The request is always aborted, but dialogs are touched only while the activity is valid.
        abortRequest();
        if (isValid()) {
            DialogHelper.dismissDialog();
            DialogHelper.dismissLoadingDialog();
        }
    }

    /**
     * Closes the dialogs without aborting; it is used when a request has already finished or
     * failed.
     */
    protected void dismissAll() {
        if (isValid()) {
            DialogHelper.dismissDialog();
            DialogHelper.dismissLoadingDialog();
        }
    }

}
