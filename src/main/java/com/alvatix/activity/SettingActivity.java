/*
 * Builds the settings screen: a top action button that starts a version check, and six rows with
 * listeners. checkVersion sends a VersionCheckRequest whose result goes to VersionCheckCallback,
 * and onActivityResult runs it again for request 5. The first and fourth rows are kept in fields,
 * and their check icons come from preferences, so their listeners can work with these views.
 */
package com.alvatix.activity;

import com.alvatix.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.config.VersionChecker;
import com.alvatix.request.VersionCheckRequest;

public class SettingActivity extends BaseActivity
{
    SharedPreferences prefs;
    View firstItem;
    View fourthItem;
    private LinearLayout container;

    /**
     * Builds a new request on each call and calls init before send; the callback receives the
     * result.
     */
    final void checkVersion()
    {
        VersionCheckRequest checker = new VersionCheckRequest(this);
        checker.init();
        checker.send(new VersionCheckCallback(this));
    }

    static void showWaiting(SettingActivity activity)
    {
        // Shows the checking message in a progress dialog that the user cannot cancel.
        activity.showProgressCancelable(R.string.checking_version, false);
    }

    private void addSeparator()
    {
        // Adds an inflated spacer and then a divider, so each call adds two views.
        View separator = ((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.setting_separator, null);
        container.addView(separator);
        container.addView(SettingRemindActivity.createDivider(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 5 re-runs the version check on RESULT_OK or RESULT_FIRST_USER; other
        // codes are ignored.
        if ((requestCode == 5) && ((resultCode == RESULT_OK) || (resultCode == RESULT_FIRST_USER))) {
            checkVersion();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_more);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.common_back).setVisibility(View.GONE);
        findViewById(R.id.common_logo).setVisibility(View.VISIBLE);
        TextView titleView = (TextView)findViewById(R.id.common_title);
        titleView.setText(R.string.more_title);
        Button mBtn = (Button)findViewById(R.id.common_action);
        VersionChecker.getInstance();
        // The action button is hidden when VersionChecker.check returns true; it still gets its
        // text and listener, so only its visibility changes.
        if (VersionChecker.check(getApplicationContext())) {
            mBtn.setVisibility(View.GONE);
        }
        mBtn.setText(R.string.check_update);
        mBtn.setOnClickListener(new SettingButtonListener(this));
        container = ((LinearLayout)findViewById(R.id.setting_more_container));
        container.removeAllViews();
        // Row icons reflect stored switches: an on state uses one fixed resource id and an off
        // state passes 0.
        boolean state = PrefsHelper.isFirstOptionOn(prefs);
        // firstItem is passed in as the view to reuse; it is still null on the first creation.
        firstItem = SettingRemindActivity.createIconItemView(this, firstItem, getResources().getString(R.string.setting_push), state ? 2130838083 : 0);
        container.addView(firstItem);
        container.addView(SettingRemindActivity.createDivider(this));
        firstItem.setOnClickListener(new SettingFirstItemListener(this));
        // Separators follow only the first and second rows; rows three to six each have just a
        // divider.
        addSeparator();
        View secondItem = SettingRemindActivity.createIconItemView(this, null, getResources().getString(R.string.setting_remind), 2130837897);
        container.addView(secondItem);
        container.addView(SettingRemindActivity.createDivider(this));
        secondItem.setOnClickListener(new SettingSecondItemListener(this));
        addSeparator();
        View thirdItem = SettingRemindActivity.createTextItemView(this, null, getResources().getString(R.string.remind_setting), null, 2130837967);
        container.addView(thirdItem);
        container.addView(SettingRemindActivity.createDivider(this));
        thirdItem.setOnClickListener(new SettingThirdItemListener(this));
        // The fourth row's icon comes from its own stored switch, just as the first row's does.
        fourthItem = SettingRemindActivity.createIconItemView(this, fourthItem, getResources().getString(R.string.setting_save_traffic), PrefsHelper.isFourthOptionOn(prefs) ? 2130838083 : 0);
        container.addView(fourthItem);
        container.addView(SettingRemindActivity.createDivider(this));
        fourthItem.setOnClickListener(new SettingFourthItemListener(this));
        // The last two rows use the text item style and the same trailing resource id as the third
        // row.
        View fifthItem = SettingRemindActivity.createTextItemView(this, null, getResources().getString(R.string.setting_feedback), null, 2130837967);
        container.addView(fifthItem);
        container.addView(SettingRemindActivity.createDivider(this));
        fifthItem.setOnClickListener(new SettingFifthItemListener(this));
        View sixthItem = SettingRemindActivity.createTextItemView(this, null, getResources().getString(R.string.about_item), null, 2130837967);
        container.addView(sixthItem);
        container.addView(SettingRemindActivity.createDivider(this));
        sixthItem.setOnClickListener(new SettingSixthItemListener(this));
    }
}
