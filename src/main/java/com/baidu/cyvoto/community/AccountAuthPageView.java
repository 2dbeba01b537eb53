/*
 * Builds the check-in form: a title and five InputView fields for area, building, unit, room and
 * name. The next button validates the input, shows a loading dialog, gathers the fields into a
 * fresh AccountAuthInfo and hands it to the page controller's submitAuthInfo. The state-saving and
 * update hooks are empty, because results are handled in the controller's onDataChanged. isEmpty
 * lets the controller decide whether leaving the page needs confirmation.
 */
package com.baidu.cyvoto.community;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.community.view.AutoExtendView;
import com.baidu.bainuo.community.view.InputView;
import com.alvatix.R;

public class AccountAuthPageView extends PageView<AccountAuthMode> {

    private TextView title;
    //区域
    private InputView areaInput;
    //楼栋
    private InputView buildingInput;
    //单元
    private InputView unitInput;
    //房号
    private InputView roomInput;
    //姓名
    private InputView nameInput;


    public AccountAuthPageView(PageCtrl<AccountAuthMode, ?> accountAuthPageCtrl) {
        super(accountAuthPageCtrl);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {

        View contentView = View.inflate(getActivity(), R.layout.community_account_auth_layout, null);

        // The views are looked up once here and kept for validation, isEmpty and submission. Calls
        // to isEmpty before this point would find them null.
        title = (TextView) contentView.findViewById(R.id.welcome_title);
        areaInput = (InputView) contentView.findViewById(R.id.area);
        buildingInput = (InputView) contentView.findViewById(R.id.building);
        unitInput = (InputView) contentView.findViewById(R.id.unit);
        roomInput = (InputView) contentView.findViewById(R.id.room);
        nameInput = (InputView) contentView.findViewById(R.id.name);

        contentView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // This loading dialog is closed in the controller's onDataChanged when the
                    // request succeeds or fails.
                    DialogUtil.showLoadingDialog(getActivity(), null);
                    AccountAuthInfo authInfo = new AccountAuthInfo();
                    authInfo.area = areaInput.getInputText();
                    authInfo.building = buildingInput.getInputText();
                    authInfo.unit = unitInput.getInputText();
                    authInfo.room = roomInput.getInputText();
                    authInfo.name = nameInput.getInputText();

                    ((AccountAuthPageCtrl) getController())
                            .submitAuthInfo(authInfo);
                }
            }
        });

        AutoExtendView autoExtendView = ((AutoExtendView) contentView.findViewById(R.id.auto_extend_view));
        autoExtendView.setParent(contentView);
        return contentView;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent changeEvent) {

    }

    @Override
    public void updateView() {

    }

    /**
     * True only when all five fields are empty. Text in any single field makes it false and
     * triggers the leave confirmation.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(areaInput.getInputText())
                && TextUtils.isEmpty(buildingInput.getInputText())
                && TextUtils.isEmpty(unitInput.getInputText())
                && TextUtils.isEmpty(roomInput.getInputText())
                && TextUtils.isEmpty(nameInput.getInputText());
    }

    /**
     * The null check covers calls made before onCreateView has set up the title.
     */
    void setTitleText(String communityName) {
        if (title != null) {
            title.setText(communityName);
        }
    }

    private void showToast(String message) {
        // A custom centered TextView replaces the toast's default look. Its minimum size is 44 dp
        // high by 137 dp wide, converted to pixels with dip2px.
        final Toast toast = Toast.makeText(BNApplication.getInstance(), message, Toast.LENGTH_SHORT);
        TextView toastTv = new TextView(getActivity());
        toastTv.setMinHeight(UiUtil.dip2px(BNApplication.getInstance(), 44));
        toastTv.setMinWidth(UiUtil.dip2px(BNApplication.getInstance(), 137));
        toastTv.setBackgroundResource(R.drawable.community_account_auth_toast_bg);
        toastTv.setTextColor(Color.parseColor("#ffffff"));
        toastTv.setTextSize(15);
        toastTv.setText(message);
        toastTv.setGravity(Gravity.CENTER);
        toast.setView(toastTv);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Checks building, then unit, then name. The first empty one gets a toast and stops the check.
     * Area and room are optional, which matches startLoad sending district and room only when
     * non-empty.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(buildingInput.getInputText())) {
            showToast("请填写楼/座");
            return false;
        } else if (TextUtils.isEmpty(unitInput.getInputText())) {
            showToast("请填写单元");
            return false;
        } else if (TextUtils.isEmpty(nameInput.getInputText())) {
            showToast("请填写住户名");
            return false;
        }
        return true;
    }
}
