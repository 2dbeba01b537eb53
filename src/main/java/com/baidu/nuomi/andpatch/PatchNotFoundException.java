/*
 * Checked exception for a missing patch; it can be built without a message, but there is no
 * cause-only form.
 */
package com.baidu.nuomi.andpatch;

public class PatchNotFoundException extends Exception {

    public PatchNotFoundException(String detailMessage) {
        super(detailMessage);
    }

    public PatchNotFoundException(String detailMessage, Exception exception) {
        super(detailMessage, exception);
    }

    public PatchNotFoundException() {
        super();
    }
}
