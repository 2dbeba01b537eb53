/*
 * Extends the account service so that login state is mirrored between processes through a
 * DataBridge, keyed by DATA_TAG. Local changes are sent out. dispatchAccountChanged sends either
 * the serialized account as a "login" property or an empty "logout" property. Each login entry
 * point sends "loginListener". The AsyncDataHooker receives these properties from the other side
 * and updates the inherited account field on the main thread. It then calls the superclass
 * dispatch directly, so a received change is not broadcast back.
 */
package com.baidu.cyvoto.h.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.cyvoto.component.servicebridge.data.AsyncDataHooker;
import com.baidu.cyvoto.component.servicebridge.data.DataBridge;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.tuan.core.accountservice.BDAccount;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.tuan.core.accountservice.impl.SapiAccountService;

/**
 * Account for MultiProcess
 *
 */
public abstract class MultiProcessAccountService extends SapiAccountService {

    public static final String DATA_TAG = "MultiProcessAccountService";

    /**
     * The bridge-facing endpoint. getValue serializes the current account, and the setters apply
     * changes that arrive from another process.
     */
    private AsyncDataHooker asyncDataHooker = new AsyncDataHooker() {

        @Override
        public String getTag() {
            return DATA_TAG;
        }

        @Override
        public byte[] getValue() {
            return ObjectParser.objectToBytes(account());
        }

        @Override
        public void setValue(final byte[] value) {
            // Decoding and assignment run only on the main looper. A call from any other thread is
            // reposted there with the same bytes. Bytes that do not decode to a BDAccount are
            // ignored.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Object decoded = ObjectParser.bytesToObject(value);
                if (BDAccount.class.isInstance(decoded)) {
                    MultiProcessAccountService.this.account = (BDAccount) decoded;
                    // Calling super.dispatchAccountChanged skips this class's override. The
                    // override would fire the property again and echo the change back to the
                    // sender.
                    MultiProcessAccountService.super.dispatchAccountChanged();
                }
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        setValue(value);
                    }
                });
            }
        }

        @Override
        public void setProperty(String propName, final byte[] value) {
            // Accepts only three property names. Any other name throws IllegalAccessError.
            if ("login".equals(propName)) {
                setValue(value);
            } else if ("logout".equals(propName)) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    MultiProcessAccountService.this.account = null;
                    MultiProcessAccountService.super.dispatchAccountChanged();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            MultiProcessAccountService.this.account = null;
                            MultiProcessAccountService.super.dispatchAccountChanged();
                        }
                    });
                }
            } else if ("loginListener".equals(propName)) {
                // When any process starts a login, signup or bdlogin flow, the inherited
                // loginListener here is cleared.
                loginListener = null;
            } else {
                throw new IllegalAccessError("Not support invoke setNewProperty function!");
            }

        }

    };

    public MultiProcessAccountService(Context context, String appName, String bduss, String cachePath, String debugHost,
            String BDId) {
        super(context, appName, bduss, cachePath, debugHost, BDId);
    }

    @Override
    public void dispatchAccountChanged() {
        super.dispatchAccountChanged();
        // isLogin decides which property is sent. The login property carries the serialized
        // account, and the logout property carries no payload.
        if (isLogin()) {
            DataBridge.getInstance().firePropertyChange(DATA_TAG, "login", asyncDataHooker.getValue());
        } else {
            DataBridge.getInstance().firePropertyChange(DATA_TAG, "logout", null);
        }
    }

    @Override
    public void signup(LoginListener loginListener) {
        super.signup(loginListener);
        DataBridge.getInstance().firePropertyChange(DATA_TAG, "loginListener", null);
    }

    @Override
    public void login(LoginListener loginListener) {
        super.login(loginListener);
        DataBridge.getInstance().firePropertyChange(DATA_TAG, "loginListener", null);
    }

    @Override
    public void bdlogin(LoginListener loginListener) {
        super.bdlogin(loginListener);
        DataBridge.getInstance().firePropertyChange(DATA_TAG, "loginListener", null);
    }

    public AsyncDataHooker getAsyncDataHooker() {
        return asyncDataHooker;
    }
}
