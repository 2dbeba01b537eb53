/*
 * Shows a dialog-style disclaimer before the app leaves for an external destination. The statement
 * text and destination come from intent extras, the show event is logged, and the OK button sends
 * the user on, closes the screen and logs a click event.
 */
package com.baidu.cyvoto.externallink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.alvatix.R;

public class ExternalLinkDialogActivity extends Activity {
    /**
     * Set in handleIntent and read later by the OK runnable, so it must hold the extra before the
     * button can be pressed.
     */
    String destination;

    public ExternalLinkDialogActivity() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.external_link_dialog_layout);
        // Fills the views from the intent before the show event is recorded.
        handleIntent(getIntent());
        BNApplication.getInstance().statisticsService().onEvent("disclaimer_prompt_show",
                "外链免责声明弹窗-展示", null, null);
    }

    /**
     * 处理传递内容
     */
    private void handleIntent(Intent intent) {
        destination = intent.getStringExtra("_destination");
        String externalText = intent.getStringExtra("_externalText");
        TextView textView = (TextView) findViewById(R.id.statement);
        textView.setText(externalText);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onClick(final View v) {
                // Posting runs the redirect on a later pass of the view's message queue, after the
                // current click has been dispatched.
                v.post(new Runnable() {
                    {
                        if (ConstructorInjectFlag.FLAG) {
                            UnPreverifiedStub.init();
                        }
                    }

                    @Override
                    public void run() {
                        // Redirects with the application object, not this activity, which is
                        // closed on the next line.
                        UiUtil.redirect(BNApplication.getInstance(), destination);
                        finish();
                        BNApplication.getInstance().statisticsService().onEvent("disclaimer_prompt_click",
                                "外链免责声明弹窗-点击", null, null);
                    }
                });
            }
        });
    }

    /**
     * Empty on purpose, so the back key does nothing; the only finish() call in this screen is in
     * the OK handler.
     */
    @Override
    public void onBackPressed() {

    }
}
