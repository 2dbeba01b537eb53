/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.BiometricType;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.RegistMode;
import com.baidu.sapi2.utils.enums.Switch;

/** How the app uses the passport: its product line, server, sign-in options. */
public class SapiConfiguration {
    public final Context context;
    public final String tpl;
    public final String appId;
    public final Domain environment;
    public final boolean debug;
    /** The device's client id; the app fills it on first use. */
    public String clientId;
    /** A phone number the sign-in page starts with. */
    public String presetPhoneNumber;
    /** The app's WeChat app id (its WeChat answers' handler asks for it). */
    public final String wxAppID;

    private SapiConfiguration(Builder builder) {
        context = builder.context;
        tpl = builder.tpl;
        appId = builder.appId;
        environment = builder.environment;
        debug = builder.debug;
        wxAppID = builder.wxAppID;
    }

    /** Which of SMS sign-in, its registration and its one-tap form are on. */
    public static class SmsLoginConfig {
        public final Switch smsLogin;
        public final Switch register;
        public final Switch oneTap;

        public SmsLoginConfig(Switch smsLogin, Switch register, Switch oneTap) {
            this.smsLogin = smsLogin;
            this.register = register;
            this.oneTap = oneTap;
        }
    }

    public static class Builder {
        private final Context context;
        private String tpl;
        private String appId;
        private Domain environment = Domain.DOMAIN_ONLINE;
        private boolean debug;
        private String wxAppID;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            this.tpl = tpl;
            this.appId = appId;
            return this;
        }

        public Builder setRuntimeEnvironment(Domain domain) {
            this.environment = domain;
            return this;
        }

        public Builder fastLoginSupport(FastLoginFeature... features) {
            return this;
        }

        public Builder biometricTypeSupport(BiometricType... types) {
            return this;
        }

        public Builder setSocialBindType(BindType bindType) {
            return this;
        }

        public Builder initialShareStrategy(LoginShareStrategy strategy) {
            return this;
        }

        public Builder registMode(RegistMode mode) {
            return this;
        }

        public Builder uniteVerify(boolean uniteVerify) {
            return this;
        }

        public Builder smsLoginConfig(SmsLoginConfig config) {
            return this;
        }

        public Builder sofireSdkConfig(String appKey, String secretKey, int hostId) {
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder skin(String skinUrl) {
            return this;
        }

        public Builder wxAppID(String wxAppId) {
            this.wxAppID = wxAppId;
            return this;
        }

        public Builder setSupportFaceLogin(boolean support) {
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(this);
        }
    }
}
