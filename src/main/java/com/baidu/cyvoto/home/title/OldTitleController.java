package com.baidu.cyvoto.home.title;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNPreference;
import com.baidu.bainuo.view.WeakHandler;
import com.alvatix.R;

/**
 * Sets up an older style of title bar. initView sets the custom layout and background, then wires
 * the home and search buttons to an OldTitleListener. setTitle writes into the title text view
 * once that view exists. The weak-owner handler forwards messages to its base class only while the
 * controller is still alive.
 */
public class OldTitleController {

    private ActionBar mActionBar;
    private AppCompatActivity activity;
    private TextView titleView;
    private OldTitleListener listener;
    private OldTitleHandler handler;
    private BNPreference preference;

    public OldTitleController(ActionBar actionBar, AppCompatActivity activity) {
        this.mActionBar = actionBar;
        this.activity = activity;
        this.preference = BNApplication.getPreference();
        this.handler = new OldTitleHandler(this);
    }

    /**
     * Holds the controller weakly, and messages are dropped once the controller has been
     * collected.
     */
    private static class OldTitleHandler extends WeakHandler<OldTitleController> {
        protected OldTitleHandler(OldTitleController controller) {
            super(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            OldTitleController titleController = getOwner();
            if (null != titleController) {
                super.handleMessage(msg);
            }
        }
    }


    public void initView() {

        if (null != mActionBar) {
            // The action bar shows only the custom view: home, up and the default title are all
            // turned off before the layout is set.
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setHomeButtonEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);

            mActionBar.setCustomView(R.layout.homeold_titlebar_layout);
            View view = mActionBar.getCustomView();

            // The background is applied even when the custom view is null, although the title text
            // and buttons are only wired when it exists.
            Drawable bk = BNApplication.getInstance().getResources()
                    .getDrawable(com.baidu.cyvoto.R.drawable.component_title_bg);
            mActionBar.setBackgroundDrawable(bk);
            if (null != view) {
                titleView = (TextView) view.findViewById(R.id.title_name);

                view.findViewById(R.id.titlebar_home).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so setListener can be called before
                        // or after initView.
                        if (listener != null) {
                            listener.onHomeClick();
                        }
                    }
                });
                view.findViewById(R.id.titlebar_search).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSearchClick();
                        }
                    }
                });
            }
        }
    }

    public void setTitle(String title) {
        // Does nothing until initView has found the title view, and a title passed earlier is not
        // kept.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public static interface OldTitleListener {
        void onHomeClick();
        void onSearchClick();
    }

    public void setListener(OldTitleListener listener) {
        this.listener = listener;
    }
}
