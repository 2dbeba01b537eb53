/*
 * Shows the user's bound bank cards in a dialog-style fragment, with entries to log in, add a card
 * and set a payment password. Card data comes from a request of type 6 started by queryUserInfo.
 * handleResponse decrypts and caches the DirectPayContentResponse, and refreshBankCards turns it
 * into view visibility. The response and the hasInitData flag travel through the saved-state
 * bundle, so onActivityCreated can redraw from them instead of querying again. Login,
 * password-check, bind-card and normalize calls each receive a listener object built around this
 * fragment.
 */
package com.baidu.personal.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.UserInfoBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.personal.WalletPlugin;
import com.baidu.personal.ui.widget.MyBankCardLayout;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.ResUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 我的银行卡
 */
public class MyBankCardFragment extends DialogFragment implements
        View.OnClickListener, BaiduPay.IBindCardCallback, WalletPlugin.CurrentActivityCallback {

    /**
     * Made visible once cards are drawn or the login prompt is shown.
     */
    private View contentLayout;
    private UserInfoBean userInfoBean;
    Button loginButton;
    private MyBankCardLayout bankCardLayout;
    private TextView addCardButton;
    private TextView setPwdImage;
    private RelativeLayout setPwdLayout;
    /**
     * True only after refreshBankCards has drawn a card list. It is saved together with response,
     * so a recreated fragment can redraw without a new request.
     */
    private boolean hasInitData = false;
    private DirectPayContentResponse response;
    List bindCards;
    
    
    /**
     * One listener shared by every card view handed to bankCardLayout.
     */
    private final View.OnClickListener cardListener = new BankCardClickListener(this);

    public MyBankCardFragment() {

    }
    
    /**
     * Only passes the response code and token on to the AccountManager singleton.
     */
    final void savedBduss(Context context, int responseCode, String bduss) {
        AccountManager am = AccountManager.getInstance(context);
        am.saveBdussOrToken(responseCode, bduss);
    }
    

    private void checkPasswordThenBind() {
        
        // Used when the user already has a mobile payment password, so the password is checked
        // before binding.
        PasswordController.getPassWordInstance().checkPwd(mAct, new CheckPwdListener(this));
    }

    final void bindCard() {
        BaiduPay.getInstance().doBindCard(mAct, new BindCardListener(this));
    }

    @Override
    public void onChangeFailed(String token) {
    }

    @Override
    public void onChangeSucceed() {
        // Refetching after a password is set makes refreshBankCards hide the set-password entry,
        // because the user now has one.
        queryUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. loginButton gets this listener only in the logged-out
        // branch of onActivityCreated.
        if (v == loginButton) {
            BaiduWallet.getInstance().login(
                    new LoginListener(this));
        } else if (v == addCardButton) {
            if (PayDataCache.getInstance().hasMobilePwd()) {
                checkPasswordThenBind();
            } else {
                bindCard();
            }
            // Logged on both branches, before the password check or the binding finishes.
            PayStatisticsUtil.onEvent(mAct, "addNewBankCard",
                    "addBankCard");
        } else if(v == setPwdImage) {
            PasswordController.getPassWordInstance().setPasswdByUser(mAct, this);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        LogUtil.d("MyBankCardFragment","onCreateDialog. id = " + id);
        return super.onCreateDialog(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final String resName = "wallet_personal_bank_cards";
        super.onCreateView(inflater, container, savedInstanceState);
        // Cleared again in onDestroyView.
        WalletPlugin.setCurrentActivityCallback(this);

        // A restored payload that is missing or of another type resets hasInitData, so
        // onActivityCreated queries again. A valid one is cached again through storeResponse.
        if (savedInstanceState != null) {
            hasInitData = savedInstanceState.getBoolean("hasInitData");
            if (hasInitData) {
                Serializable o = savedInstanceState
                        .getSerializable("UserInfoResponse");

                if (o != null && o instanceof DirectPayContentResponse) {
                    response = (DirectPayContentResponse) o;
                    response.storeResponse(mAct);
                } else {
                    hasInitData = false;
                }
            }
        }

        // The layout and each view id are looked up by resource name through ResUtils.
        View myBankCard = inflater.inflate(ResUtils.layout(mAct, resName),
                container, false);
        contentLayout = myBankCard.findViewById(ResUtils.id(mAct,
                "wallet_my_bank_content_layout"));
        bankCardLayout = (MyBankCardLayout) myBankCard.findViewById(ResUtils
                .id(mAct, "wallet_my_bank_layout"));
        addCardButton = (TextView) myBankCard.findViewById(ResUtils.id(mAct,
                "wallet_my_bank_card_btn"));
        loginButton = (Button) myBankCard.findViewById(ResUtils.id(mAct,
                "wallet_login"));
        addCardButton.setOnClickListener(this);

        initActionBar(myBankCard, "wallet_personal_my_bank_card");
        
        setPwdLayout = (RelativeLayout) myBankCard.findViewById(ResUtils.id(mAct,
                "bd_wallet_pwd_set_layout"));
        setPwdImage =  (TextView) myBankCard.findViewById(ResUtils.id(mAct,
                "bd_wallet_setpwd_img"));
        setPwdImage.setOnClickListener(this);
        return myBankCard;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the request bean only if queryUserInfo created one.
        if (null != userInfoBean) {
            BeanManager.getInstance().removeBean(userInfoBean);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WalletPlugin.setCurrentActivityCallback(null);
    }

    public void onModuleEvent(EventBus.Event event) {
        // Events with no payload are ignored, and any other event triggers a refetch.
        if (event == null || event.mEventObj == null) {
            return;
        }
        queryUserInfo();
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d("MyBankCardFragment","onPrepareDialog. id = " + id);
        super.onPrepareDialog(id, dialog);
    }

    final void queryUserInfo() {
        // Progress dialog -1 is dismissed in handleFailure or handleResponse. The bean is created
        // once with request type 6 and reused, but its callback is set again on every call.
        GlobalUtils.safeShowDialog(mAct, -1, "");
        if (null == userInfoBean) {
            userInfoBean = (UserInfoBean) PayBeanFactory
                    .getInstance().getBean(
                            mAct, 6,
                            "MyBankCardFragment");
        }
        userInfoBean.setResponseCallback(this);
        userInfoBean.execBean();
    }

    private void refreshBankCards() {
        // With no response, no view is shown or hidden.
        if (response == null) {
        } else {
            response.storeResponse(mAct);
            bindCards = Arrays.asList(response.pay.easypay.bind_card_arr);
            if (bindCards != null) {
                if (bindCards.size() >= 0) {
                    contentLayout.setVisibility(View.VISIBLE);
                    bankCardLayout.setData(true,bindCards,cardListener);
                    // 设置添加卡
                    boolean enabled = "1"
                            .equals(response.add_bank_card_enabled);

                    // Adding is offered only below five cards and when the server sends "1". For
                    // example, 3 cards with "1" show the button, while 5 cards, or "0", hide it.
                    if (bindCards.size() < 5 && enabled) {
                        addCardButton.setVisibility(View.VISIBLE);
                    } else {
                        addCardButton.setVisibility(View.GONE);
                    }
                    hasInitData = true;
                }
            }
            // 未设置支付密码且已绑卡时展示设置密码入口
            if (response != null && response.user != null) {
                if (!response.user.hasMobilePwd()) {
                    //添加卡成功，设置密码入口展现
                    if (bindCards != null && bindCards.size() > 0) {
                        if (setPwdLayout != null) {
                            setPwdLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (setPwdLayout != null) {
                            setPwdLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (null != setPwdLayout) {
                        setPwdLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (null != setPwdLayout) {
                    setPwdLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void handleFailure(int requestType, int retCode, final String retMsg) {
        GlobalUtils.safeDismissDialog(mAct, -1);
        super.handleFailure(requestType, retCode, retMsg);

        // For request type 6, code 5003 reports the wallet error and logs out, then still shows a
        // toast. Code 100036 starts normalization with type 2 and 100035 with type 1, and both
        // return without a toast. Any other code only shows retMsg.
        if (requestType == 6) {
            if (retCode == 5003) {
                BaiduWallet.getInstance().handlerWalletError(
                        5003);
                AccountManager.getInstance(mAct.getApplicationContext()).logout();
            } else if (retCode == 100035 || retCode == 100036) {
                int type = retCode == 100036 ? 2 : 1;
                PassUtil.passNormalized(getActivity(), retMsg, type,
						new PassNormalizeListener(this));
                return;
            }
        }

        GlobalUtils.toast(mAct, retMsg);
    }

    @Override
    public void handleResponse(int requestType, Object response, String rawData) {
        switch (requestType) {
        case 6:
            GlobalUtils.safeDismissDialog(mAct, -1);
            // The user and easypay parts are decrypted before the response is cached and drawn.
            // Other request types are ignored.
            this.response = (DirectPayContentResponse) response;
            this.response.user.decrypt();
            this.response.pay.easypay.decrypt();
            this.response.storeResponse(mAct);
            refreshBankCards();
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PassUtil.onCreate();
        // A restored and still valid response is redrawn at once. Otherwise a logged-in user
        // triggers a query, and a logged-out one sees an empty list with the login button.
        if (hasInitData && response != null && response.checkResponseValidity()) {
            refreshBankCards();
        } else {
            if (BaiduWallet.getInstance().isLogin()) {
                queryUserInfo();
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                bankCardLayout.setData(false,null,null);
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setOnClickListener(this);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hasInitData", hasInitData);
        // response may be null here, and onCreateView then resets hasInitData on restore.
        outState.putSerializable("UserInfoResponse", response);
    }

}
