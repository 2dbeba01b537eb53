/*
 * Drives the automatic feedback page: it builds an AutoFeedBackModelCtrl and an AutoFeedBackView,
 * starts the model load once the activity exists, and turns the view's taps into app-scheme
 * intents. It also runs a countdown for the stay area. A YEYING_LEAVE broadcast writes a start
 * timestamp and a stay time in milliseconds to the shared preference store. Both onResume and a
 * self-reposting 200 ms Runnable read those values back to show the remaining time or hide the
 * area. onCreate must run before onResume, because it creates the Handler that onResume uses
 * without a null check.
 */
package com.baidu.cyvoto.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoFeedBackCtrl extends DefaultPageCtrl {

    private final int  refreshIntervalMs = 200;
    /**
     * Created in onCreate and set to null in onDestroy. The countdown and the receiver test it for
     * null, so a tick or broadcast that arrives after destroy does nothing.
     */
    private Handler    countdownHandler;
    private Runnable   countdownTask;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return newModelCtrl((AutoFeedBackModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createAutoFeedBackView();
    }

    @Override
    protected DefaultPageModelCtrl getModelCtrl() {
        return getFeedBackModelCtrl();
    }

    public AutoFeedBackCtrl() {
        // Each tick recomputes the remaining time from the stored timestamp instead of
        // decrementing a counter, so a late tick causes no drift. Example: a stay time of 300000
        // ms with 100000 ms elapsed shows 200000 ms left and posts another tick in 200 ms. Once
        // elapsed time passes 300000, the area is hidden and no tick is posted, which ends the
        // loop.
        countdownTask = new Runnable() {

            @Override
            public void run() {
                if (getPageView() != null && countdownHandler != null) {
                    long diff = System.currentTimeMillis() - getTimestamp();
                    if (diff > getStayTime()) {
                       ((AutoFeedBackView) getPageView()).setStayAreaVisible(false);
                    } else {
                        ((AutoFeedBackView) getPageView()).updateStayTime(getStayTime() - diff);
                        ((AutoFeedBackView) getPageView()).setStayAreaVisible(true);
                        countdownHandler.postDelayed(countdownTask, refreshIntervalMs);
                    }
                }
            }
        };

    }

    /**
     * The extras carry a JSON string under "_params". A name of "keepSession" starts a new
     * countdown window, and any other name clears it. If the JSON is malformed, or name or
     * expireIn is missing, the catch only prints the stack trace and the stored values stay
     * unchanged.
     */
    private BroadcastReceiver leaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.alvatix.broadcast.YEYING_LEAVE")) {
                Bundle data = intent.getExtras();
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.getString("_params"));
                        System.out.println("---> data: " + jsonObject.toString());
                        String name = jsonObject.getString("name");
                        if (name != null && name.equals("keepSession")) {
                            long expireIn = jsonObject.getLong("expireIn");
                            // Example: expireIn 300 stores now as the start and 300000 ms as the
                            // stay time, so the countdown runs for five minutes from receipt.
                            BNApplication.getPreference().setYeYingTimestamp(System.currentTimeMillis());
                            // expireIn is in seconds, stored in milliseconds
                            BNApplication.getPreference().setYeYingStayTime(expireIn * 1000);

                            // if isResume, show it
                            if (isResumed() && countdownHandler != null) {
                               countdownHandler.post(countdownTask);
                            }
                        } else {
                            // With a zero start and a zero stay, now minus zero always exceeds the
                            // stay time. Later checks in onResume and the countdown therefore also
                            // keep the area hidden.
                            BNApplication.getPreference().setYeYingTimestamp(0);
                            BNApplication.getPreference().setYeYingStayTime(0);
                            hideStayArea();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register YEYING LEAVE receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alvatix.broadcast.YEYING_LEAVE");
        // Registered on the host activity; onDestroy unregisters it from the same activity, so the
        // two calls must stay paired.
        getActivity().registerReceiver(leaveReceiver, intentFilter);

        countdownHandler = new Handler();

    }

    @Override
    public void onDestroy() {
        // Nulling the handler makes any tick still queued return without touching the view.
        getActivity().unregisterReceiver(leaveReceiver);
        countdownHandler = null;
        super.onDestroy();
    }

    /**
     * Removes queued countdown ticks first so none can show the area again, then posts the hide to
     * the handler.
     */
    private void hideStayArea() {
        if (countdownHandler != null) {
           countdownHandler.removeCallbacks(countdownTask);
           countdownHandler.post(new Runnable() {

                @Override
                public void run() {
                    // stay_textview 直接隐藏
                    if (getPageView() != null) {
                       ((AutoFeedBackView) getPageView()).setStayAreaVisible(false);
                    }
                }
            });
        }
    }

    /**
     * These values live in the preference store rather than in fields, so a countdown started
     * earlier resumes with the correct remaining time after the page is recreated.
     */
    private long getTimestamp() {
        return BNApplication.getPreference().getYeYingTimestamp();
    }

    private long getStayTime() {
        return BNApplication.getPreference().getYeYingStayTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("---> onResume");

        // 计算达人已经在线多久 if < stay -> show view else hide view
        long diff = System.currentTimeMillis() - getTimestamp();
        // Same check as the countdown Runnable, done once immediately so the area is correct
        // before the first 200 ms tick.
        if (diff > getStayTime()) {
           ((AutoFeedBackView) getPageView()).setStayAreaVisible(false);
        } else {
            ((AutoFeedBackView) getPageView()).updateStayTime(getStayTime() - diff);
            ((AutoFeedBackView) getPageView()).setStayAreaVisible(true);
            countdownHandler.postDelayed(countdownTask, refreshIntervalMs);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("---> onPause");

        // stop timer
        countdownHandler.removeCallbacks(countdownTask);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.autofeedback);

        // Loading starts only after the activity exists; a network-error tip later triggers
        // retryLoad through handleTipViewEvent.
        getFeedBackModelCtrl().startLoad();
    }

    /**
     * Builds the model controller from the page URI, while newModelCtrl wraps a model already
     * passed to createModelCtrl(DefaultPageModel).
     */
    @Override
    protected DefaultPageModelCtrl<AutoFeedBackModel> createModelCtrl(Uri uri) {
        return new AutoFeedBackModel.AutoFeedBackModelCtrl(uri);
    }

    protected DefaultPageModelCtrl<AutoFeedBackModel> newModelCtrl(AutoFeedBackModel model) {
        return new AutoFeedBackModel.AutoFeedBackModelCtrl(model);
    }

    protected AutoFeedBackView createAutoFeedBackView() {
        return new AutoFeedBackView(this, (AutoFeedBackModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "AutoFeedBack";
    }

    /**
     * Calls super.getModelCtrl, not getModelCtrl, which is overridden to delegate here, so the two
     * do not recurse.
     */
    protected AutoFeedBackModel.AutoFeedBackModelCtrl getFeedBackModelCtrl() {
        return (AutoFeedBackModel.AutoFeedBackModelCtrl) super.getModelCtrl();
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType event) {
        if (event == TipsViewContainer.TipViewType.NET_ERROR) {
            getFeedBackModelCtrl().retryLoad();
        }
    }

    public void openQuickFeedback() {
        BNApplication.getInstance().statisticsService()
                .onEvent("H&F_feedback", BNApplication.getInstance().getString(R.string.HF_feedback), null, null);
        Uri uri = Uri.parse("cyvoto://quickfeedback?");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void contactService() {
        BNApplication.getInstance().statisticsService()
                .onEvent("H&F_Contactcustomerservice", BNApplication.getInstance().getString(R.string.HF_Contactcustomerservice), null, null);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://component?compid=yeying&comppage=index"));
        startActivity(intent);
    }

    public void openWebPage(String pageUrl, String pageTitle) {
        // Both parts are percent-encoded so an & or = inside the title or URL stays within its own
        // query parameter; a title of A&B becomes A%26B.
        String title = "&title=" + Uri.encode(pageTitle);
        String url = "&url=" + Uri.encode(pageUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://innerweb?hasnav=1" + title + url));
        startActivity(intent);
    }
}
