package com.baidu.nuomi.andpatch;

import android.text.TextUtils;

import com.baidu.nuomi.andpatch.utils.AndPatchLogger;
import com.baidu.nuomi.andpatch.utils.FileUtils;
import com.baidu.nuomi.andpatch.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补丁安装器
 * 
 */
public class PatchInstaller {

	/**
	 * Root holding one subdirectory per patch name, so only one version per name is kept.
	 */
	private File installDir;

	/**
	 * The root must not be a regular file; it is created when missing.
	 */
	public PatchInstaller(File installDir) {
		if (installDir == null || (installDir.exists() && installDir.isFile())) {
			throw new IllegalArgumentException("install dir is illegal!"+(installDir == null ? null : installDir.getAbsolutePath()));
		}
		if (!installDir.exists()) {
			installDir.mkdirs();
		}
		this.installDir = installDir;
	}

	public File getInstallDir() {
		return installDir;
	}

	/**
	 * 安装补丁
	 */
	public Patch install(String name, File patch, String version) throws InstallFailedException {
		// A missing file or empty version is rejected before the old install is removed.
		if (patch == null || !patch.exists()) {
			throw new IllegalArgumentException("install failed, empty patch file!");
		}
		if (TextUtils.isEmpty(version)) {
			throw new IllegalArgumentException("install failed, empty patch version!");
		}
		AndPatchLogger.d("andpatch_PatchInstaller", "install a new patch! name:" + name + " v:" + version);
		Patch result = null;

		// 先删除旧版本补丁
		uninstall(name);

		// 创建以补丁名命名的文件夹
		File patchDir = new File(installDir, name);
		if (!patchDir.exists()) {
			patchDir.mkdirs();
		} else if (patchDir.isFile()) {
			throw new IllegalArgumentException("install failed, patchDir is not directory!"+patchDir.getAbsolutePath());
		}

		// The archive is copied whole as andpatch.jar, the file the Patch constructor requires.
		File dexpkg = new File(patchDir, Patch.DEX_PKG);
		try {
			FileUtils.copy(patch, dexpkg);
			AndPatchLogger.d("andpatch_PatchInstaller", "install copy success! name:" + name + " v:" + version);
			// The manifest comes from the original archive.
			FileUtils.unzipFileInJar(Patch.MANIFEST_NAME, patch, patchDir);
			AndPatchLogger.d("andpatch_PatchInstaller", "install unzip manifest success! name:" + name + " v:" + version);
			writeInfoFile(patchDir, version);
			AndPatchLogger.d("andpatch_PatchInstaller", "install write version success! name:" + name + " v:" + version);
			// Parsing the result checks that the copied files form a readable patch.
			result = new Patch(name, patchDir);
			AndPatchLogger.d("andpatch_PatchInstaller", "install success! name:" + name + " v:" + version);
		} catch (Exception e) {
			// Any failure, including a parse error, is wrapped in InstallFailedException.
			throw new InstallFailedException("install failed!", e);
		} finally {
			// The partial directory is deleted; since the old version was uninstalled first, a
			// failure leaves nothing installed under this name.
			if (result == null) {
				FileUtils.deleteFile(patchDir);
			}
		}
		return result;
	}

	/**
	 * 检测是否已经安装了补丁
	 * 
	 * @param version
	 *            版本号为空则忽略版本匹配
	 * @return 返回installDir目录下同名且版本相符的已安装补丁，版本不符时返回null
	 */
	public Patch getInstallPatch(String name, String version) {
		// listFiles returns null when the root is unreadable or not a directory.
		File[] files = installDir.listFiles();
		if (files == null || files.length == 0) {
			return null;
		}
		for (File file : files) {
			try {
				// The name comes from the entry's file name, so a match means the directory is
				// named after the patch; a stray plain file lacks andpatch.jar and is skipped.
				Patch installPatch = new Patch(file.getName(), file);
				// A null name throws here; AndPatch.findInstalledPatch guards against empty names
				// first.
				if (name.equals(installPatch.name)) {
					// Example: installed version "2", requested "3" gives null, and the caller's
					// install then replaces "2" with "3".
					if (TextUtils.isEmpty(version) || version.equals(installPatch.version)) {
						// 优先返回相同版本号的旧文件
						AndPatchLogger.d("andpatch_PatchInstaller", "patch has been installed!"+name);
						return installPatch;
					} else {
						AndPatchLogger.d("andpatch_PatchInstaller", "find old version patch!"+installPatch.version);
						return null;
					}
				}
			} catch (IOException e) {
				// Unreadable info or manifest content gets the entry deleted.
				AndPatchLogger.e("andpatch_PatchInstaller", "patch file is invalide,delete it. name:" + name + " v:" + version, e);
				FileUtils.deleteFile(file);
			} catch (JSONException e) {
				AndPatchLogger.e("andpatch_PatchInstaller", "patch file is invalide,delete it. name:" + name + " v:" + version, e);
				FileUtils.deleteFile(file);
			} catch (IllegalArgumentException e) {
				// A missing andpatch.jar only skips the entry and keeps the directory.
				AndPatchLogger.e("andpatch_PatchInstaller", "patch file is invalide,skip it. name:" + name + " v:" + version, e);
			}
		}
		return null;
	}

	/**
	 * 写入补丁版本号
	 */
	private void writeInfoFile(File patchDir, String version) throws IOException, JSONException {
		FileOutputStream fos = null;
		try {
			File versionFile = new File(patchDir, "info.txt");
			// Creates the file if absent; the stream then overwrites any content.
			versionFile.createNewFile();
			fos = new FileOutputStream(versionFile);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("version", version);
			// With org.json a null value is not stored, so the file holds only the version key.
			jsonObject.put("md5", null);
			byte[] bytes = jsonObject.toString().getBytes();
			fos.write(bytes, 0, bytes.length);
		} finally {
			StreamUtils.closeQuietly(fos);
		}
	}

	/**
	 * 卸载补丁
	 * 
	 * @return 卸载补丁是否成功
	 */
	public boolean uninstall(String name) {
		// An empty name would otherwise resolve to the root itself.
		if (TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException();
		}
		AndPatchLogger.d("andpatch_PatchInstaller", "uninstall patch! name:" + name);

		File patchDir = new File(installDir, name);
		// 将补丁信息文件也删除
		File patchInfoFile = new File(installDir, name + ".info.txt");
		try {
			// Returns false when nothing is installed, yet the finally block still removes a
			// sibling name.info.txt.
			if (!patchDir.exists()) {
				return false;
			}
			FileUtils.deleteFile(patchDir);
		} finally {
			if (patchInfoFile.exists()) {
				FileUtils.deleteFile(patchInfoFile);
			}
		}

		return true;
	}
}
