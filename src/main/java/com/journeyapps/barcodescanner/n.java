package com.journeyapps.barcodescanner;

import com.google.zxing.Result;

/**
 * A barcode decoded from a preview frame, handed to the camera callback.
 */
public class n {
    private final Result result;

    public n(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }
}
