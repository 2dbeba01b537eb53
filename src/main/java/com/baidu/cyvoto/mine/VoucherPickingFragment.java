/*
 * A pull-to-refresh list from which the user picks a voucher to hand back to the activity that
 * opened it. After the activity is created, the dealId, threshold and voucherId query parameters
 * of the launching intent's data URI go into the model before the first refresh. Adding a code
 * calls the model controller's addVoucher, and the resulting VoucherEvent in onDataChanged closes
 * the dialog once the add succeeds. The chosen voucher goes back as string extras with RESULT_OK.
 * Home and back both return the model's default voucher when there is one.
 */
package com.baidu.cyvoto.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

public class VoucherPickingFragment extends PTRListPageCtrl {

    private AlertDialog addVoucherDialog;
    private EditText voucherCodeInput; // 优惠券码输入框
    private ImageView clearButton; // 清除button
    /**
     * Fetched in onActivityCreated and used to hide the keyboard when the add dialog closes.
     */
    private InputMethodManager inputMethodManager; // 键盘管理

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // The model passed in must be a VoucherPickingModel, because the cast fails for any other
        // type.
        return createPickingModelCtrl((VoucherPickingModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createPickingView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // 设置页面标题
        setTitle(R.string.mine_voucher_picking);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The id 1000 is matched in onOptionsItemSelected to open the add dialog.
        addMenuItem = menu.add(Menu.NONE, 1000, Menu.NONE, getString(R.string.mine_add));
        MenuItemCompat.setShowAsAction(addMenuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1000:
                MineStatistics.onEvent("OrderSubmit_voucher_add", R.string.OrderSubmit_voucher_add);
                showAddVoucherDialog();
                break;
            // Up navigation first returns the default voucher as the result, then lets the parent
            // handle the item.
            case android.R.id.home:
                returnDefaultVoucher();
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListViewCreated(View listView, Bundle savedInstanceState) {
        // Without a data URI, the model keeps its existing filter fields.
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            ((VoucherPickingModel) getModel()).dealId = uri.getQueryParameter("dealId");
            ((VoucherPickingModel) getModel()).threshold = uri.getQueryParameter("threshold");
            ((VoucherPickingModel) getModel()).voucherId = uri.getQueryParameter("voucherId");
        }
        // The empty-list tip shows a custom no-voucher message with a ticket image.
        TipViewBuilder.TipViewParam param = new TipViewBuilder.TipViewParam(BNApplication
                .getInstance().getString(R.string.mine_no_voucher_tips));
        param.drawable = BNApplication.getInstance().getResources()
                .getDrawable(R.drawable.tip_empty_ticket);
        getPTRCtrl().changeTipViewForEmpty(TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG, param);
        // The first load starts only after the URI parameters are in the model, so the request can
        // use them.
        getPTRCtrl().performRefresh();
    }

    @Override
    protected DefaultPageModelCtrl<VoucherPickingModel> createModelCtrl(Uri uri) {
        return new VoucherPickingModel.VoucherPickingController(uri);
    }

    protected DefaultPageModelCtrl<VoucherPickingModel> createPickingModelCtrl(
            VoucherPickingModel model) {
        return new VoucherPickingModel.VoucherPickingController(model);
    }

    protected VoucherPickingView createPickingView() {
        return new VoucherPickingView(this, (VoucherPickingModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "VoucherPick";
    }

    /**
     * Assigned in onCreateOptionsMenu.
     */
    private MenuItem addMenuItem;

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        // Only VoucherEvents are passed on to the parent. Any other change event is ignored here.
        if (event instanceof VoucherModel.ModelController.VoucherEvent) {
            VoucherModel.ModelController.VoucherEvent e = (VoucherModel.ModelController.VoucherEvent) event;
            // Only a successful add closes the dialog. A failed add leaves it open so the code can
            // be corrected.
            if (e.isAddVoucherEvent() && e.isAdded) // 关闭对话框
            {
                // 关闭软键盘
                inputMethodManager.hideSoftInputFromWindow(voucherCodeInput.getWindowToken(), 0);
                // 关闭对话框
                if (addVoucherDialog != null && addVoucherDialog.isShowing()) {
                    addVoucherDialog.dismiss();
                }
            }
            super.onDataChanged(event);

        }
    }

    private void showAddVoucherDialog() {
        View editView = LayoutInflater.from(getActivity()).inflate(
                R.layout.mine_add_voucher_edittext, null);
        // Each call builds a new input, clear button and dialog, replacing the fields, so later
        // handlers use the latest dialog.
        voucherCodeInput = (EditText) editView.findViewById(R.id.voucher_code_input);
        voucherCodeInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pwdStr = s.toString().trim();

                if (pwdStr.length() != 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        clearButton = (ImageView) editView.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                voucherCodeInput.setText("");
            }
        });

        addVoucherDialog = new AlertDialog.Builder(getActivity())
                .setTitle("添加优惠券")
                .setView(editView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inputMethodManager.hideSoftInputFromWindow(voucherCodeInput
                                .getWindowToken(), 0);
                        if (addVoucherDialog != null && addVoucherDialog.isShowing()) {
                            addVoucherDialog.dismiss();
                        }

                    }
                }).setPositiveButton("确定", null).create();

        addVoucherDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                addVoucherDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitVoucherCode();
                            }
                        }
                );
            }
        });

        addVoucherDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        );
        addVoucherDialog.setCanceledOnTouchOutside(false);
        addVoucherDialog.show();
    }

    private void submitVoucherCode() {
        // The code is trimmed, so input of only whitespace shows the prompt toast and sends
        // nothing.
        String code = voucherCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(BNApplication.getInstance(), "请输入您的优惠券号码", Toast.LENGTH_SHORT).show();
        } else {
            ((VoucherPickingModel.VoucherPickingController) getModelCtrl()).addVoucher(code);
        }
    }

    public void returnVoucher(VoucherModel.Voucher v) {
        Intent intent = new Intent();
        // Each field becomes a string by joining it to an empty string, so a money of 10 arrives
        // as "10". A null voucher still returns RESULT_OK with no extras.
        if (v != null) {
            intent.putExtra("voucherId", "" + v.coupon_id);
            intent.putExtra("money", "" + v.money);
            intent.putExtra("usedMoney", "" + v.used_money);
            intent.putExtra("threshold", "" + v.threshold);
            intent.putExtra("status", "" + v.status);
            intent.putExtra("expireTime", "" + v.expireTime);
        }
        // The result is set before back() so that the calling activity receives it.
        getActivity().setResult(Activity.RESULT_OK, intent);
        back();
    }

    @Override
    public boolean onBackPressed() {
        // Without a default voucher no result is set here before the parent handles back.
        returnDefaultVoucher();
        return super.onBackPressed();
    }

    private void returnDefaultVoucher() {
        if (((VoucherPickingModel) getModel()).mDefaultVoucher != null) {
            returnVoucher(((VoucherPickingModel) getModel()).mDefaultVoucher);
        }
    }
}
