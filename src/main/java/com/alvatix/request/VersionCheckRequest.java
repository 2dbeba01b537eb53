package com.alvatix.request;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alvatix.api.ApiRequest;
import com.alvatix.entity.VersionInfo;

import org.json.JSONObject;

/**
 * Asks the server for the newest app version (/alvatix/version), sending this one.
 */
public class VersionCheckRequest extends ApiRequest<VersionInfo> {
	public static final String PATH = "/alvatix/version";

	public VersionCheckRequest(Context context) {
		super(context, PATH);
	}

	/** Sends this app's version code and name. */
	public void init() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			put("version_code", info.versionCode);
			put("version_name", info.versionName);
		} catch (Exception e) {
			put("version_code", 0);
		}
	}


	@Override
	protected VersionInfo parse(JSONObject data) {
		VersionInfo v = new VersionInfo();
		v.versionName = data.optString("version_name");
		v.versionCode = data.optInt("version_code");
		v.url = data.optString("url", null);
		v.description = data.optString("description");
		return v;
	}

	/** Whether the answer is newer than this app. */
	public static boolean isNewer(Context context, VersionInfo v) {
		try {
			return v.versionCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return false;
		}
	}
}
