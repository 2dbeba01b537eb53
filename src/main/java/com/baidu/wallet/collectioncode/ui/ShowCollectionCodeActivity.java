/*
 * Shows a payment-collection code screen and keeps its list of incoming payments current. A
 * PreCheckResponse arrives through the intent, or through the saved-state bundle on recreation,
 * and is handed to ShowCollectionCodePresenter. The presenter then calls back through the
 * ShowCollectionCodeView methods to fill the action bar, the header code image, the list and the
 * footer. While the screen is resumed, a runnable on the main-looper handler asks the presenter
 * for the payment list every 2000 ms, and onPause stops it. onStart forces full brightness and
 * keeps the screen on, and onStop undoes both. Dialog text is placed in mDialogMsg before a dialog
 * is shown, and onPrepareDialog reads it.
 */
package com.baidu.wallet.collectioncode.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.permission.PermissionManager;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.PhoneUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.collectioncode.utils.CodeImageProcessor;
import com.baidu.wallet.collectioncode.utils.OrderStateStore;
import com.baidu.wallet.collectioncode.model.FetchPayingInfoResponse;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;
import com.baidu.wallet.collectioncode.presenter.ShowCollectionCodePresenter;
import com.baidu.wallet.collectioncode.view.CircleNetImageView;
import com.baidu.wallet.collectioncode.view.CodeListAdapter;
import com.baidu.wallet.collectioncode.view.CodeListItem;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShowCollectionCodeActivity extends BeanActivity implements View.OnClickListener, ShowCollectionCodeView {
    /**
     * Key for the serialized PreCheckResponse. onCreate reads it from the intent or from saved
     * state, and onSaveInstanceState writes it, so a recreated screen gets the same response back.
     */
    public final static String COLLETION_CODE = "collection_code";
    /**
     * Key for the fromCache flag. If the intent does not carry it, the flag defaults to true.
     */
    public final static String COLLETION_CODE_FROM_CACHE = "collection_code_from_cache";

    /**
     * Created on the application's main looper, so payListPoller and every presenter.fetchPayList
     * call run on the UI thread.
     */
    private Handler handler;
    private PreCheckResponse preCheckResponse;
    /**
     * Boxed Boolean so it can go through putSerializable/getSerializable. A restored value
     * replaces the default of true only when it really is a Boolean.
     */
    private Boolean fromCache = true;

    private BdActionBar actionBar;

    private View headerView;
    private CircleNetImageView logoView;
    private TextView tipView;
    private ImageView codeImageView;

    private ListView listView;
    private CodeListAdapter adapter;

    private View footerView;
    private TextView balanceView;

    /**
     * Request code sent with the storage permission request. onRequestPermissionsResult acts only
     * on results that carry this same code.
     */
    private final int storagePermissionRequestCode = 4369;

    private ShowCollectionCodePresenter presenter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler(this.getActivity().getApplication().getMainLooper());

        // A fresh launch reads the intent, while recreation reads only the bundle written by
        // onSaveInstanceState. After a rotation the intent is therefore ignored.
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getSerializableExtra(COLLETION_CODE) != null) {
                preCheckResponse = (PreCheckResponse) getIntent().getSerializableExtra(COLLETION_CODE);
                fromCache = getIntent().getBooleanExtra(COLLETION_CODE_FROM_CACHE, true);
            }
        } else {
            Serializable tmp = savedInstanceState.getSerializable(COLLETION_CODE);

            // instanceof is already false for null, so a missing or wrongly typed value leaves
            // preCheckResponse unset. The validity check below then closes the screen.
            if (tmp != null && tmp instanceof PreCheckResponse) {
                preCheckResponse = (PreCheckResponse) tmp;
            }

            tmp = savedInstanceState.getSerializable(COLLETION_CODE_FROM_CACHE);
            if (tmp != null && tmp instanceof Boolean) {
                fromCache = (Boolean) tmp;
            }
        }

        // A missing response, or one that fails checkResponseValidity, closes the screen.
        if (preCheckResponse == null || !preCheckResponse.checkResponseValidity()) {
            finish();
        }

        // handleData is called only at the end of onCreate, after initActionBar and initListView
        // have created the views that the presenter's refresh callbacks write to.
        presenter = new ShowCollectionCodePresenter(this.getActivity(), this);

        setContentView(ResUtils.layout(getActivity(), "wallet_collectioncode_show_code"));

        // 初始化顶部bar
        initActionBar("pay_code_tips");

        initListView();

        // The presenter answers through refreshPageTitle, refreshHeaderLogoAndTip,
        // refreshHeaderCode, refreshCodeList and refreshBottom.
        presenter.handleData(preCheckResponse, fromCache);
    }

    /**
     * The page_content frame, looked up at the end of initListView.
     */
    private FrameLayout contentLayout;

    @Override
    public void initActionBar(String prefix) {
        // The base class sets up the bar first; this method then looks it up and restyles it with
        // white text and icons on the collection-code background color.
        super.initActionBar(prefix);

        actionBar = (BdActionBar) mAct.findViewById(ResUtils.id(mAct, "bdactionbar"));
        actionBar.setBottomSeperatorvisible(false);
        actionBar.setTitlebgColor(ResUtils.getColor(mAct, "collection_code_bg_color"));
        actionBar.setLeftImgZone2NotifyTextColor(ResUtils.getColor(mAct, "wallet_base_whiteColor"));
        actionBar.setRightImgZone2NotifyTextColor(ResUtils.getColor(mAct, "wallet_base_whiteColor"));
        actionBar.setTitleColor(ResUtils.getColor(mAct, "wallet_base_whiteColor"));
        actionBar.setLeftZoneImageSrc(ResUtils.getDrawable(mAct, "wallet_collection_code_action_bar_back"));
        actionBar.setLeftImgZone2NotifyText(ResUtils.getString(mAct, "collection_code_title_back"), 16);
        // The right notify zone saves the code image. refreshPageTitle shows this zone only when
        // the title has a tip.
        actionBar.setRightImgZone2NotifyClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mStatUtil.onEvent("collectioncodeClickSavecode");

                // 存储权限判断
                if (!PermissionManager.checkCallingPermission(mAct, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionManager
                            .checkCallingOrSelfPermission(mAct.getActivity(), new String[] { Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE }, storagePermissionRequestCode);
                } else {
                    saveCodeImage();
                }
            }
        });

        // The keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                GlobalUtils.hideKeyboard(mAct.getActivity());
                getActivity().finish();
            }
        });
    }

    private void saveCodeImage() {
        if (presenter != null) {
            // 先转码，然后传给presenter处理存储
            Bitmap bitmap = CodeImageProcessor.getInstance().processBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) logoView.getDrawable()).getBitmap(), 136, 136, false));

            presenter.doSaveCodeToSDCARD(bitmap);
        }
    }

    private void initListView() {
        // The header and footer are added before setAdapter, which older ListView versions
        // require. Passing false makes the header not selectable.
        listView = (ListView) findViewById(ResUtils.id(getActivity(), "collection_code_list"));
        initHeaderView();
        initFooterView();
        adapter = new CodeListAdapter(getActivity());
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView);
        // Over-scroll glow is turned off.
        listView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
        listView.setAdapter(adapter);

        // Looked up after the list views because it belongs to the content view set in onCreate.
        contentLayout = (FrameLayout) findViewById(ResUtils.id(getActivity(), "page_content"));
    }

    private void initHeaderView() {
        headerView = getLayoutInflater().inflate(ResUtils.layout(getActivity(), "wallet_collection_code_listview_header"), null);
        logoView = (CircleNetImageView) headerView.findViewById(ResUtils.id(getActivity(), "logo"));
        tipView = (TextView) headerView.findViewById(ResUtils.id(getActivity(), "collection_tip"));
        codeImageView = (ImageView) headerView.findViewById(ResUtils.id(getActivity(), "collection_code_image"));
        // Portrait loading starts as soon as the header views exist, before the presenter sends
        // any data.
        getPortrait(logoView);
    }

    /**
     * Loads the avatar in two steps. A URL cached in OrderStateStore is shown at once. If an
     * account session exists, the user info is then fetched and its portraitHttps replaces the
     * image and is cached for the next visit. releaseRemoteDrawable is called before each new URL.
     */
    public void getPortrait(final NetImageView portraitView) {
        //从本地取 头像地址
        String portraitUrl = OrderStateStore.getInstance().getPortraitUrl(mAct);
        if ((!TextUtils.isEmpty(portraitUrl)) && portraitView != null) {
            portraitView.releaseRemoteDrawable();
            portraitView.setImageUrl(portraitUrl);
        }
        //从sapi 更新 头像
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        // With no session there is no remote refresh, and only the cached URL, if any, is used.
        if (session != null) {
            SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {

                // Failure and expired-session callbacks do nothing, so the cached portrait stays
                // on screen.
                @Override
                public void onBdussExpired(GetUserInfoResult sapiResult) {
                    onBdussExpiredInfo((GetUserInfoResult) sapiResult);
                }

                @Override public void onFailure(GetUserInfoResult sapiResult) {
                    onUserInfoFailure((GetUserInfoResult) sapiResult);
                }

                @Override public void onFinish() {

                }

                @Override public void onStart() {

                }

                @Override public void onSuccess(GetUserInfoResult sapiResult) {
                    updatePortrait((GetUserInfoResult) sapiResult);
                }

                public void onUserInfoFailure(GetUserInfoResult result) {

                }

                // A null result or an empty portraitHttps keeps the current image and leaves the
                // cached URL unchanged.
                public void updatePortrait(GetUserInfoResult result) {
                    if (result != null && !TextUtils.isEmpty(result.portraitHttps) && portraitView != null) {
                        portraitView.releaseRemoteDrawable();
                        portraitView.setImageUrl(result.portraitHttps);
                        //更新本地头像地址
                        OrderStateStore.getInstance().savePortraitUrl(mAct, result.portraitHttps);
                    }
                }

                public void onBdussExpiredInfo(GetUserInfoResult result) {

                }
            }, session.bduss);
        }
    }

    private void initFooterView() {
        footerView = getLayoutInflater().inflate(ResUtils.layout(getActivity(), "wallet_collection_code_listview_footer"), null);
        // The footer is sized MATCH_PARENT in both directions within the list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        footerView.setLayoutParams(layoutParams);
        balanceView = (TextView) footerView.findViewById(ResUtils.id(getActivity(), "goto_balance"));
        balanceView.setOnClickListener(this);
    }

    // 响应底部点击事件
    @Override public void onClick(View v) {
        // Only the footer's balance view is handled; any other view routed here is ignored.
        if (v.getId() == balanceView.getId()) {
            //前往账户
            if (presenter != null) {
                presenter.gotoBalance();
            }
        }
    }

    /**
     * Posting without a delay makes the first fetch happen right away. The runnable then
     * reschedules itself, and onPause removes it, so at most one polling chain runs per resume.
     */
    @Override public void onResume() {
        super.onResume();

        // 开始收款
        handler.post(payListPoller);
    }

    /**
     * Brightness and keep-screen-on are set in onStart and undone in onStop, so they apply only
     * while the screen is visible.
     */
    @Override public void onStart() {
        super.onStart();

        // 设置屏幕为最亮
        Window window = mAct.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        mAct.getWindow().setAttributes(layoutParams);

        // 禁止锁屏
        mAct.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * BRIGHTNESS_OVERRIDE_NONE returns control of brightness to the user's system setting.
     */
    @Override public void onStop() {
        super.onStop();

        // 取消屏幕常亮
        WindowManager.LayoutParams layoutParams = mAct.getActivity().getWindow().getAttributes();
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        mAct.getActivity().getWindow().setAttributes(layoutParams);

        // 离开页面，取消屏幕保持常亮标志
        mAct.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override public void onPause() {
        super.onPause();

        // 停止轮询
        if (handler != null) {
            // Removing the runnable here also cancels a reschedule that is still pending, so no
            // fetch runs while the screen is paused.
            handler.removeCallbacks(payListPoller);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Each run fetches the payment list and then posts itself again after 2000 ms. For example,
     * resuming at t=0 gives fetches at 0, 2000 and 4000 ms until onPause.
     */
    Runnable payListPoller = new Runnable() {
        @Override public void run() {
            presenter.fetchPayList();
            handler.postDelayed(this, 2000);
        }
    };

    /**
     * Saves both values so the else branch in onCreate can rebuild the screen after recreation.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(COLLETION_CODE, preCheckResponse);
        outState.putSerializable(COLLETION_CODE_FROM_CACHE, fromCache);
    }

    /**
     * Finds the storage entry in permissions and reads the grant at the same index, guarded
     * against a shorter grantResults array. A grant saves the image. A denial shows the
     * explanatory dialog only when shouldShowRequestPermissionRationale returns false, which means
     * the system will not ask again.
     */
    @TargetApi(23) @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions != null && grantResults != null) {
            if (requestCode == storagePermissionRequestCode) {
                for (int i = 0; i < permissions.length; ++i) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permissions[i])) {
                        if (i < grantResults.length) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                saveCodeImage();
                            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                //权限被拒绝时，不会再弹出权限申请框
                                if (!mAct.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    showNoStoragePermissionDialog();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the app name into the resource string. If the name lookup throws, an empty name is
     * used. If String.format throws, the unformatted string is shown. The text goes into
     * mDialogMsg before the dialog is requested.
     */
    private void showNoStoragePermissionDialog() {
        String msg = ResUtils.getString(getActivity(), "wallet_base_no_storage_permission");
        String appName = "";
        try {
            appName = PhoneUtils.getApplicationName(getActivity());
        } catch (Throwable e) {

        }
        try {
            msg = String.format(msg, appName);
        } catch (Throwable e) {
            if (e != null) {
                LogUtil.d("showPhoneNumFormatErrorDialog", e.toString() + e.getMessage());
            }
        }
        mDialogMsg = msg;
        WalletGlobalUtils.safeShowDialog(mAct, 52, "");
    }

    /**
     * Both bean callbacks are empty; this screen gets its data through the presenter.
     */
    @Override public void handleResponse(int i, Object o, String s) {

    }

    @Override public void handleFailure(int i, int i1, String s) {

    }

    /**
     * Dialogs 4098 and 4099 are created as bare PromptDialogs. Their content is set in
     * onPrepareDialog, which runs on every show, so they always show the latest mDialogMsg.
     */
    @Override public Dialog onCreateDialog(int id) {
        PromptDialog promptDialog;
        switch (id) {
            case 4098:
                promptDialog = new PromptDialog(getActivity());
                return promptDialog;
            case 4099:
                promptDialog = new PromptDialog(getActivity());
                return promptDialog;
            default:
                break;
        }
        return super.onCreateDialog(id);
    }

    @Override public void onPrepareDialog(int id, final Dialog dialog) {
        switch (id) {
            // Shows one acknowledge button that only dismisses. Outside touches do not cancel it,
            // and the negative button is hidden.
            case 4098:
                final PromptDialog promptDialog = (PromptDialog) dialog;
                promptDialog.setMessage(mDialogMsg);
                promptDialog.setCanceledOnTouchOutside(false);

                promptDialog.setPositiveBtn(ResUtils.getString(getActivity(), "ebpay_know"), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        promptDialog.dismiss();
                    }
                });

                //去掉取消按钮
                promptDialog.hideNegativeButton();
                break;
            // Logs the display event. The negative button logs a cancel event, dismisses the
            // dialog and closes the screen. The positive button logs a go event and calls
            // presenter.doRNAuth, leaving the screen open.
            case 4099:
                mStatUtil.onEvent("collectioncodeShowRealnameWindow");
                final PromptDialog promptDialog1 = (PromptDialog) dialog;
                promptDialog1.setMessage(mDialogMsg);

                promptDialog1.setNegativeBtn(ResUtils.string(mAct, "ebpay_know"), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        mStatUtil.onEvent("collectioncodeShowRealnameWindowCancel");
                        promptDialog1.dismiss();
                        finish();
                    }
                });

                promptDialog1.setPositiveBtn(ResUtils.string(mAct, "wallet_varify_quick"), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        mStatUtil.onEvent("collectioncodeShowRealnameWindowGo");
                        promptDialog1.dismiss();
                        if (presenter != null) {
                            presenter.doRNAuth();
                        }
                    }
                });
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    /**
     * A null title changes nothing and an empty desc keeps the current title. An empty tip hides
     * the right zone, which also removes the save-image entry.
     */
    @Override public void refreshPageTitle(PreCheckResponse.QRcodeTitle qRcodeTitle) {
        if (qRcodeTitle != null) {
            if (!TextUtils.isEmpty(qRcodeTitle.desc)) {
                actionBar.setTitle(qRcodeTitle.desc);
            }

            if (!TextUtils.isEmpty(qRcodeTitle.tip)) {
                actionBar.setRightImgZone2NotifyVisibility(View.VISIBLE);
                actionBar.setRightImgZone2NotifyText(qRcodeTitle.tip);
            } else {
                actionBar.setRightImgZone2NotifyVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the tip text is set; the header logo is loaded by getPortrait.
     */
    @Override public void refreshHeaderLogoAndTip(String passLogoUrl, String tip) {
        if (tipView != null) {
            tipView.setText(tip);
        }
    }

    /**
     * A null bitmap keeps the code image that is already shown.
     */
    @Override public void refreshHeaderCode(Bitmap bitmap) {
        if (bitmap != null) {
            if (codeImageView != null) {
                codeImageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override public void refreshCodeList(ArrayList<CodeListItem> list) {
        // Replaces the adapter's data with the presenter's list.
        adapter.setData(list);
    }

    /**
     * A non-empty tip shows the footer with that text, and a null or empty tip hides it.
     * Visibility is changed only when it differs from the current state.
     */
    @Override public void refreshBottom(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            if (footerView.getVisibility() != View.VISIBLE) {
                footerView.setVisibility(View.VISIBLE);
            }

            balanceView.setText(tip);
        } else {
            if (footerView.getVisibility() != View.GONE) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The message is read from the map under a key that depends on the id: FIRST_TIP_CONTENT_KEY
     * for 4098 and DIALOG_CONTENT_KEY for 4099. A null map, a missing key or a non-String value
     * shows nothing, and any other id is ignored.
     */
    @Override public void showDialog(int dialogId, HashMap<String, Object> objectMap) {
        if (dialogId == 4098) {
            if (objectMap != null) {
                Object tmp = objectMap.get("FIRST_TIP_CONTENT_KEY");
                if (tmp != null && tmp instanceof String) {
                    mDialogMsg = (String) tmp;

                    WalletGlobalUtils.safeShowDialog(this, dialogId, "");
                }
            }
        } else if (dialogId == 4099) {
            if (objectMap != null) {
                Object tmp = objectMap.get("DIALOG_CONTENT_KEY");
                if (tmp != null && tmp instanceof String) {
                    mDialogMsg = (String) tmp;

                    WalletGlobalUtils.safeShowDialog(this, dialogId, "");
                }
            }
        }
    }

    /**
     * Shows the item's description as a long toast and marks its state change as seen. The list is
     * then redrawn so the changed item shows up in its row.
     */
    @Override public void showPayStateAnimation(FetchPayingInfoResponse.RecvListItem targetItem) {
        // toast轻提示
        Toast.makeText(getActivity(), targetItem.getDesc(), Toast.LENGTH_LONG).show();
        // 修改已经被查看过标记
        targetItem.setOrderNoStateHadChanged(getActivity());
        // 重新刷新列表
        adapter.notifyDataSetChanged();
    }

    /**
     * Only ids 0, -1 and -2 are passed to safeShowDialog, and any other id is ignored.
     * dissmissLoadingDialog applies the same rule when dismissing.
     */
    @Override public void showLoadingDialog(int dialogid) {
        if (dialogid == 0) {
            WalletGlobalUtils.safeShowDialog(this, 0, "");
        } else if (dialogid == -1) {
            WalletGlobalUtils.safeShowDialog(this, -1, "");
        } else if (dialogid == -2) {
            WalletGlobalUtils.safeShowDialog(this, -2, "");
        }
    }

    @Override public void dissmissLoadingDialog(int dialogid) {
        if (dialogid == 0) {
            WalletGlobalUtils.safeDismissDialog(this, 0);
        } else if (dialogid == -1) {
            WalletGlobalUtils.safeDismissDialog(this, -1);
        } else if (dialogid == -2) {
            WalletGlobalUtils.safeDismissDialog(this, -2);
        }
    }

    /**
     * Lets the presenter close the screen through the view interface.
     */
    @Override public void finishActivity() {
        finish();
    }
}
