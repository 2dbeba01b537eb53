package com.baidu.cyvoto.externallink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;

/**
 * Links out of the app first show a disclaimer ({@link ExternalLinkDialogActivity}); what carries
 * such a link says so with its "external" flag (1). The disclaimer shows once for each id (or each
 * host of a bare link).
 */
public class ExternalLinkHelper {
    private static final int EXTERNAL = 1;

    /** The item is marked external. */
    public static boolean shouldShowDialog(int external, long id) {
        return external == EXTERNAL;
    }

    /** The item is marked external and its disclaimer was not shown yet. */
    public static boolean shouldShowDialogForId(int external, long id) {
        return external == EXTERNAL && !BNApplication.getPreference().hasExternalLinkDialogShow(String.valueOf(id));
    }

    /** A web link (no page of the app) whose disclaimer was not shown yet. */
    public static boolean shouldShowDialogForLink(long adId, String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && uri.getHost() != null
                && !BNApplication.getPreference().hasExternalLinkDialogShow(uri.getHost());
    }

    /** Shows the disclaimer, which opens the link once confirmed, and records it as shown. */
    public static void launch(Context context, ExternalLinkInfo info) {
        String key = info.id;
        if (info.link != null && info.link.equals(info.id)) {
            key = Uri.parse(info.link).getHost();
        }
        if (!TextUtils.isEmpty(key)) {
            BNApplication.getPreference().setExternalLinkDialogShow(key);
        }
        Intent intent = new Intent(context, ExternalLinkDialogActivity.class);
        intent.putExtra("_destination", info.link);
        intent.putExtra("_externalText", info.externalText);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
