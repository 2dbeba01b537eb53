package com.baidu.bainuo.component.scheme;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.schema.bridge.SchemaUrlMapper;

/**
 * Maps a page URL of the scheme rules onto this app: a URL whose scheme is not a web or file one
 * gets the app's own scheme, the rest is kept.
 */
public class SchemeTranslator implements SchemaUrlMapper {

    @Override
    public String mapUrl(String url) {
        if (TextUtils.isEmpty(url) || ServiceManager2.getInstance() == null) {
            return url;
        }
        String appScheme = ServiceManager2.getInstance().getCompConfig().getLocalString("scheme");
        String scheme = Uri.parse(url).getScheme();
        if (TextUtils.isEmpty(appScheme) || TextUtils.isEmpty(scheme) || scheme.equals(appScheme)
                || scheme.startsWith("http") || scheme.equals("file")) {
            return url;
        }
        return appScheme + url.substring(scheme.length());
    }
}
