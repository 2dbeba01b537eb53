/*
 * Robolectric tests for FidoAppSDK and the UAF request path. They register fake FIDO client
 * activities in the shadow package manager and turn on fingerprint hardware through the shadow
 * FingerprintManager. They also drive a request from UafRemoteCommClient through IntentActivity
 * and IntentHelperActivity by hand, because Robolectric records started activities instead of
 * launching them and does not route activity results on its own.
 */
package com.lenovo.appsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.fingerprint.FingerprintManager;

import com.lenovo.appsdk.util.AppSDKFIDOStatus;
import com.lenovo.appsdk.util.FingerprintUtil;
import com.lenovo.fido.framework.IntentActivity;
import com.lenovo.fido.framework.IntentHelperActivity;
import com.lenovo.fido.framework.UafRemoteCommClient;
import com.lenovo.fido.framework.api.AuthenticatorApi;
import com.lenovo.fido.framework.api.ICommunicationClientResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FidoAppSDKTest {

    /**
     * Makes intents with the FIDO_OPERATION action and the given MIME type resolve to a fake
     * activity. The app therefore looks installed only for the types registered here.
     */
    private static void installFidoApp(Application app, String type) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.fido";
        info.activityInfo.name = "org.example.fido.Client";
        Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION").setType(type);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void theFidoClientIsFoundByItsIntents() {
        Application app = RuntimeEnvironment.getApplication();
        FidoAppSDK sdk = FidoAppSDK.getInstance();
        // Nothing is registered yet in a fresh test, so the check must report NOT_INSTALLED.
        assertEquals(AppSDKFIDOStatus.NOT_INSTALLED, sdk.checkMfacInstall(app).status);

        // Both the client type and the ASM type are registered before INSTALLED is expected.
        installFidoApp(app, "application/fido.uaf_client+json");
        installFidoApp(app, "application/fido.uaf_asm+json");
        assertEquals(AppSDKFIDOStatus.INSTALLED, sdk.checkMfacInstall(app).status);
    }

    @Test
    public void enrolledFingerprintsAreFoundThroughThePlatformReader() {
        Application app = RuntimeEnvironment.getApplication();
        // The default shadow reader reports no hardware and no fingerprints, which must give
        // STATUS_FINGERS_NO.
        assertEquals(FingerprintUtil.STATUS_FINGERS_NO, FidoAppSDK.getInstance().hasEnrolledFingerprints(app));

        FingerprintManager reader = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadowReader = Shadow.extract(reader);
        // Both the hardware flag and one enrolled fingerprint are set before STATUS_FINGERS_YES is
        // expected.
        shadowReader.setIsHardwareDetected(true);
        shadowReader.setDefaultFingerprints(1);
        assertEquals(FingerprintUtil.STATUS_FINGERS_YES, FidoAppSDK.getInstance().hasEnrolledFingerprints(app));
    }

    @Test
    public void aRequestWithoutAFidoClientAnswersNotInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // Collects only what onResponse delivers. The other callbacks do nothing, so the count
        // checks that exactly one response arrives.
        List<Object> answers = new ArrayList<>();
        new UafRemoteCommClient(app).sendRequest("MFAC:Lenovo", null, new Intent().putExtra("message", "{}"),
                new ICommunicationClientResponse() {
                    @Override
                    public void onResponse(String message, Object response) {
                        answers.add(response);
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onRemoveRequest() {
                    }
                });

        // Takes the intent the client recorded as started and expects it to target IntentActivity.
        Intent toBridge = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, IntentActivity.class), toBridge.getComponent());
        // Creating the bridge runs its onCreate, which must start IntentHelperActivity for a
        // result.
        IntentActivity bridge = Robolectric.buildActivity(IntentActivity.class, toBridge).create().get();
        Intent toHelper = shadowOf(bridge).getNextStartedActivityForResult().intent;
        assertEquals(new ComponentName(app, IntentHelperActivity.class), toHelper.getComponent());

        // No FIDO app is registered in this test, so the helper sets its result while it is
        // created.
        IntentHelperActivity helper = Robolectric.buildActivity(IntentHelperActivity.class, toHelper).create().get();
        // Hands the helper's result code and data back to the bridge, as the platform would. This
        // is what leads to the listener's answer.
        shadowOf(bridge).receiveResult(toHelper, shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(helper).getResultCode());
        assertEquals(1, answers.size());
        // The single answer is a FidoOut whose status must be NOT_INSTALLED.
        assertEquals(AuthenticatorApi.ResultType.NOT_INSTALLED, ((FidoOut) answers.get(0)).fidoStatus);
    }

    @Test
    public void aCancelledClientStillAnswersTheRequest() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> answers = new ArrayList<>();
        new UafRemoteCommClient(app).sendRequest("MFAC:Lenovo", null, new Intent().putExtra("message", "{}"),
                new ICommunicationClientResponse() {
                    @Override
                    public void onResponse(String message, Object response) {
                        answers.add(response);
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onRemoveRequest() {
                    }
                });
        // Only the bridge is created here. The helper is never built.
        IntentActivity bridge = Robolectric.buildActivity(IntentActivity.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        // Sends RESULT_CANCELED with no data straight to the bridge. The client's listener must
        // still get exactly one response.
        shadowOf(bridge).receiveResult(shadowOf(bridge).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);

        assertEquals(1, answers.size());
    }
}
