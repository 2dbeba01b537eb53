/*
 * Pulls a six-digit verification code out of each incoming SMS and posts it as Message.obj to the
 * Handler given at construction, one Message per PDU.
 */
package com.baidu.sapi2.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;

import com.baidu.sapi2.base.debug.Log;

public class SMSReceiver extends BroadcastReceiver {

    private Handler handler;

    public SMSReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    @TargetApi(4)
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            Object messages[] = (Object[]) bundle.get("pdus");
            SmsMessage smsMessage[] = new SmsMessage[messages.length];
            for (int n = 0; n < messages.length; ++n) {
                smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
                String verifyCode = parseVerifyCode(smsMessage[n].getMessageBody());
                // A Message is sent even when no code was found, and then it carries the empty
                // string.
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = verifyCode;
                    handler.sendMessage(msg);
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing extras bundle or "pdus" entry, stops the loop and is
            // only logged.
            Log.e(e);
        }
    }

    private String parseVerifyCode(String text) {
        // Each run of digits becomes those digits plus a hyphen, so "Code 123456, valid 5 min"
        // splits into "123456" and "5"; split drops the trailing empty pieces.
        text = text.replaceAll("[^0-9]*([0-9]*)[^0-9]*", "$1-"); // 截取出来可能含有的验证码
        String[] verifys = text.split("-");
        for (String verify : verifys) {
            // Only the first run of exactly six digits counts, so "12345" and "1234567" are
            // skipped.
            if (verify.length() == 6) {
                return verify;
            }
        }

        return "";
    }
}
