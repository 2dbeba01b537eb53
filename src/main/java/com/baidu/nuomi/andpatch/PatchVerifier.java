/*
 * Decides whether an installed patch may load: it extracts classes.dex from andpatch.jar and
 * compares its MD5 with the manifest, applies the package, version code and version name checks
 * the config enables, and checks any file in the opt directory against a fingerprint kept in the
 * "andpatch" SharedPreferences. saveFingerprint writes that fingerprint under the key name plus
 * version, the key verify reads.
 */
package com.baidu.nuomi.andpatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.nuomi.andpatch.utils.AndPatchLogger;
import com.baidu.nuomi.andpatch.utils.FileUtils;
import com.baidu.nuomi.andpatch.utils.SecurityUtils;

import java.io.File;

/**
 * 补丁校验器
 * 
 */
public class PatchVerifier {

	public boolean verify(Patch patch, AndPatchConfig config, Context context) {

		if (patch == null) {
			return false;
		}
		AndPatchLogger.d("andpatch_PatchVerifier", "patch verify start..." + patch.name);

		try {

			// classes.dex is re-extracted into the patch directory on every check.
			FileUtils.unzipFileInJar("classes.dex", patch.dexPkg, patch.patchDir);
			// MD5校验
			File extractOpt = new File(patch.patchDir, "classes.dex");
			String md5 = SecurityUtils.md5(extractOpt);
			// An empty or missing manifest md5 never equals a computed digest, so verification
			// fails.
			if(TextUtils.isEmpty(md5) || !md5.equals(patch.md5)){
				return false;
			}
			
			// 补丁包名校验
			if (config.verifyPackageName&&!patch.packageName.equals(getPackageName(context))) {
				// Package names compare as strings with the app's own.
				AndPatchLogger.d("andpatch_PatchVerifier", "verifyPackageName verify failed! app:"+patch.packageName+" patch:"+getPackageName(context));
				return false;
			}

			// 补丁应用的目标版本号校验
			if (config.verifyVersionCode && !patch.versionCode.equals(getVersionCode(context))) {
				// Compared as strings: manifest "12" matches an app whose versionCode is 12.
				AndPatchLogger.d("andpatch_PatchVerifier", "verifyVersionCode verify failed! app:"+patch.versionCode+" patch:"+getVersionCode(context));
				return false;
			}

			// 补丁应用的被应用版本名校验
			if (config.verifyVersionName&&!patch.versionName.equals(getVersionName(context))) {
				AndPatchLogger.d("andpatch_PatchVerifier", "verifyVersionName verify failed! patch:"+patch.versionName+" app:"+getVersionName(context));
				return false;
			}
			
			// The opt directory holds at most one file when verification passes.
			File patchOpt = patch.optPath;
			// 补丁指纹校验 补丁被修改后此校验则不通过
			if (patchOpt.list() != null && patchOpt.list().length > 0) {
				// Two or more entries fail at once.
				if (patchOpt.list().length > 1) {
					return false;
				}
				
				File optFile = patchOpt.listFiles()[0];
				if (optFile.exists()) {
					// Looked up by patch name plus version, the key saveFingerprint writes.
					String localFingerprint = getFingerprint(patch, context);
					if (TextUtils.isEmpty(localFingerprint)) {
						// 占位文件不应该存在
						AndPatchLogger.d("andpatch_PatchVerifier", "fingerprint is empty,but opt file is exist,so delete it!");
						// Without a stored fingerprint the opt file is deleted and verification
						// still passes.
						FileUtils.deleteFile(optFile);
					} else {
						// A different digest means the opt file changed since it was
						// fingerprinted.
						if (!localFingerprint.equals(SecurityUtils.md5(optFile))) {
							AndPatchLogger.d("andpatch_PatchVerifier", "fingerprint verify fail");
							return false;
						} else {
							AndPatchLogger.d("andpatch_PatchVerifier", "fingerprint verify success");
						}
					}
				}
			}
			
			AndPatchLogger.d("andpatch_PatchVerifier", "patch verify success!" + patch.name);
			return true;
		} catch (Exception e) {
			AndPatchLogger.d("andpatch_PatchVerifier", "patch verify exception!" + patch.name, e);
		}
		return false;
	}

	/**
	 * Returns null if the call throws.
	 */
	private String getPackageName(Context context) {
		String packageName = null;
		try {
			packageName = context.getPackageName();
		} catch (Exception e) {
		}
		return packageName;
	}

	private String getVersionName(Context context) {
		String versionName = null;
		try {
			// On NameNotFoundException the result stays null, so an enabled version name check
			// fails.
			PackageInfo info = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private String getVersionCode(Context context) {
		// Starts as an empty string, so a failed lookup fails an enabled version code check.
		String versionCode = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
			versionCode = info.versionCode+"";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * 保存odex MD5值，用于保证odex未被篡改
	 */
	public static void saveFingerprint(Patch patch, Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("andpatch", Context.MODE_PRIVATE);
		File patchOptDir = patch.optPath;
		// Only the first opt entry, and only when it is non-empty, is fingerprinted; otherwise
		// only a debug log is written.
		if (patchOptDir.list() != null && patchOptDir.list().length > 0) {
			File extractOpt = patchOptDir.listFiles()[0];
			if (extractOpt.exists() && extractOpt.length() > 0) {
				String fingerPrint = SecurityUtils.md5(extractOpt);
				SharedPreferences.Editor edit = sharedPreferences.edit();
				// commit writes synchronously before returning.
				edit.putString(patch.name+patch.version, fingerPrint);
				edit.commit();
				return;				
			}
		}
		AndPatchLogger.d("andpatch_PatchVerifier", "saveFingerprint:patch's opt file is empty!");
	}

	private String getFingerprint(Patch patch, Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("andpatch", Context.MODE_PRIVATE);
		// Returns null when no fingerprint was saved for this name and version.
		return sharedPreferences.getString(patch.name+patch.version, null);
	}

}
