package com.baidu.cyvoto.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * The debug switches (route "debug", only in a debug build). The ones kept in the "debug"
 * preferences are read where they act: the JS bridge debugging page after the splash
 * (uiListener), extra JS in component pages (extJs) and https requests (httpsReq); the quick
 * feedback button is on for this run only.
 */
public class DebugActivity extends Activity {

    public static boolean quickFeedbackOn = false;

    private static final String[][] SWITCHES = {
            {"uiListener", "JS bridge debug page after the splash"},
            {"extJs", "Extra JS in component pages"},
            {"httpsReq", "Requests over https"},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences("debug", Context.MODE_PRIVATE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        for (final String[] item : SWITCHES) {
            CheckBox box = new CheckBox(this);
            box.setText(item[1]);
            box.setChecked(prefs.getBoolean(item[0], false));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    prefs.edit().putBoolean(item[0], checked).apply();
                }
            });
            root.addView(box);
        }
        CheckBox feedback = new CheckBox(this);
        feedback.setText("Quick feedback button");
        feedback.setChecked(quickFeedbackOn);
        feedback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                quickFeedbackOn = checked;
            }
        });
        root.addView(feedback);
        setContentView(root);
    }
}
