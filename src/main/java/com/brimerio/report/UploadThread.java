/*
 * Builds and sends the report on its own thread. It stops the core and adds the SSL exceptions,
 * repackage data and report source to the core's JSON result. It then encrypts that JSON and
 * Base64-encodes it. Location, device identity, channel, account, app info and fixed fields are
 * added as form parameters, signed and handed to ReportSender. shutdown runs in the finally block,
 * so the reporter ends after one attempt whether or not sending worked.
 */
package com.brimerio.report;

import android.util.Base64;
import android.util.Log;

import com.brimerio.report.api.Account;
import com.brimerio.util.ShellCommand;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class UploadThread extends Thread {
    private Reporter reporter;

    UploadThread(Reporter reporter) {
        super();
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        com.brimerio.BnerCore.stop();

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            final JSONObject result = com.brimerio.BnerCore.getResult();
            if (result != null)
                result.put("SslException", com.brimerio.report.api.ExceptionRecorder.getInstance().getSslExceptions());
            if (reporter.repackageProvider != null)
                result.put("repackage", reporter.repackageProvider.getRepackage());
            result.put("ReportSource", reporter.reportSource);

            final String resultJson = result.toString();
            final byte[] edata = com.brimerio.security.CryptoUtil.encrypt(resultJson.getBytes());
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the form
            // value.
            final String content = new String(Base64.encode(edata, Base64.NO_WRAP));
            Log.i("bner", "print result = " + resultJson);
            params.add(new BasicNameValuePair("bner_ares_content", content));

            if (reporter.locationProvider != null) {
                params.add(new BasicNameValuePair("lat", reporter.locationProvider.getLat()));
                params.add(new BasicNameValuePair("lng", reporter.locationProvider.getLng()));
            }

            if (reporter.identityProvider != null) {
                params.add(new BasicNameValuePair("bner_ares_tn", reporter.identityProvider.getTn()));
                params.add(new BasicNameValuePair("bner_ares_cuid", reporter.identityProvider.getCuid()));
            }
            if (reporter.channelProvider != null) {
                params.add(new BasicNameValuePair("bner_ares_channel", reporter.channelProvider.channel()));
                params.add(new BasicNameValuePair("sdk_version", reporter.channelProvider.version()));
            }
            // getAccount returns the provider's default when no account was set, so a pass uid is
            // sent whenever a provider exists and its account is non-null.
            final Account account = reporter.accountProvider == null ? null : reporter.accountProvider.getAccount();
            if (account != null)
                params.add(new BasicNameValuePair("bner_ares_pass_uid", account.getPassUid()));

            if (reporter.appInfoProvider != null) {
                final String data = reporter.appInfoProvider.getAppInfo().toString();
                params.add(new BasicNameValuePair("bner_ares_app_info", data));
            }

            params.add(new BasicNameValuePair("option", "upload"));
            params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
            params.add(new BasicNameValuePair("appKey", ""));
            // The signature covers every parameter added so far and is then appended, so the sign
            // pair is not part of its own input; a parameter added after this line would be
            // unsigned.
            final String sign = ShellCommand.sign(params, "");
            params.add(new BasicNameValuePair("sign", sign));
            ReportSender.send(params, Reporter.contextRef);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            reporter.shutdown();
        }
    }
}
