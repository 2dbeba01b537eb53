/*
 * Runs a one-tap registration screen. Tapping the button sends an SMS with a generated code from
 * the device, then polls a login endpoint once a second with that same code until a reply carries
 * errno 0. A CountdownTask posted on the SignupHandler drives both the polling and the button
 * label. The shared countdown field is the stop switch: success, a failed request or pausing sets
 * it to null, so the next tick does nothing. Results reach the UI through handler messages: 0
 * refreshes the label, 1 installs the returned account and closes the page, and 2 falls back to
 * the full signup screen, whose OK result also closes this page.
 */
package com.baidu.cyvoto.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.push.PushBindManager;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.bainuolib.app.Environment;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpRequestHandler;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.impl.BasicHttpRequest;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import com.google.gson.Gson;

public class FastSignupFragment extends BNFragment implements OnClickListener,
        HttpRequestHandler {
    /**
     * Holds the fragment through WeakHandler's owner reference and drops any message once getOwner
     * returns null. Message codes are 0 for a label refresh, 1 for success and 2 for the fallback;
     * any other code closes the page.
     */
    final class SignupHandler extends WeakHandler<FastSignupFragment> {

        protected SignupHandler(FastSignupFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            FastSignupFragment owner = getOwner();
            if (owner == null)
                return;

            switch (msg.what) {
            case 0:
                // A null countdown means polling stopped, so the label returns to the idle text;
                // otherwise it shows the seconds left, for example 14 right after the first tick.
                if (countdown == null) {
                    fastRegButton.setText("一键注册");
                } else {
                    fastRegButton.setText("注册中( "
                            + countdown.remainingSeconds + "s )");

                }
                break;
            case 1:
                // A newreg value of "false" skips the toast and the new-user event, but the
                // account is still logged in below.
                if (!signupResult.newreg.equals("false")) {
                    UiUtil.showToast("注册成功");
                    BNApplication
                            .getInstance()
                            .statisticsService()
                            .onEvent("newRegisterUser",
                                    "注册用户", null, null);
                }

                // ** SAPI Signup
                SapiAccount account1 = new SapiAccount();
                account1.displayname = signupResult.displayname;
                account1.uid = signupResult.uid;
                account1.bduss = signupResult.bduss;
                // The fields come from the last parsed reply; validate runs before the account
                // change is dispatched and the push bind is requested, and RESULT_OK reports
                // success to the hosting activity.
                SapiAccountManager.getInstance().validate(account1);
                accountService().dispatchAccountChanged();
                PushBindManager.requestBind(2);
                getActivity().setResult(Activity.RESULT_OK);
                back();
                break;

            case 2:
                UiUtil.showToast("信号不佳，请尝试其他方式");
                // Request code 1008 routes the full signup screen's result back to
                // onActivityResult.
                Intent toFullScreenIntent = new Intent(
                        "android.intent.action.VIEW", Uri.parse("cyvoto://bdsignup"));
                startActivityForResult(toFullScreenIntent, 1008);
                break;
            default:
                back();
            }
        }
    }

    private Button fastRegButton;
    private TextView otherRegView;

    private HttpRequest request;
    private SmsSignup signupResult;

    /**
     * true if short message is sending.
     */
    private Boolean sending = false;

    /**
     * Gson target for the poll reply: errno 0 marks success, and newreg decides whether the
     * welcome toast and event fire.
     */
    private class SmsSignup implements KeepAttr, Serializable {
        private static final long serialVersionUID = 2889906993776513809L;
        public String bduss;
        public String displayname;
        public int errno;
        public String uid;
        public String newreg;
    }

    /**
     * Self-reposting one-second tick. Started with 15, it polls on 15 runs while counting 15 down
     * to 1; the sixteenth run, a second after the last poll, finds 0 and falls back.
     */
    private class CountdownTask implements Runnable {
        CountdownTask(int seconds) {
            remainingSeconds = seconds;
        }

        public int remainingSeconds = 0;

        @Override
        public void run() {
            // Reaching 0 clears countdown and sending so the button works again, then asks for the
            // fallback screen.
            if (remainingSeconds == 0) {
                countdown = null;
                sending = false;
                handler.sendEmptyMessage(2);
            } else if (countdown != null) {
                remainingSeconds--;
                // Each tick queues the next one, replaces any pending poll with a new one, then
                // refreshes the label.
                handler.postDelayed(this, 1000);
                requestSmsLogin();
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Read by each tick and cleared by the click path, onPause and the network callbacks; null is
     * the stop signal the next tick checks.
     */
    private CountdownTask countdown;

    SignupHandler handler;
    /**
     * Set by sendSMS and reused as is as the sms parameter of every poll.
     */
    String smsCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("一键注册");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_fastsignup_view, null);

        fastRegButton = (Button) rootView.findViewById(R.id.fast_reg);
        otherRegView = (TextView) rootView.findViewById(R.id.other_reg);
        fastRegButton.setOnClickListener(this);
        otherRegView.setOnClickListener(this);
        // The handler is created here, so it stays null until the view exists.
        handler = new SignupHandler(this);
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "Registration";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.fast_reg:
            // The flag blocks a second SMS and a second countdown while one is already running.
            if (!sending) {
                BNApplication
                        .getInstance()
                        .statisticsService()
                        .onEvent("Registration_oneclick",
                                "注册页_一键注册页_一键注册按钮点击量", null,null);
                
                sendSMS();
                // The SMS goes out on a background task, so the first poll may run before the
                // message is sent; later ticks poll again.
                countdown = new CountdownTask(15);
                handler.post(countdown);
                sending = true;
            }
            break;
        case R.id.other_reg:
            BNApplication
                    .getInstance()
                    .statisticsService()
                    .onEvent("Registration_oneclick_other",
                            "注册页_一键注册页_其他注册方式点击量",
                            null,null);

            // Same fallback as handler message 2, but without the toast.
            Intent toFullScreenIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("cyvoto://bdsignup"));
            startActivityForResult(toFullScreenIntent, 1008);
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            BNApplication
                    .getInstance()
                    .statisticsService()
                    .onEvent("Registration_oneclick_back",
                            "注册页_一键注册页_顶部返回点击量",
                            null,null);
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        abortRequest();
        // Removing every queued callback and message keeps a pending tick or result from acting on
        // a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        back();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (countdown != null) {
            // stops client counting if paused
            countdown.remainingSeconds = 15;
            countdown = null;
        }
        UiUtil.cancelToast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming re-enables the button even after onPause stopped a running countdown.
        sending = false;
        fastRegButton.setText("一键注册");
    }

    private void requestSmsLogin() {
        // Only one poll is in flight at a time, because the previous request is aborted before the
        // field is replaced.
        abortRequest();
        // This list is used only to compute sig; the POST sends the same three pairs plus sig.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sms", smsCode));
        params.add(new BasicNameValuePair("tpl", "alvatix"));
        params.add(new BasicNameValuePair("appid", "1"));
        String sig = sign(params);
        request = BasicHttpRequest.httpPost("https://passport.example/v2/sapi/smsgetlogin", "sms", smsCode,
                "tpl", "alvatix", "appid", "1", "sig", sig);
        BNApplication.getInstance().httpService().exec(request, this);
    }

    private void abortRequest() {
        if (request != null) {
            BNApplication.getInstance().httpService().abort(request, this, true);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1008:
            // Only an OK result from the full signup screen finishes this page; cancelling it
            // leaves the user here.
            if (resultCode == Activity.RESULT_OK) {
                accountService().dispatchAccountChanged();
                PushBindManager.requestBind(2);
                back();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Send a short message to check signup.
     */
    public void sendSMS() {
        String sendnum = SapiUtils.getFastRegChannel(getActivity());

        // A missing fast-registration number or a detached activity goes straight to the fallback.
        if (ValueUtil.isEmpty(sendnum) || checkActivity() == null) {
            handler.sendEmptyMessage(2);
            return;
        }

        // SEND_SMS is checked for the app package before any SMS is attempted, and a denial also
        // falls back.
        int permissionState = getActivity().getPackageManager()
                .checkPermission("android.permission.SEND_SMS",
                        "com.alvatix");
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            handler.sendEmptyMessage(2);
            return;
        }

        // The device id plus the current time in milliseconds makes each attempt's text distinct.
        smsCode = Environment.oldUUID(BNApplication.instance()) + "-"
                + System.currentTimeMillis() + ", 点击发送直接注册示例账号";
        final SmsManager smsManager = SmsManager.getDefault();

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // divideMessage splits text longer than one SMS into parts, and each part goes
                    // to the same number.
                    List<String> ms = smsManager.divideMessage(smsCode);
                    for (String msg : ms) {
                        smsManager.sendTextMessage(sendnum, null, msg, null,
                                null);
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            protected void onPostExecute(Boolean result) {
                // Any exception while sending yields false, which logs a warning and triggers the
                // fallback on the main thread.
                if (!result) {
                    Log.w("login", "sendMessage exception");
                    handler.sendEmptyMessage(2);
                }
            }
        }.execute(new Void[0]);
    }

    public String sign(final List<NameValuePair> params) {
        // A null or empty list yields a null signature.
        if (params == null || params.isEmpty())
            return null;
        // Keys are sorted so the signature does not depend on parameter order. With duplicate
        // names the map keeps the last value, and each copy of the key signs that value. Example:
        // sms=X, tpl=alvatix, appid=1 gives "appid=1&sms=X&tpl=alvatix&sign_key=..." before hashing.
        List<String> keys = new ArrayList<String>();
        Map<String, String> paramz = new HashMap<String, String>();
        for (NameValuePair np : params) {
            keys.add(np.getName());
            paramz.put(np.getName(), np.getValue());
        }
        Collections.sort(keys);

        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = paramz.get(key);
            if (value == null) {
            }
            sb.append(key + "=" + value + "&");
        }
        sb.append("sign_key=" + "YOUR_SIGN_KEY");
        // getBytes uses the platform default charset, so non-ASCII values are hashed in that
        // encoding.
        return BDUtils.md5s(sb.toString().getBytes());
    }

    @Override
    public void onRequestStart(HttpRequest request) {

    }

    @Override
    public void onRequestProgress(HttpRequest request, int count, int total) {
    }

    @Override
    public void onRequestFailed(HttpRequest request, HttpResponse response) {
        // Clearing countdown stops the next tick, so a failed poll produces a single fallback
        // rather than a second one when the count runs out.
        handler.sendEmptyMessage(2);
        countdown = null;
    }

    @Override
    public void onRequestFinish(HttpRequest request, HttpResponse response) {
        try {
            // The body is taken as raw bytes and decoded with the default charset before Gson
            // parses it.
            String result = new String((byte[]) response.result());
            signupResult = new Gson().fromJson(result, SmsSignup.class);
        } catch (Exception e) {
            handler.sendEmptyMessage(2);
        }
        // Success counts only while the countdown is still running. Clearing countdown here stops
        // further polls. A nonzero errno during the countdown does nothing, so the next tick polls
        // again. A reply after the countdown ended or was stopped is ignored.
        if (countdown != null && signupResult != null
                && signupResult.errno == 0) {
            handler.sendEmptyMessage(1);
            countdown = null;
        }
    }

}
