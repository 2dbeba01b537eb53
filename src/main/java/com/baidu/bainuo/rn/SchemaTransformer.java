package com.baidu.bainuo.rn;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public class SchemaTransformer {

    public SchemaTransformer() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public static Uri transformer(Uri scheme) {
        if (null == scheme || !scheme.isHierarchical()) {
            return scheme;
        }

        if ("mycoupon".equalsIgnoreCase(scheme.getHost())
                && "cyvoto".equalsIgnoreCase(scheme.getScheme())) {
            boolean payAtShopGuideFlag = BNApplication.getPreference().getPayAtShopGuideFlag();
            if (payAtShopGuideFlag) {
                return scheme;
            }

            // Replaces every "mycoupon" in the whole string, path and query included, not just the
            // host.
            String newSchemeStr = scheme.toString().replaceAll("mycoupon", "mycoupon_rn");
            return Uri.parse(newSchemeStr);
        }

        return scheme;
    }

}
