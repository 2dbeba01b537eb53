/*
 * Result of the collection-code pre-check: QR code content and owner details, a title block, a
 * balance entry and an optional first-open notice. A response is valid only when it has a QR code
 * with non-empty content. clone copies the top-level object, then replaces each non-null nested
 * object with its own field-by-field clone. Changing a copy's nested objects therefore leaves the
 * original's untouched.
 */
package com.baidu.wallet.collectioncode.model;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.NoProguard;
import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

public class PreCheckResponse implements IBeanResponse, Serializable, Cloneable {
    public QRcodeTitle qrcode_title;
    public Qrcode qrcode;
    public Balance balance;

    public String firstopen_desc;

    @Override
    public boolean checkResponseValidity() {

        return qrcode != null
                && !TextUtils.isEmpty(qrcode.content);
    }

    public boolean isShowOpenTip() {
        // The open tip is shown whenever firstopen_desc is non-empty.
        return !TextUtils.isEmpty(this.firstopen_desc);
    }

    public String getFirstopen_desc() {
        return this.firstopen_desc;
    }

    @Override
    public void storeResponse(Context context) {

    }

    public static class QRcodeTitle implements NoProguard, Serializable, Cloneable {

        public String desc;
        public String tip;

        @Override
        protected Object clone() {
            QRcodeTitle title = null;
            try {
                // The class implements Cloneable, so super.clone() does not throw here; the catch
                // only satisfies the checked exception.
                title = (QRcodeTitle) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return title;
        }
    }

    public static class Qrcode implements NoProguard, Serializable, Cloneable {
        public String recv_name;
        public String content;
        public String pass_portrait;

        public String desc;

        @Override
        protected Object clone() {
            Qrcode qrcode = null;
            try {
                // Field-by-field copy; the string fields are shared with the original.
                qrcode = (Qrcode) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return qrcode;
        }
    }


    public static class Balance implements NoProguard, Serializable, Cloneable {
        public String balance_desc;
        public String balance_type;
        public String balance_linkaddr;

        @Override
        protected Object clone() {
            Balance balance = null;
            try {
                // Field-by-field copy; the string fields are shared with the original.
                balance = (Balance) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return balance;
        }
    }

    @Override
    public Object clone() {
        PreCheckResponse response = null;
        try {
            response = (PreCheckResponse) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Each nested object is cloned only when present, so a null field stays null in the copy.
        if (response != null) {
            if (balance != null) {
                response.balance = (Balance) balance.clone();
            }
            if (qrcode != null) {
                response.qrcode = (Qrcode) qrcode.clone();
            }
            if (qrcode_title != null) {
                response.qrcode_title = (QRcodeTitle) qrcode_title.clone();
            }
        }
        return response;
    }


}
