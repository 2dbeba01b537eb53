/*
 * Looks up resource IDs by name in the app's own package, and picks the share dialog theme from a
 * ShareStyle's animation type.
 */
package com.baidu.bainuo.socialshare.util;

import android.content.Context;

import com.baidu.cyvoto.socialshare.view.AnimType;
import com.baidu.cyvoto.socialshare.view.ShareStyle;

public class ResourceUtil {
	public static int getLayoutResId(Context context, String resName) {
		return getResourceId(context, resName, "layout");
	}

	public static int getIdResId(Context context, String resName) {
		return getResourceId(context, resName, "id");
	}

	public static int getDrawableResId(Context context, String resName) {
		return getResourceId(context, resName, "drawable");
	}

	public static int getStyleResId(Context context, String resName) {
		return getResourceId(context, resName, "style");
	}

	/**
	 * Returns -1 for a null context, while getIdentifier returns 0 when the name is not found, so
	 * callers must treat both values as missing.
	 */
	public static int getResourceId(Context context, String resName, String resType) {
		int id = -1;
		if (context != null) {
			String packageName = context.getPackageName();
			id = context.getResources().getIdentifier(resName, resType, packageName);
		}
		return id;
	}

	/**
	 * BOTTOM, LEFT and RIGHT map to their own theme names; a null style, a null type or any other
	 * type uses SocialShareDialogBaseTheme.
	 */
	public static int getThemeResId(Context context, ShareStyle shareStyle) {
		String themeName = "SocialShareDialogBaseTheme";
		if (shareStyle != null && shareStyle.getAnimType() != null) {
			AnimType animType = shareStyle.getAnimType();
			if (animType == AnimType.BOTTOM) {
				themeName = "SocialShareDialogBottomTheme";
			} else if (animType == AnimType.LEFT) {
				themeName = "SocialShareDialogLeftTheme";
			} else if (animType == AnimType.RIGHT) {
				themeName = "SocialShareDialogRightTheme";
			}
		}
		return getStyleResId(context, themeName);
	}
}
