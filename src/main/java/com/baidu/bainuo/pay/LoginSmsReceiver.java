package com.baidu.bainuo.pay;

/**
 * Hands the code of a sign-in text message to the sign-in page that waits for it; the latest page to
 * ask is the one told.
 */
public class LoginSmsReceiver {

    public interface SmsCodeListener {
        void onSmsCode(String code);
    }

    private static SmsCodeListener listener;

    public static void setSmsListener(SmsCodeListener smsListener) {
        listener = smsListener;
    }

    /** A text message's code arrived: the waiting page gets it. */
    public static void onSmsCode(String code) {
        if (listener != null) {
            listener.onSmsCode(code);
        }
    }
}
