/*
 * Works as a bridge. onCreate copies its own extras into a FIDO_OPERATION intent of the UAF client
 * type and starts it for a result, and onActivityResult turns the reply into a FidoOut. Every path
 * ends in finishWith, which returns the FidoOut under "result" with RESULT_OK. The caller
 * therefore reads success or failure from fidoStatus, not from the result code.
 */
package com.lenovo.fido.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.appsdk.FidoOut;
import com.lenovo.appsdk.task.AFidoTask;
import com.lenovo.fido.framework.api.AuthenticatorApi;

/**
 * Hands the UAF request to the FIDO client app (the FIDO_OPERATION intent) and turns its answer
 * into a FidoOut; with no client installed the answer is NOT_INSTALLED.
 */
public class IntentHelperActivity extends Activity {
    public static final String FIDO_OPERATION = "org.fidoalliance.intent.FIDO_OPERATION";
    public static final String UAF_TYPE = "application/fido.uaf_client+json";
    private static final int REQUEST_CODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = new Intent(FIDO_OPERATION);
        request.setType(UAF_TYPE);
        if (getIntent().getExtras() != null) {
            request.putExtras(getIntent().getExtras());
        }
        // When no activity answers the intent, the status is NOT_INSTALLED and the screen finishes
        // without starting anything.
        if (request.resolveActivity(getPackageManager()) == null) {
            FidoOut out = new FidoOut();
            out.fidoStatus = AuthenticatorApi.ResultType.NOT_INSTALLED;
            finishWith(out);
            return;
        }
        startActivityForResult(request, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FidoOut out = new FidoOut();
        // A result other than OK, or no data, counts as CANCELED, whatever else the client sent
        // back.
        if (resultCode != RESULT_OK || data == null) {
            out.fidoStatus = AuthenticatorApi.ResultType.CANCELED;
        } else {
            // A missing errorCode extra is read as 255 and passed to the converter like any other
            // code.
            out.fidoStatus = AFidoTask.convertToResultType(data.getShortExtra("errorCode", (short) 255));
            out.fidoResponse = data.getStringExtra("message");
            out.discoveryData = data.getStringExtra("discoveryData");
        }
        finishWith(out);
    }

    private void finishWith(FidoOut out) {
        setResult(RESULT_OK, new Intent().putExtra("result", out));
        finish();
    }
}
