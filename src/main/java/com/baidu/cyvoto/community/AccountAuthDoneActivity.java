/*
 * Shows the confirmation screen after a successful check-in, filling its welcome, name and address
 * texts from extras on the starting intent. A custom action-bar view replaces the standard bar.
 * Its close button and the page's enter button share one exit path: broadcast, then finish. The
 * back key is swallowed, so those two buttons are the only ways out of the screen.
 */
package com.baidu.cyvoto.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNActivity;
import com.alvatix.R;

public class AccountAuthDoneActivity extends BNActivity {


    private String schema;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();

        setContentView(R.layout.community_account_auth_done_layout);

        findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithBroadcast();
            }
        });

        // Runs after setContentView because bindAuthInfo looks up views in the inflated layout.
        bindAuthInfo(getIntent());
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The home, logo, icon and title are all turned off so that only the custom view set below
        // is shown in the bar.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);

        // Inflated with no parent. The explicit MATCH_PARENT layout params passed to setCustomView
        // then make the view fill the whole action bar.
        View view = LayoutInflater.from(this).inflate(R.layout.community_account_auth_done_title, null);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));


        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithBroadcast();
            }
        });
    }

    /**
     * Shared by the enter and close buttons. The "UserCommunityAuthDone" broadcast goes out before
     * finish, so receivers hear of completion whichever button was used.
     */
    private void finishWithBroadcast() {
        sendBroadcast(new Intent("UserCommunityAuthDone"));
        finish();
    }

    @Override
    protected String getPageName() {
        return "accountauthdone";
    }

    /**
     * Left empty, so the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }


    private void bindAuthInfo(Intent intent) {
        if (intent != null) {
            String name = intent.getStringExtra("account_auth_info_name");
            // Names longer than five characters are cut to the first five: a seven-character name
            // keeps characters 0 to 4. An empty name skips the cut.
            if (!TextUtils.isEmpty(name) && name.length() > 5) {
                name = name.substring(0, 5);
            }
            String address = intent.getStringExtra("account_auth_info_address");
            String title = intent.getStringExtra("account_auth_info_community_name");
            schema = intent.getStringExtra("account_auth_info_schema");

            ((TextView) findViewById(R.id.welcome_title)).setText(String.format("%s，欢迎回家", name));
            ((TextView) findViewById(R.id.name)).setText(name);
            ((TextView) findViewById(R.id.address)).setText(title + "  " + address);

        }

    }


}
