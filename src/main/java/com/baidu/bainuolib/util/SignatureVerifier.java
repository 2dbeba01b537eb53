/*
 * Checks the installed package's signing certificate against a fixed expected value. It also
 * provides a modal dialog whose every exit closes the given activity. The two methods are
 * independent: the caller decides from the check's result whether to show the dialog.
 */
package com.baidu.bainuolib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.baidu.bainuolib.R;

public class SignatureVerifier {

    /**
     * Compared for exact equality with Signature.toCharsString() of the first signer, so it must
     * be in that hex text form.
     */
    private static final String SIGNATURE_MD5
            = "30820261308201caa00302010202044e27dc56300d06092a864886f70d01010505003074310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731163014060355040a130d7777772e6e756f6d692e636f6d31163014060355040b130d7777772e6e756f6d692e636f6d3111300f060355040313087975616e66616e673020170d3131303732313037353931385a180f32303636303432333037353931385a3074310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731163014060355040a130d7777772e6e756f6d692e636f6d31163014060355040b130d7777772e6e756f6d692e636f6d3111300f060355040313087975616e66616e6730819f300d06092a864886f70d010101050003818d0030818902818100b413775cfad22e3736cd4463454ef743375ddc29ea3b3222fa2618101dec6efe038a04d97cd4af374b362ec004fd072e255601949d6db4a4d8f0a470f1809872a0996018ced2238bfd36ce561827ad90b45e70a453c1a89fa5a69fba7a707f01d3c505bf0fbe2fe10e924f9fc0fd0e2fd0a1fce100d25c65493b1e94894622450203010001300d06092a864886f70d01010505000381810078277a0cff341711a3447f693c57c95ea3bca8bc4952ddb9af7d996fe656fb87f4c085becb302f2815e629c872b324055b5c54e2b56715e411f0d195bbd585c8398098393d36273e14702aa9de1ffe8bc9018f00da9e6850ed8bd69e0d80fa95b7975ef22a553b5bc19c91b66f883bb303c810a8cf2742ea6598cb0a24cafe22";

    public static boolean verifySignature(Context context) {
        try {
        	// Only the first signer is compared. Any Throwable, such as a missing package or an
        	// empty signatures array, makes the method return true.
        	PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = pi.signatures;
            return SIGNATURE_MD5.equals(signs[0].toCharsString());
        } catch (Throwable e) {
            e.printStackTrace();
	        return true;
        }
    }

    public static void showTamperDialog(final Activity activity) {
        // The dialog theme comes from this library's resources.
        AlertDialog.Builder mSimpleDialogBuilder = new AlertDialog.Builder(activity, R.style.SignatureDialogTheme);
        AlertDialog mSimpleDialog = mSimpleDialogBuilder.create();
        mSimpleDialog.setTitle("示例应用");
        mSimpleDialog.setMessage("您的安装程序已被篡改，请至各大应用市场下载官方APP。");
        // The OK button finishes the activity, and so does any dismissal. Touches outside don't
        // cancel the dialog, so every way of closing it ends the activity.
        mSimpleDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
        mSimpleDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
        mSimpleDialog.setCanceledOnTouchOutside(false);
        mSimpleDialog.show();
    }
}
