/*
 * Controller of the check-in form page: it creates the AccountAuthMode controller and the
 * AccountAuthPageView and sets the title. On submit, the view calls submitAuthInfo, which copies
 * the input into the model and starts the request. The result arrives in onDataChanged: success
 * opens AccountAuthDoneActivity with the collected details and finishes this page, and failure
 * shows a toast. Both the up button and back ask for confirmation through a warning dialog
 * whenever any form field holds text.
 */
package com.baidu.cyvoto.community;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

public class AccountAuthPageCtrl extends DefaultPageCtrl {

    private Dialog warningDialog;


    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // The cast relies on the model having been built by createModelCtrl(Uri), which always
        // creates an AccountAuthMode.
        return newModelCtrl((AccountAuthMode) model);
    }

    @Override
    protected PageView createPageView() {
        return newPageView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window while the keyboard is open, so the form's lower fields
        // and button can still be reached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setTitle("基本信息");
    }

    @Override
    protected DefaultPageModelCtrl<AccountAuthMode> createModelCtrl(Uri uri) {
        return new AccountAuthMode.AccountAuthModelCtrl(uri);
    }


    protected DefaultPageModelCtrl<AccountAuthMode> newModelCtrl(AccountAuthMode model) {
        return new AccountAuthMode.AccountAuthModelCtrl(model);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onSelected = false;

        // When the form has input, the dialog is shown and the event is consumed. Otherwise super
        // handles the up action as usual.
        if (item.getItemId() == android.R.id.home) {
            if (!((AccountAuthPageView) getPageView()).isEmpty()) {
                showWarningDialog();
                onSelected = true;
            }

        }

        return onSelected || super.onOptionsItemSelected(item);
    }


    @Override
    protected String getPageName() {
        return "accountauth";
    }


    protected AccountAuthPageView newPageView() {
        return new AccountAuthPageView(this);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AccountAuthPageView) getPageView()).setTitleText(((AccountAuthMode) getModel()).getCommunityName());
    }


    @Override
    public boolean onBackPressed() {
        boolean onBackPressed = false;
        // Same rule as the up button: with any input, back opens the confirmation instead of
        // leaving.
        if (!((AccountAuthPageView) getPageView()).isEmpty()) {
            showWarningDialog();
            onBackPressed = true;
        }
        return onBackPressed || super.onBackPressed();
    }


    private void showWarningDialog() {
        // The dialog is built once and reused. Its listeners refer to the field, not a local
        // variable.
        if (warningDialog == null) {


            warningDialog = new Dialog(getActivity(), R.style.AccountAuthNoTitleDialog);
            View contentView = View.inflate(BNApplication.getInstance(), R.layout.community_account_auth_warning_dialog_layout, null);

            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    warningDialog.dismiss();
                }
            });

            contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    warningDialog.dismiss();
                    // Confirming dismisses the dialog and then leaves the page, discarding the
                    // entered values.
                    back();
                }
            });

            warningDialog.setContentView(contentView);

        }
        warningDialog.show();
    }

    /**
     * Form values go into the model before startLoad, because startLoad reads its request
     * parameters from the model.
     */
    public void submitAuthInfo(AccountAuthInfo authInfo) {
        ((AccountAuthMode) getModel()).copyAuthInfo(authInfo);
        getModelCtrl().startLoad();
    }

    public void openAuthDone(String schema, AccountAuthInfo accountAuthInfo) {
        Intent intent = new Intent(getActivity(), AccountAuthDoneActivity.class);
        intent.putExtra("account_auth_info_name", accountAuthInfo.name);
        // The parts are joined with no separators. Area "A", building "3", unit "2" and room "101"
        // give "A32101", and a unit dropped by formatUnit gives "A3101".
        intent.putExtra("account_auth_info_address", accountAuthInfo.area + accountAuthInfo.building + formatUnit(accountAuthInfo) + accountAuthInfo.room);
        intent.putExtra("account_auth_info_community_name", accountAuthInfo.communityName);
        intent.putExtra("account_auth_info_schema", schema);
        getActivity().startActivity(intent);
        // This page is finished only when UiUtil.checkActivity accepts the activity, so the user
        // does not return to the submitted form.
        if(UiUtil.checkActivity(getActivity())) {
            getActivity().finish();
        }
    }

    private String formatUnit(AccountAuthInfo accountAuthInfo) {
        // A unit equal to the literal "无" becomes an empty string, and any other value is kept
        // unchanged.
        return "无".equals(accountAuthInfo.unit)?"":accountAuthInfo.unit;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Aborts an outstanding check-in so that its callback does not reach a destroyed page.
        if (getModelCtrl() != null) {
            getModelCtrl().cancelLoad();
        }
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        super.onDataChanged(event);
        // Dismisses the loading dialog the view showed on submit, for every change event whether
        // it succeeded or failed.
        DialogUtil.dismissLoadingDialog();
        if (event instanceof AccountAuthMode.AccountAuthEvent) {
            AccountAuthMode.AccountAuthEvent accountAuthEvent = (AccountAuthMode.AccountAuthEvent) event;
            if(accountAuthEvent.success){
                // Passes the model's own AccountAuthInfo, which holds the community fields from
                // the URI and the copied form fields.
                openAuthDone(accountAuthEvent.schema,((AccountAuthMode) getModel()).accountAuthInfo);
            }else{
                UiUtil.showToast(accountAuthEvent.msg);
            }
        }
    }
}
