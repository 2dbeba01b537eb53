package com.baidu.schema.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.baidu.schema.bridge.SchemaNotifier;

import java.util.Observable;
import java.util.Observer;

/**
 * Covers the screen while a bridged scheme is being resolved, and closes when SchemaNotifier
 * tells that the wait is over.
 */
public class RequestServiceCoverActivity extends Activity implements Observer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        SchemaNotifier.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        SchemaNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
