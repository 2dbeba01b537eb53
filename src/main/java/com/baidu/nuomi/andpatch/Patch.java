/*
 * Describes one installed patch directory: the constructor requires andpatch.jar inside it,
 * creates an opt subdirectory, then reads the version from info.txt and the package, version, md5,
 * class lists and entry class from the JSON in MANIFEST.MF.
 */
package com.baidu.nuomi.andpatch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补丁基本信息
 * 
 */
public class Patch {
	/**
	 * The installed copy of the patch archive, from which the verifier extracts classes.dex.
	 */
	public File dexPkg;
	public File patchDir;

	/**
	 * Expected MD5 of the extracted classes.dex, compared by PatchVerifier.
	 */
	public String md5;
	public String packageName;
	public String version;// 标识文件版本
	public String versionName;// 应用版本
	public String versionCode;// 应用版本号
	public String entryClass;
	public File optPath;
	/**
	 * Supplied by the caller; PatchInstaller passes the directory name.
	 */
	public String name;

	public List<String> patchClasses;  // 补丁类

	public List<String> beReferencedClasses;  // 被补丁类引用的公共类，不在补丁dex内部的

	public static final String MANIFEST_NAME = "MANIFEST.MF";
	public static final String DEX_PKG = "andpatch.jar";

	public Patch(String name,File patchDir) throws IOException, JSONException {

		if (patchDir == null) {
			throw new IllegalArgumentException();
		}

		this.patchDir = patchDir;
		this.dexPkg = new File(patchDir, DEX_PKG);
		// PatchInstaller's scan skips directories that fail this check without deleting them.
		if (!dexPkg.exists()) {
			throw new IllegalArgumentException("dexPkg file is not exist!" + dexPkg.getAbsolutePath());
		}

		// Created on every construction, so even a scan of installed patches adds it.
		optPath = new File(patchDir, "opt");
		if (!optPath.exists()) {
			optPath.mkdirs();
		}

		this.name = name;
		
		init();
	}

	/**
	 * 初始化，读取配置信息
	 */
	private void init() throws IOException, JSONException {
		// A missing info.txt throws an IOException and a missing version key a JSONException, both
		// before the manifest is read.
		version = readVersion(patchDir);
		File manifest = new File(patchDir, MANIFEST_NAME);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		FileInputStream fis = new FileInputStream(manifest);
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			fis.close();
		}
		String manifestString = bos.toString();
		JSONObject manifestJSON = new JSONObject(manifestString);
		// optString yields an empty string for missing keys, so a manifest without md5 never
		// passes verification.
		packageName = manifestJSON.optString("packageName");
		versionCode = manifestJSON.optString("versionCode");
		versionName = manifestJSON.optString("versionName");
		md5 = manifestJSON.optString("md5");

		JSONArray patchClassesJSON = manifestJSON.optJSONArray("patchClasses");
		// An absent or empty array leaves the list null rather than empty.
		if (patchClassesJSON != null && patchClassesJSON.length() > 0) {
			int length = patchClassesJSON.length();
			patchClasses = new ArrayList<String>();
			for (int i = 0; i < length; i++) {
				String classDesc = patchClassesJSON.getString(i);
				patchClasses.add(classDesc);
			}
		}

		JSONArray beReferencedClassesJSON = manifestJSON.optJSONArray("beReferencedClasses");
		if (beReferencedClassesJSON != null && beReferencedClassesJSON.length() > 0) {
			int length = beReferencedClassesJSON.length();
			beReferencedClasses = new ArrayList<String>();
			for (int i = 0; i < length; i++) {
				String classDesc = beReferencedClassesJSON.getString(i);
				beReferencedClasses.add(classDesc);
			}
		}

		entryClass = manifestJSON.optString("entryClass");
	}

	/**
	 * 读取补丁包版本配置文件内容
	 */
	private String readVersion(File patchDir) throws IOException, JSONException {
		// info.txt is the file PatchInstaller.writeInfoFile produces.
		File versionFile = new File(patchDir, "info.txt");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		FileInputStream fis = new FileInputStream(versionFile);
		byte[] buffer = new byte[1024];
		try {
			int len = fis.read(buffer);
			if (len != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			fis.close();
		}
		String infoString = new String(bos.toByteArray());
		JSONObject manifestJSON = new JSONObject(infoString);
		return manifestJSON.getString("version");
	}
}
