/*
 * View for the my-account page. It inflates the layout and binds the pass name, avatar, nickname,
 * member level, address and bound-phone rows. Each row's click logs a statistics event and calls
 * MyAccountPageCtrl. Values come from the controller's public fields in refreshViews, and the
 * update methods replace single values later. The model-event update and the state save and
 * restore hooks are empty.
 */
package com.baidu.cyvoto.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.view.CircularImage;
import com.baidu.tuan.core.accountservice.BDAccount;
import com.alvatix.R;

public class MyAccountPageView extends PageView<MyAccountModel> {
    private TextView passNameView;
    private LinearLayout avatarContainer;
    private CircularImage avatarView;
    private LinearLayout nameContainer;
    private TextView petNameView;
    private LinearLayout memberContainer;
    private TextView memberLevelView;

    private TextView addressContainer;

    private LinearLayout bindPhoneContainer;
    private TextView bindPhoneView;

    private MyAccountPageCtrl pageCtrl;


    public MyAccountPageView(PageCtrl<MyAccountModel, ?> controller, MyAccountModel model) {
        super(controller);
        // Only MyAccountPageCtrl works here, because the row clicks and refreshViews use its
        // methods and fields.
        this.pageCtrl = (MyAccountPageCtrl) controller;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflated with no parent; PageView attaches the returned view.
        View view = inflater.inflate(R.layout.mine_my_account_fragment, null);
        bindViews(view);
        return view;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {

    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    private void bindViews(View view) {
        passNameView = (TextView) view.findViewById(R.id.pass_name);
        avatarContainer = (LinearLayout) view.findViewById(R.id.alvatix_avatar_container);
        avatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineStatistics.onEvent("ziliao_touxiang", R.string.Myaccount_portrait);
                pageCtrl.openAvatarPicker();
            }
        });
        avatarView = (CircularImage)view.findViewById(R.id.alvatix_avatar);
        nameContainer = (LinearLayout) view.findViewById(R.id.alvatix_name_container);
        nameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineStatistics.onEvent("ziliao_nicheng", R.string.Myaccount_nick);
                // When no pet name is set, the row shows the "未设置" placeholder. It is turned back
                // into an empty string so the editor does not receive the placeholder as the
                // current nickname.
                String nickName = petNameView.getText().toString();
                if (nickName.equals("未设置")) {
                    nickName = "";
                }
                pageCtrl.openReviseNickname(nickName);
            }
        });
        petNameView = (TextView) view.findViewById(R.id.alvatix_name);
        memberContainer = (LinearLayout) view.findViewById(R.id.member_level_container);
        memberContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineStatistics.onEvent("ziliao_huiyuan", R.string.Myaccount_member);
                // Does nothing when memberSchema is empty, as it is when the profile broadcast had
                // no member object.
                if (UiUtil.checkActivity(getActivity()) && !TextUtils.isEmpty(pageCtrl.memberSchema)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageCtrl.memberSchema));
                    getActivity().startActivity(intent);
                }
            }
        });
        memberLevelView = (TextView) view.findViewById(R.id.member_level);
        addressContainer = (TextView) view.findViewById(R.id.address_manager_container);
        addressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineStatistics.onEvent("Myaccount_address", R.string.Myaccount_address);
                pageCtrl.openAddressManager(v);
            }
        });

        bindPhoneContainer = (LinearLayout) view.findViewById(R.id.bind_phone_container);
        bindPhoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineStatistics.onEvent("Myaccount_mobilephones", R.string.Myaccount_mobilephones);
                pageCtrl.onBindPhoneClick(v);
            }
        });
        bindPhoneView = (TextView) view.findViewById(R.id.bind_phone);
    }

    public void refreshViews() {
        passNameView.setText(pageCtrl.accountName);

        // An empty portrait URL leaves the current image in place rather than clearing it.
        if (!TextUtils.isEmpty(pageCtrl.portraitUrl)) {
            avatarView.setImage(pageCtrl.portraitUrl);
        }
        // An empty pet name shows the "未设置" placeholder; the nickname row click relies on this
        // exact text.
        if (!TextUtils.isEmpty(pageCtrl.petName)) {
            petNameView.setText(pageCtrl.petName);
        } else {
            petNameView.setText("未设置");
        }
        memberLevelView.setText(pageCtrl.memberTitle);

        String bandPhone = pageCtrl.mPhone;

        // When no phone is cached, the account's own tel is tried. If that is also empty, the app
        // is asked to refresh account info, and an empty phone is shown meanwhile.
        if (ValueUtil.isEmpty(bandPhone)) {
            BDAccount account = pageCtrl.accountService().account();
            if (account != null) {
                bandPhone = account.getAlvatixTel();

                if (ValueUtil.isEmpty(bandPhone)) {
                    BNApplication.getInstance().updateAccountInfo();
                }
            }
        }

        // A null phone is passed on as an empty string.
        updateBoundPhone(bandPhone == null ? "" : bandPhone);
    }

    public void updatePetName(String newName) {
        petNameView.setText(newName);
    }

    public void updateAvatar(String image) {
        avatarView.setImage(image);
    }

    public void updateBoundPhone(String phone) {
        // The number is masked by OrderUtils.maskMobile before display.
        bindPhoneView.setText(OrderUtils.maskMobile(phone));
    }
}
