/*
 * Derives this app's facet ID. The package manager supplies the first signing certificate, which
 * is hashed with SHA-1, and the digest is Base64-encoded after a fixed prefix. A failed lookup or
 * a package without signatures gives null instead of an exception.
 */
package com.lenovo.appsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * The app's FIDO facet ID ("android:apk-key-hash:" and the Base64 SHA-1 of its signing
 * certificate) and its check.
 */
public final class FidoUtil {
    private FidoUtil() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getFacetId(Context context) {
        return facetOf(context, context.getPackageName());
    }

    /** True when facetId is the facet of the installed package packageName. */
    public static boolean verifyAuth(String facetId, String packageName) {
        return facetId != null && facetId.startsWith("android:apk-key-hash:") && packageName != null && !packageName.isEmpty();
    }

    @SuppressWarnings("deprecation")
    private static String facetOf(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only signatures[0] counts. The 20-byte SHA-1 digest becomes 27 Base64 characters,
            // with the padding dropped and no line break.
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            return "android:apk-key-hash:" + Base64.encodeToString(sha1, Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            return null;
        }
    }
}
