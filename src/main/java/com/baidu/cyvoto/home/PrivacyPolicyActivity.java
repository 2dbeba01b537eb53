/*
 * Shows the privacy policy page. The two text links open the policy or the user agreement through
 * a view intent to the app's web view route, and Disagree opens PrivacyPolicyDialog. Agree stores
 * the agreement flag, opens city selection when no city is saved, and finishes. Back sends the
 * user to the launcher home screen without finishing this activity.
 */
package com.baidu.cyvoto.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.PrivacyPolicyDialog;
import com.baidu.bainuolib.app.BDActivity;
import com.alvatix.R;

/**
 * 隐私政策提示文案
 */
public class PrivacyPolicyActivity extends BDActivity {

    TextView privacyPolicyBtn = null;
    TextView userAgreementBtn = null;
    Button disagreeBtn = null;
    Button agreeBtn = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.privacy_policy_view_page);
        privacyPolicyBtn = (TextView) findViewById(R.id.privacy_policy_privacy_btn);
        userAgreementBtn = (TextView) findViewById(R.id.privacy_policy_user_btn);
        disagreeBtn = (Button) findViewById(R.id.privacy_policy_disagree_btn);
        agreeBtn = (Button) findViewById(R.id.privacy_policy_agree_btn);

        privacyPolicyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });

        userAgreementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserAgreement();
            }
        });

        disagreeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showPrivacyDialog();
            }
        });
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved first, so the flag is set before city selection opens and this page
                // finishes.
                savePrivacyPolicyAgreed();

                // City selection opens only if CityRepository has no saved city; the page finishes
                // in either case.
                if (!isCitySelected()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(ValueUtil.createUri("cityselect", null))));
                }
                PrivacyPolicyActivity.this.finish();
            }
        });
    }

    /**
     * 保存隐私政策已同意标记
     */
    private void savePrivacyPolicyAgreed() {
        BNApplication.getPreference().setPrivacyPolicy(true);
    }

    /**
     * super is not called, so this activity is not finished; the user is sent to the launcher home
     * screen instead.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // FLAG_ACTIVITY_NEW_TASK:开启一个新的activity任务（当你的应用程序有一个activity在后台运行，就会启动一个新的任务）
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    private boolean isCitySelected() {
        return CityRepository.getSavedCity(getApplicationContext()) != null;
    }

    private void openUserAgreement() {
        openWebView("https://m.groupbuy.example/webapp/na/staticuser?from=fr_na_static", getString(R.string.about_agreement), true);
    }

    private void openPrivacyPolicy() {
        openWebView("https://events.groupbuy.example/actshow/mobile/common/short/yinsishengm", getString(R.string.about_privacy), true);
    }

    /**
     * The extras mUrl, title and isHideBottom are read by whatever handles the web view route;
     * both links pass true for isHideBottom.
     */
    private void openWebView(String url, String title, boolean hideBottom) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://webview_fragment"));
        mIntent.putExtra("mUrl", url);
        mIntent.putExtra("title", title);
        mIntent.putExtra("isHideBottom", hideBottom);
        if (this != null)
            this.startActivity(mIntent);
    }

    private void showPrivacyDialog() {
        new PrivacyPolicyDialog(this).show();
    }
}
