/*
 * Keeps one process-wide patch manager whose first init call prepares the install directory under
 * files/patch, copies the bundled asset unpreverified.patch into app storage, and installs and
 * loads it with a SimplePatchLoader, falling back to a DefaultPatchLoader when that fails. The
 * same call then loads each configured patch descriptor through load: find an installed copy of
 * the same version or install a new one, verify it, hand it to the loader, and record it. The
 * patches list is the shared record that isPatchLoaded checks to skip repeats. init must run
 * before getInstance or uninstall, which throw until then.
 */
package com.baidu.nuomi.andpatch;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.nuomi.andpatch.patchloader.DefaultPatchLoader;
import com.baidu.nuomi.andpatch.patchloader.PatchLoader;
import com.baidu.nuomi.andpatch.patchloader.SimplePatchLoader;
import com.baidu.nuomi.andpatch.utils.AndPatchLogger;
import com.baidu.nuomi.andpatch.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AndPatch implements NoProguard{

	/**
	 * Set once by the static init; getInstance throws IllegalStateException while it is null.
	 */
	private static AndPatch instance;
	private PatchInstaller installer;
	private PatchLoader patchLoader;
	private PatchVerifier verifier;
	private AndPatchConfig config;
	private Application application;
	private Context context;
	// 已加载的补丁链表
	private List<Patch> patches;
	private Downloader downloader;
	
	/**
	 * The installer is built before init() because init() reads its install directory; config is
	 * still null here and is only assigned by the static init afterwards.
	 */
	private AndPatch(Application application,Context context) throws AndpatchInitializationException{
		ConstructorInjectFlag.FLAG = false;
		this.application = application;
		this.context = context;

		verifier = new PatchVerifier();
		installer = new PatchInstaller(new File(context.getFilesDir(), "patch"));
		downloader = new Downloader();
		
		init();
	}

	/**
	 * 初始化各种补丁信息
	 */
	public static void init(Application application,Context context, AndPatchConfig config) throws AndpatchInitializationException,
			PatchLoadedFailedException, InstallFailedException {
		// Once an instance exists, later calls return without applying the new config or loading
		// its patches.
		if (instance == null) {
			synchronized (AndPatch.class) {
				if (instance == null) {
					instance = new AndPatch(application,context);
				}
			}

			if (config != null) {
				instance.config = config;
				AndPatchLogger.LEVEL = config.debug ? 2 : 6;
				if (config.patches != null) {
					for (AndPatchConfig.PatchDesc patchDesc : config.patches) {
						// A descriptor without a version is skipped here, because load would
						// reject it with IllegalArgumentException.
						if(TextUtils.isEmpty(patchDesc.version)){
							continue;
						}
						// Exceptions from load propagate, so one failing descriptor stops the
						// remaining ones from loading.
						instance.load(patchDesc.name, patchDesc.file,patchDesc.version);
					}
				}
			}
		}
	}

	public static AndPatch getInstance(){
		if(instance==null){
			throw new IllegalStateException("init first!!");
		}
		return instance;
	}

	/**
	 * 初始化处理，主要做以下事情：
	 * 
	 * 1.安装路径初始化检查及创建 2.检查并加载assets/unpreverified.patch补丁包
	 */
	private void init() throws AndpatchInitializationException {
		File installDir = installer.getInstallDir();
		if (installDir.exists() && installDir.isFile()) {
			throw new IllegalStateException(installDir.getAbsolutePath() + " exists and not a directory!");
		}
		if (!installDir.exists()) {
			installDir.mkdirs();
		}
		InputStream patchIs = null;
		FileOutputStream patchOS = null;
		boolean isExistInternalPath = false;
		try {
			// Opening throws when the asset is absent; the catch below swallows it and the
			// DefaultPatchLoader is chosen.
			patchIs = context.getAssets().open("unpreverified.patch");
			if (patchIs != null) {
				File internalPatchFile = new File(context.getFilesDir(), "unpreverified.patch");
				if(!internalPatchFile.exists()){
					internalPatchFile.createNewFile();
				}
				// The asset is copied again on every start, overwriting the previous copy.
				patchOS = new FileOutputStream(internalPatchFile);

				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = (patchIs.read(buffer))) > 0) {
					patchOS.write(buffer, 0, count);
				}

				// Assigned before loadUnPreverifiedPatch because that method loads through
				// patchLoader.
				patchLoader = new SimplePatchLoader(application,context);
				loadUnPreverifiedPatch(internalPatchFile, "1.0");
				// 替换内部补丁包的classloader
				patchLoader.setCanReplaceClassLoader(true);
				
				isExistInternalPath = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(patchIs);
			StreamUtils.closeQuietly(patchOS);
		}

		if (!isExistInternalPath) {
			patchLoader = new DefaultPatchLoader(application,context);
		}
	}

	/**
	 * 检查和加载assets/unpreverified.patch补丁包
	 */
	private void loadUnPreverifiedPatch(File internalPatchFile, String version) throws InstallFailedException,
			PatchLoadedFailedException {
		// Returns early when a patch of this file name is already in the patches list.
		if (internalPatchFile == null) {
			throw new IllegalArgumentException("internal patch file is empty!");
		} else if (isPatchLoaded(internalPatchFile.getName())) {
			return;
		}

		// The fixed version "1.0" means an existing install of that version is reused; otherwise
		// install replaces the old directory.
		Patch patch = findInstalledPatch(internalPatchFile.getName(), version);
		if (patch == null) {
			patch = installer.install(internalPatchFile.getName(), internalPatchFile, version);
			if (patch == null) {
				throw new InstallFailedException("install failed");
			}
		}
		try {
			// Loaded with the UnPreverifiedStub entry class name and without the verifier checks
			// that loadPatch applies.
			patchLoader.load(patch, "com.baidu.nuomi.andpatch.UnPreverifiedStub");
			// 已经加载的补丁文件缓存起来
			if (patches == null) {
				patches = new ArrayList<Patch>();
			}
			patches.add(patch);
		} catch (PatchLoadedFailedException e) {
			AndPatchLogger.e("andpatch", e.getMessage(), e);
			throw e;
		}
	}
	
	
	/**
	 * 加载补丁
	 */
	public void load(String name,File patch,String version) throws InstallFailedException,PatchLoadedFailedException{
		// Both a file and a non-empty version are required before any lookup.
		if (patch == null||TextUtils.isEmpty(version)) {
			throw new IllegalArgumentException("patch file or version is empty!");
		}
		// This name is reserved for the bundled patch, which only init may load.
		if("unpreverified.patch".equals(name)){
			throw new PatchLoadedFailedException("unpreverified.patch is a internal patch!");
		}
		// Matches by name only, so a different version of an already loaded name is ignored in
		// this process.
		if (isPatchLoaded(name)) {
			return;
		}
		// An empty name finds nothing here and then fails inside installer.install, whose
		// uninstall call rejects empty names.
		Patch target = findInstalledPatch(name, version);
		if(target==null){
			target = installer.install(name, patch, version);
			if(target==null){
				throw new InstallFailedException("install failed");
			}
		}
		loadPatch(target);
	}
	
	/**
	 * 校验并加载已安装的补丁
	 */
	private void loadPatch(Patch patch) throws PatchLoadedFailedException {
		// 补丁有效性校验
		if (!verifier.verify(patch, config, context)) {
			// The message appends the patch directory path when one is known.
			throw new PatchLoadedFailedException("patch load failed,the patch's file is illegal!"+(patch.patchDir == null ? ""
					: patch.patchDir.getAbsolutePath()));
		}
		try {
			// Regular patches are loaded with the PatchEntry entry class name, unlike the internal
			// patch.
			patchLoader.load(patch, "com.baidu.nuomi.andpatch.PatchEntry");
			// Created lazily; both load paths share this list.
			if (patches == null) {
				patches = new ArrayList<Patch>();
			}
			patches.add(patch);
		} catch (PatchLoadedFailedException e) {
			AndPatchLogger.e("andpatch", e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 指定名称的补丁是否已经加载过
	 */
	boolean isPatchLoaded(String name) {
		// A null list means nothing has been loaded yet.
		if (patches == null || TextUtils.isEmpty(name)) {
			return false;
		}
		for (Patch patch : patches) {
			if (name.equals(patch.name)) {
				AndPatchLogger.d("andpatch", "patch has loaded." + name);
				return true;
			}
		}
		return false;
	}

	/**
	 * 查找已安装的补丁
	 */
	private Patch findInstalledPatch(String name, String version) {
		if(TextUtils.isEmpty(name)){
			return null;
		}
		return installer.getInstallPatch(name, version);
	}
	
	/**
	 * 卸载指定补丁
	 */
	public static void uninstall(String name){
		// Only installed files are removed; the patches list and classes already loaded stay, so
		// isPatchLoaded still reports the name until restart.
		getInstance().installer.uninstall(name);
	}

}
