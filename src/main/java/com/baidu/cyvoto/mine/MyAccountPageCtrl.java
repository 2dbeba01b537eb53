/*
 * Controller for the my-account page. When the activity is created, it copies cached profile
 * values from preferences into public fields that MyAccountPageView reads in refreshViews. It
 * listens to the account service from onViewCreated until onDestroy; an account change updates the
 * name and phone fields, or leaves the page when no account remains. It opens the nickname editor,
 * avatar picker, address manager and phone binding. Successful nickname and avatar results are
 * written back to preferences and the view, and other successful results go to an optional
 * listener.
 */
package com.baidu.cyvoto.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cyvoto.actionprovider.accountprovider.avatar.AvatarFragmentDialog;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.phonebind.PhoneBindManager;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.bainuolib.util.UiThreadHelper;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.BDAccount;
import com.alvatix.R;

public class MyAccountPageCtrl extends DefaultPageCtrl implements AccountListener {
    private ActivityResultListener activityResultListener;

    /**
     * Receives only RESULT_OK results whose request code this controller does not handle itself.
     */
    public interface ActivityResultListener {
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private boolean initialized = false;

    private Handler mHandler;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            BDAccount account = accountService().account();
            // With a live activity and an account, it updates accountName and mPhone and redraws
            // only the bound phone text. Without either, the page is closed.
            if (checkActivity() != null && account != null) {
                accountName = account.getDisplayName();
                mPhone = account.getAlvatixTel();
                if (getPageView() != null){
                    ((MyAccountPageView)getPageView()).updateBoundPhone(account.getAlvatixTel());
                }
            } else {//dismiss the page while need account but unlogin
                back();
            }
        }
    };

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // Cast assumes the model given here is always a MyAccountModel.
        return createModelCtrlFor((MyAccountModel) model);
    }

    @Override
    protected PageView createPageView() {
        return newPageView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(R.string.mine_my_account_title);

        // These fields must be filled before refreshViews below, which reads them from this
        // controller.
        accountName = BNApplication.getPreference().getPassName();
        mPhone = BNApplication.getPreference().getMinePhone();
        portraitUrl = BNApplication.getPreference().getPortraitUrl();
        petName = BNApplication.getPreference().getPetName();
        memberTitle = BNApplication.getPreference().getMemberTitle();
        memberSchema = BNApplication.getPreference().getMemberSchema();

        // Handler used by onAccountChanged to post mRunnable; onDestroy removes anything still
        // queued.
        mHandler = new Handler();
        ((MyAccountPageView) getPageView()).refreshViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountService().addListener(this);
    }

    protected MyAccountPageView newPageView() {
        return new MyAccountPageView(this, (MyAccountModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "MyAccount";
    }

    @Override
    protected DefaultPageModelCtrl<MyAccountModel> createModelCtrl(Uri uri) {
        return new MyAccountModel.MyAccountController(uri);
    }

    protected DefaultPageModelCtrl<MyAccountModel> createModelCtrlFor(MyAccountModel model) {
        return new MyAccountModel.MyAccountController(model);
    }

    public String accountName;
    public String mPhone;
    public String portraitUrl;
    public String petName;
    public String memberTitle;
    public String memberSchema;

    public void openAddressManager(View view) {
        if(getActivity() != null){
            // A non-empty address schema, stored by the title bar's broadcast receiver, takes
            // precedence over the built "addressmanager" URI.
            String schema = BNApplication.getPreference().getAddressSchema();
            if(!TextUtils.isEmpty(schema)){
                UiUtil.redirect(getActivity(), schema);
            }else {
                ((BDActivity)getActivity()).startActivity(ValueUtil.createUri("addressmanager", null));
            }
        }
    }

    @Override
    public void onAccountChanged(AccountService accountService) {
        // Account callbacks are routed through UiThreadHelper with mHandler so the view update in
        // mRunnable runs on the UI thread.
        UiThreadHelper.runOnUiOrPost(mRunnable, mHandler);
    }

    @Override
    public void onResume() {
        // leave the page once the user is no longer logged in
        if (!accountService().isLogin()) {
            getActivity().finish();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountService().removeListener(this);
        // Drops a queued mRunnable so it cannot touch the page or call back() after destroy.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and super is always called. Code 10000 carries the new
        // nickname. Codes 10001 and 2000 carry an avatar path, and an empty path is ignored. Other
        // codes go to activityResultListener when one is set.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10000 && data != null) {
                String newPetName = data.getStringExtra("INTENT_REVISED_NICKNAME");
                BNApplication.getPreference().savePetName(newPetName);
                ((MyAccountPageView) getPageView()).updatePetName(newPetName);
            } else if ((requestCode == 10001 || requestCode == 2000) && data != null) {
                String newImagePath = data.getStringExtra("INTENT_REVISED_AVATAR");
                if (!TextUtils.isEmpty(newImagePath)) {
                    ((MyAccountPageView) getPageView()).updateAvatar(newImagePath);
                    BNApplication.getPreference().savePortraitUrl(newImagePath);
                }
            } else if (activityResultListener != null) {
                activityResultListener.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void openReviseNickname(String currentNickname) {
        if (UiUtil.checkActivity(getActivity())) {
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://revisenickname"));
            // The current nickname goes out under the same extra key that onActivityResult reads
            // the revised name from, with request code 10000.
            intent.putExtra("INTENT_REVISED_NICKNAME", currentNickname);
            getActivity().startActivityForResult(intent, 10000);
        }
    }

    public void openAvatarPicker() {
        if (UiUtil.checkActivity(getActivity())) {
            // The dialog gets this controller as its host.
            AvatarFragmentDialog dialog = new AvatarFragmentDialog(this);
            dialog.show();
        }
    }

    public void onBindPhoneClick(View v) {
        // Phone binding is handed to PhoneBindManager with the MINEMAIN source state.
        new PhoneBindManager(this, PhoneBindManager.SourceState.MINEMAIN).checkPhone();
    }

    public void setActivityResultListener(ActivityResultListener activityResultListener) {
        this.activityResultListener = activityResultListener;
    }
}
