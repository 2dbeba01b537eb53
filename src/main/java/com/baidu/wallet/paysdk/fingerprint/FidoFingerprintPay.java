/*
 * Implements fingerprint payment over the FIDO SDK with three flows that report through
 * FingerprintCallback.onAuthorizeResult: result 0 for success, 1 for a failed password check, and
 * 2 for an unsupported device or any other failure. Opening checks support via init, asks for the
 * payment password, then chains a server request, a local authenticator registration and a second
 * server request. Closing sends one server request, and verifying runs a FIDO login against the
 * cached pay request's UAF request. Blocking SDK calls run on worker threads, while results and
 * loading-dialog show and dismiss go through mFpEventHandler on the main looper. The support flags
 * set by init persist across calls until destory clears them.
 */
package com.baidu.wallet.paysdk.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.fingerprint.bean.FingerprintBeanFactory;
import com.baidu.wallet.paysdk.fingerprint.bean.OpenFingerprintBean;
import com.baidu.wallet.paysdk.fingerprint.bean.RegisterFingerprintBean;
import com.baidu.wallet.paysdk.fingerprint.datamodel.ChallengeResponse;
import com.lenovo.appsdk.FIDOReInfo;
import com.lenovo.appsdk.FidoAppSDK;
import com.lenovo.appsdk.util.AppSDKFIDOStatus;

import java.io.Serializable;

public class FidoFingerprintPay implements IFingerprintPay {
    public static final String TAG = FidoFingerprintPay.class.getSimpleName();
    /**
     * Set true on the first init call with a non-null context, whether or not the SDK reported
     * support, so the check runs once per instance until destory resets it.
     */
    private boolean mCheckedFidoAvaliability;
    /**
     * True only when SDK init returned SUCCESS and checkMfacInstall returned INSTALLED; open and
     * close report result 2 and stop while it is false.
     */
    private boolean mAailable = false;
    /**
     * Bound to the main looper, so callbacks and loading-dialog calls queued from SDK worker
     * threads run on the UI thread.
     */
    FingerprintHandler mFpEventHandler = new FingerprintHandler(Looper.getMainLooper());
    /**
     * Message codes for mFpEventHandler; only their distinctness matters, since handleMessage
     * compares msg.what against each one.
     */
    static int MSG_FP_AUTH_OK = 8637;
    static int MSG_FP_AUTH_FAILED = 8638;
    static int MSG_SHOW_DIALOG = 8640;
    static int MSG_DISMISS_DIALOG = 8641;
    /**
     * Read once when the instance is built, so verify uses whatever pay request was in the cache
     * at construction and returns early if there was none.
     */
    PayRequest mPayRequest = (PayRequest) BeanRequestCache
            .getInstance().getBeanRequestFromCache("key_pay_request");

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void open(final Activity activity, final FingerprintCallback callback) {
        final Context applicationContext = activity.getApplicationContext();
        // 初始化SDK
        init(applicationContext);

        // 不支持时。。
        if (!mAailable) {
            // Result 2 here means the device cannot do fingerprint pay, and no password prompt is
            // shown.
            if (callback != null)
                callback.onAuthorizeResult(Action.OPEN, 2, "手机不支持指纹支付");
            return;
        }
        // The password prompt gates opening: only on success does the flow reach the server, and
        // the password is passed on only after handlePwd processes it with the seed.
        PasswordController.getPassWordInstance().checkPwd(applicationContext,
                "from_fingerprint", new PasswordController.IPwdListener() {

                    @Override
                    public void onSucceed(String pwd) {
                        // One seed feeds both seedRSA and themis, so both values derive from this
                        // single getSeed call.
                        final String seed = PasswordController.getSeed();
                        // RSA proxy加密seed
                        String seedRSA = SafePay.getInstance().encryptProxy(seed);
                        // 用seed处理密码
                        String themis = PasswordController.handlePwd(pwd, seed);
                        String fidoRSA = SafePay.getInstance().getpwProxy();
                        // 开通指纹支付
                        launchRegister(activity, themis, seedRSA, fidoRSA, callback);
                    }

                    @Override
                    public void onFail(int result, String msg) {
                        // Result 1 distinguishes a failed password check from the result 2 that is
                        // used for device and server failures.
                        callback.onAuthorizeResult(Action.OPEN, 1, msg);
                    }
                });
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void close(final Activity activity, final FingerprintCallback callback) {
        final Context applictiotx = activity.getApplicationContext();
        // init calls getApplicationContext itself, so passing the activity has the same effect as
        // passing applictiotx.
        init(activity);
        // 不支持时。。。
        if (!mAailable) {
            if (callback != null)
                callback.onAuthorizeResult(Action.CLOSE, 2, "设备不支持");
            return;
        }

        //向服务器请求关闭指纹支付
        WalletGlobalUtils.showLoadingDialog(activity);
        // The factory picks the bean by the code 770, and the request is tagged with TAG; the
        // loading dialog shown above is dismissed in both callbacks.
        final BaseBean bean = FingerprintBeanFactory.getInstance().getBean(applictiotx,
                770, TAG);
        bean.setResponseCallback(new IBeanResponseCallback() {

            @Override
            public void onBeanExecSuccess(final int msgWhatForCalller, Object response, String tag) {
                // 取消成功之后
                WalletGlobalUtils.DismissLoadingDialog();
                // The bean is destroyed in each callback, so each close call builds a fresh bean.
                bean.destroyBean();
                // Posting to the main-looper handler runs the callback on the UI thread.
                mFpEventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAuthorizeResult(IFingerprintPay.Action.CLOSE, 0, "");
                    }
                });
            }

            @Override
            public void onBeanExecFailure(final int msgWhatForCalller, final int errType, final String errMsg) {
                WalletGlobalUtils.DismissLoadingDialog();
                bean.destroyBean();
                mFpEventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAuthorizeResult(IFingerprintPay.Action.CLOSE, 2, errMsg);
                    }
                });
            }
        });
        bean.execBean();
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void verify(final Activity activity, final FingerprintCallback callback) {
        // loginByFido returns its result synchronously, so the whole verification runs on a new
        // thread and reaches the UI only through mFpEventHandler messages.
        new Thread(new Runnable() {
            public void run() {
                if (mPayRequest == null) {
                    mFpEventHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    return;
                }
               // fido登录
                LogUtil.i(TAG,"doPay() before call loginByFido:"+System.currentTimeMillis());
                // The dialog is shown and dismissed by messages rather than directly because this
                // code runs off the UI thread.
                Message.obtain(mFpEventHandler, MSG_SHOW_DIALOG, new FingerprintMessage(activity))
                        .sendToTarget();
                // The pay request's uaf_request is inserted verbatim as the value of a uafRequest
                // key, so it must already be valid JSON text.
                FIDOReInfo result = FidoAppSDK.getInstance().loginByFido(
                        "{\"uafRequest\":" + mPayRequest.uaf_request + "}");
                mFpEventHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                LogUtil.i(TAG,"doPay() after call loginByFido:"+System.currentTimeMillis());
                LogUtil.d(TAG, "result.getStatus() = " + result.getStatus());
                // 校验成功与否
                if (result.getStatus() == AppSDKFIDOStatus.AUTH_SUCCESS) {
                    String mfacResponse = result.getMfacResponse();
                    if (TextUtils.isEmpty(mfacResponse)) {
                        LogUtil.w(TAG,"doPay() error: fingerprint getMfacResponse(null)");
                        Message m = Message.obtain(mFpEventHandler, MSG_FP_AUTH_FAILED,
                                new FingerprintMessage(callback));
                        m.sendToTarget();
                    } else {
                        // 指纹验证成功
                        Message m = Message.obtain(mFpEventHandler, MSG_FP_AUTH_OK,
                                new FingerprintMessage(callback, mfacResponse));
                        m.sendToTarget();
                    }
                } else {
                    //　说明那里被取消有异常, 让Password继续工作
                    Message m = Message.obtain(mFpEventHandler, MSG_FP_AUTH_FAILED,
                            new FingerprintMessage(callback, null));
                    m.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void destory() {
        // Clearing both flags makes the next open or close run the SDK check again; removing all
        // callbacks and messages drops any queued results, so those callbacks are never delivered.
        mCheckedFidoAvaliability = false;
        mAailable = false;
        if (mFpEventHandler != null)
            mFpEventHandler.removeCallbacksAndMessages(null);
    }

    // 初始化Fido SDK，检查该设备是否支持FIDO认证。
    private void init(Context context) {
        // A null context returns without setting the checked flag, so a later call with a real
        // context still runs the check.
        if (mCheckedFidoAvaliability || context == null)
            return;
        mCheckedFidoAvaliability = true;
        Context applicationContext = context.getApplicationContext();
        // Two steps must both pass: the SDK init must return SUCCESS, and then MFAC must report
        // INSTALLED; every other status only logs and leaves mAailable false.
        FIDOReInfo initResult = FidoAppSDK.getInstance().initFido(applicationContext);
        // 初始化成功
        if (initResult.getStatus() == AppSDKFIDOStatus.SUCCESS) {
            // step1: 判断初始化结果
            LogUtil.i(TAG,"initFido(//初始化成功)");
            // step2:判断MFAC是否安装
            FIDOReInfo result = FidoAppSDK.getInstance().checkMfacInstall(applicationContext);

            if (result.getStatus() == AppSDKFIDOStatus.INSTALLED) {
                LogUtil.i(TAG,"initFido(//支持指纹服务)");
                mAailable = true;
            } else if (result.getStatus() == AppSDKFIDOStatus.NOT_INSTALLED) {
                LogUtil.i(TAG,"initFido(//不支持指纹服务)");
            } else if (result.getStatus() == AppSDKFIDOStatus.NOT_PARAMERROR) {
                LogUtil.i(TAG,"initFido(//入参Context为空)");
            } else {
                LogUtil.i(TAG,"initFido()" + result.getStatus());
            }
        } else if (initResult.getStatus() == AppSDKFIDOStatus.FAILED) {
            // 初始化失败
            LogUtil.i(TAG, "initFido(//初始化失败)");
        } else if (initResult.getStatus() == AppSDKFIDOStatus.NOT_PARAMERROR) {
            LogUtil.i(TAG, "initFido(//入参Context为空)");
        }
    }

    /**
     * Opens fingerprint pay in three stages chained through callbacks. Bean 768 sends the
     * processed password and the encrypted seed and returns a ChallengeResponse.
     * registerAuthenticator then turns its UAF request into an MFAC response on a worker thread,
     * and bean 769 submits that response. Any failure along the way reports result 2 with the
     * wallet_fp_open_failed string; only a successful final bean reports 0.
     */
    final void launchRegister(final Activity activity, String themis, String seedRSA,
            String fidoRSA, final FingerprintCallback callback) {
        final Context applicationContext = activity.getApplicationContext();
        // 开始注册
        WalletGlobalUtils.showLoadingDialog(activity);
        final BaseBean bean = FingerprintBeanFactory.getInstance().getBean(activity,
                768, TAG);
        ((OpenFingerprintBean) bean).setParams(themis, seedRSA, fidoRSA);
        bean.setResponseCallback(new IBeanResponseCallback() {

            @Override
            public void onBeanExecSuccess(int msgWhatForCalller, Object data, String tag) {
                bean.destroyBean();
                // Likewise, this cast assumes the success payload is a ChallengeResponse, whose
                // UAF request feeds registerAuthenticator below.
                final ChallengeResponse response = (ChallengeResponse) data;
                LogUtil.i(TAG,"onBeanExecSuccess(获取的挑战值:" + response.getUafRequest() + ")");
                // 启动Fido Component
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        // The dismiss is scheduled on the main looper 500 ms after this thread
                        // starts, independent of how long registerAuthenticator takes; the log
                        // below records that duration.
                        new Handler(applicationContext.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WalletGlobalUtils.DismissLoadingDialog();
                            }
                        }, 500);
                        long beginTime = System.currentTimeMillis();
                        // registerAuthenticator returns its result synchronously, so this worker
                        // thread waits here.
                        FIDOReInfo result = FidoAppSDK.getInstance().registerAuthenticator(
                                response.getUafRequest());
                        long endTime = System.currentTimeMillis();
                        LogUtil.d(TAG, "耗时=" + (endTime - beginTime));
                        AppSDKFIDOStatus status = result.getStatus();
                        // Only REG_SUCCESS continues to the server; the MFAC response it carries
                        // is the payload of the 769 bean.
                        if (status == AppSDKFIDOStatus.REG_SUCCESS) {
                            // 获取挑战值成功,
                            LogUtil.i(TAG,"onBeanExecSuccess(//获取挑战值成功)");
                            // 提交挑战值到服务端
                            String responseStr = result.getMfacResponse();
                            final BaseBean registerBean = FingerprintBeanFactory
                                    .getInstance()
                                    .getBean(applicationContext,
                                            769, TAG);
                            ((RegisterFingerprintBean) registerBean).setMfacResponse(responseStr);
                            registerBean.setResponseCallback(new IBeanResponseCallback() {

                                @Override
                                public void onBeanExecSuccess(int msgWhatForCalller,
                                        Object data, String tag) {
                                    LogUtil.i(TAG,"register(ok)");
                                    mFpEventHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                                    registerBean.destroyBean();
                                    mFpEventHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onAuthorizeResult(IFingerprintPay.Action.OPEN,
                                                    0, "");
                                        }
                                    });
                                }

                                @Override
                                public void onBeanExecFailure(int msgWhatForCalller, final int errType,
                                        final String errMsg) {
                                    LogUtil.i(TAG,"register(failed:" + errType + errMsg + ")");
                                    mFpEventHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            WalletGlobalUtils.DismissLoadingDialog();
                                            callback.onAuthorizeResult(IFingerprintPay.Action.OPEN,
                                                    2,
                                                    ResUtils.getString(activity,
                                                            "wallet_fp_open_failed"));
                                        }
                                    });
                                    registerBean.destroyBean();
                                }
                            });
                            // execBean starts first and MSG_SHOW_DIALOG is queued after it, so the
                            // loading dialog reappears while the 769 request runs; the success
                            // callback dismisses it by message, and the failure callback dismisses
                            // it directly on the main thread.
                            registerBean.execBean();
                            Message.obtain(mFpEventHandler, MSG_SHOW_DIALOG,
                                    new FingerprintMessage(activity)).sendToTarget();
                        } else if (status == AppSDKFIDOStatus.REG_CANCELED) {
                            // 用户取消或转到录指纹activity
                            LogUtil.i(TAG,"launchRegister(用户取消或转到录指纹activity)");
                            // REG_CANCELED and every other non-success status end the same way:
                            // the dialog is dismissed and result 2 is reported.
                            mFpEventHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                            mFpEventHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onAuthorizeResult(IFingerprintPay.Action.OPEN, 2,
                                            ResUtils.getString(activity, "wallet_fp_open_failed"));
                                }
                            });
                        } else {
                            LogUtil.i(TAG,"获取挑战值失败:" + status);
                            mFpEventHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                            mFpEventHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onAuthorizeResult(IFingerprintPay.Action.OPEN, 2,
                                            ResUtils.getString(activity, "wallet_fp_open_failed"));
                                }
                            });
                        }
                    }
                };
                t.start();
            }

            @Override
            public void onBeanExecFailure(int msgWhatForCalller, final int errType, final String errMsg) {
                // A failed challenge request ends the open flow before any SDK call, and the
                // dialog shown at the start is dismissed here.
                mFpEventHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                bean.destroyBean();
                mFpEventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAuthorizeResult(IFingerprintPay.Action.OPEN, 2,
                                ResUtils.getString(activity, "wallet_fp_open_failed"));
                    }
                });
            }
        });
        bean.execBean();
    }

    /**
     * Runs on the main looper. MSG_DISMISS_DIALOG needs no payload, while every other code is
     * handled only when msg.obj is a FingerprintMessage; otherwise the message is silently
     * dropped.
     */
    class FingerprintHandler extends Handler implements Serializable {
        FingerprintHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (MSG_DISMISS_DIALOG == msg.what) {
                WalletGlobalUtils.DismissLoadingDialog();
            } else {
                FingerprintMessage fmsg = null;
                if (msg.obj instanceof FingerprintMessage) {
                    fmsg = (FingerprintMessage) msg.obj;
                }
                if (fmsg != null) {
                    if (MSG_FP_AUTH_OK == msg.what) {
                        String mfacResponse = fmsg.mfacResponse;
                        // For MSG_FP_AUTH_OK the callback gets result 0 with the MFAC response as
                        // its message.
                        fmsg.callback.onAuthorizeResult(IFingerprintPay.Action.VERIFY, 0,
                                mfacResponse);
                        WalletGlobalUtils.DismissLoadingDialog();
                    } else if (MSG_FP_AUTH_FAILED == msg.what) {
                        LogUtil.d(TAG, "MSG_FP_AUTH_FAILED : 指纹验证失败, 切到密码输入模式");
                        WalletGlobalUtils.DismissLoadingDialog();
                        fmsg.callback.onAuthorizeResult(IFingerprintPay.Action.VERIFY, 2,
                                "指纹验证失败");
                    } else if (MSG_SHOW_DIALOG == msg.what) {
                        // MSG_SHOW_DIALOG reads the activity field, so it must be sent with a
                        // message built by the activity constructor.
                        WalletGlobalUtils.showLoadingDialog(fmsg.activity);
                    } else {
                        super.handleMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Carries what each message needs: callback for auth results, mfacResponse for success, and
     * activity for showing the dialog; any field a constructor does not set stays null.
     */
    class FingerprintMessage {
        FingerprintCallback callback;
        String mfacResponse;
        Activity activity;

        FingerprintMessage(FingerprintCallback callback) {
            this.callback = callback;
        }

        FingerprintMessage(Activity activity) {
            this.activity = activity;
        }

        /**
         * verify's failure branch passes null here, which gives the same state as the one-argument
         * callback constructor.
         */
        FingerprintMessage(FingerprintCallback callback, String mfacResponse) {
            this.callback = callback;
            this.mfacResponse = mfacResponse;
        }
    }

}
